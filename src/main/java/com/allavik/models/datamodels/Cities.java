/*
 * Plain Gson target for a city entry holding only its _id and city_name. Unlike City, it is not
 * Parcelable and has no setters.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cities {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("city_name")
    @Expose
    private String cityName;

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
