/*
 * Holds the JSON response to an add-to-cart request: the success flag, an error code, a message,
 * and the cart and city ids. It has no Parcel support, unlike the Parcelable models.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCartResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * The message is an int, not text, so getMessage returns a number.
     */
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("cart_id")
    @Expose
    private String cartId;
    @SerializedName("city_id")
    @Expose
    private String cityId;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCityId() {
        return cityId;
    }
}
