/*
 * Maps the store list reply into status fields, server time, a list of Store objects and a list of
 * Ads. Each list is null when its key is absent.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Ads;
import com.allavik.models.datamodels.Store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * server_time is kept as a raw string, and nothing here parses it into a date.
     */
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("stores")
    @Expose
    private List<Store> stores;
    @SerializedName("ads")
    @Expose
    private List<Ads> ads;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getServerTime() {
        return serverTime;
    }

    public List<Store> getStores() {
        return stores;
    }

    public List<Ads> getAds() {
        return ads;
    }
}
