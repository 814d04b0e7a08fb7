/*
 * Holds one vehicle choice parsed by Gson, with its id, name and image URL, plus a selection flag.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vehicle {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("vehicle_name")
    @Expose
    private String vehicleName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * The selection flag has no Gson annotations, starts false and changes only through
     * setSelected.
     */
    private boolean isSelected;

    public String getVehicleName() {
        return vehicleName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }
}
