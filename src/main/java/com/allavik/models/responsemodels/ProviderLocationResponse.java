/*
 * Holds the parsed body of a provider-location reply: the provider position as a list of numbers,
 * a bearing, a map pin image URL and the status fields, each filled by Gson from its
 * SerializedName key.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderLocationResponse {

    /**
     * A missing bearing key leaves 0.0, which cannot be told apart from a sent value of 0.
     */
    @SerializedName("bearing")
    private double bearing;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    @SerializedName("message")
    private int message;

    /**
     * Kept as the JSON array of numbers, and null when the key is absent.
     */
    @SerializedName("provider_location")
    private List<Double> providerLocation;

    @SerializedName("success")
    private boolean success;

    public double getBearing() {
        return bearing;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }

    public int getMessage() {
        return message;
    }

    public List<Double> getProviderLocation() {
        return providerLocation;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMapPinImageUrl(String mapPinImageUrl) {
        this.mapPinImageUrl = mapPinImageUrl;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setProviderLocation(List<Double> providerLocation) {
        this.providerLocation = providerLocation;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
