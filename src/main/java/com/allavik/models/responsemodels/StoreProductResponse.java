/*
 * Maps a store's product reply into status fields, currency, server time, the store record and a
 * list of Product objects. Gson fills each field from its JSON key.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Product;
import com.allavik.models.datamodels.Store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreProductResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    /**
     * The key store_detail maps to the field store. Renaming the field keeps working only while
     * the SerializedName value stays the same.
     */
    @SerializedName("store_detail")
    @Expose
    private Store store;
    @SerializedName("products")
    @Expose
    private List<Product> products;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCurrency() {
        return currency;
    }

    public String getServerTime() {
        return serverTime;
    }

    public Store getStore() {
        return store;
    }

    public List<Product> getProducts() {
        return products;
    }
}
