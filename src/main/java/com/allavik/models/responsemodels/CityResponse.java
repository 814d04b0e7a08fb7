/*
 * Maps the city list reply into an error code, a success flag and a list of Cities. Gson leaves
 * the list null, not empty, when cities is absent, and leaves errorCode at 0 when error_code is
 * absent.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Cities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("cities")
    @Expose
    private List<Cities> cities;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Cities> getCities() {
        return cities;
    }
}
