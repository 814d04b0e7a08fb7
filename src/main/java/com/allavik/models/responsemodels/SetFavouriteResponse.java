/*
 * Holds the parsed body of a reply to setting a favourite: the list of favourite stores as strings
 * plus success, error_code and message, mapped by Gson from their SerializedName keys.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetFavouriteResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    private boolean success;
    /**
     * Null when favourite_stores is absent.
     */
    @SerializedName("favourite_stores")
    private List<String> favouriteStores;
    @SerializedName("message")
    private int message;

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getFavouriteStores() {
        return favouriteStores;
    }

    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFavouriteStores(List<String> favouriteStores) {
        this.favouriteStores = favouriteStores;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Prints success, the favourite list through List.toString and message; errorCode is not
     * included.
     */
    @Override
    public String toString() {
        return
                "SetFavouriteResponse{" +
                        "success = '" + success + '\'' +
                        ",favourite_stores = '" + favouriteStores + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
