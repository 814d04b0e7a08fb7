/*
 * Maps the vehicle list reply into an error code, a success flag and the vehicles array as Vehicle
 * objects.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleListResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("vehicles")
    @Expose
    private ArrayList<Vehicle> vehicles;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the stored ArrayList itself, not a copy. It is null when the vehicles key is
     * missing.
     */
    public ArrayList<Vehicle> getVehicles() {
        return vehicles;
    }
}
