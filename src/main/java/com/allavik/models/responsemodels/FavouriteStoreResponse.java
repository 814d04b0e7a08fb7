/*
 * Maps the favourite-store reply. It holds the status fields, server_time kept as an unparsed
 * string, and store_detail, an array read into a list of Store objects. Each field stays null or
 * at its default when its key is absent.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavouriteStoreResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("store_detail")
    @Expose
    private List<Store> storeDetail;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getServerTime() {
        return serverTime;
    }

    public List<Store> getStoreDetail() {
        return storeDetail;
    }
}
