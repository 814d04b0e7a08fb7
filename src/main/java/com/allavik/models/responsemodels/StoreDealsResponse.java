/*
 * Holds the parsed body of a store-deals reply: the list of Deal objects together with currency,
 * timezone and server time strings, plus success and message, all mapped by Gson through @Expose
 * and SerializedName.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Deal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreDealsResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * serverTime and timezone are kept as raw strings with no parsing here.
     */
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    /**
     * Boxed Integer, so it is null when message is absent, and unboxing that null into an int
     * throws a NullPointerException. The class has no error_code field, so Gson ignores that key
     * if the JSON sends it.
     */
    @SerializedName("message")
    @Expose
    private Integer message;
    @SerializedName("deals")
    @Expose
    private List<Deal> deals = null;

    public String getCurrency() {
        return currency;
    }

    public List<Deal> getDeals() {
        return deals;
    }

    public Integer getMessage() {
        return message;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeals(List<Deal> deals) {
        this.deals = deals;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }


    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

}
