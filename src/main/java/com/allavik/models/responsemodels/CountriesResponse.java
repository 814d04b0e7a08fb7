/*
 * Maps the country list reply: error_code, success and a countries array turned into Countries
 * objects. The getters hand back the fields as stored, so the list is null if the reply has none.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Countries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountriesResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("countries")
    @Expose
    private List<Countries> countries;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Countries> getCountries() {
        return countries;
    }
}
