/*
 * Gson model of a cart sent to the server. It has only setters, so the caller fills it and Gson
 * writes each field under its serialized name.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartOrder {

    @SerializedName("user_type")
    @Expose
    private int userType;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("android_id")
    @Expose
    private String androidId;
    @SerializedName("server_token")
    @Expose
    private String serverToken;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    /**
     * The setters keep the list passed in, not a copy, so later changes to that list show up when
     * the order is serialized.
     */
    @SerializedName("products")
    @Expose
    private List<CartProducts> products;
    @SerializedName("destination_addresses")
    @Expose
    private List<Addresses> destinationAddresses;
    @SerializedName("pickup_addresses")
    @Expose
    private List<Addresses> pickupAddresses;
    /**
     * Both totals are stored as given; nothing here derives them from products.
     */
    @SerializedName("cart_order_total_price")
    @Expose
    private double cartOrderTotalPrice;
    @SerializedName("cart_order_total_tax_price")
    @Expose
    private double cartOrderTotalTaxPrice;

    /**
     * A setter that is never called leaves an int or double at 0 and a reference at null, and Gson
     * leaves nulls out of the JSON by default.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setProducts(List<CartProducts> products) {
        this.products = products;
    }

    public void setDestinationAddresses(List<Addresses> destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }

    public void setPickupAddresses(List<Addresses> pickupAddresses) {
        this.pickupAddresses = pickupAddresses;
    }

    public void setCartOrderTotalPrice(double cartOrderTotalPrice) {
        this.cartOrderTotalPrice = cartOrderTotalPrice;
    }

    public void setCartOrderTotalTaxPrice(double cartOrderTotalTaxPrice) {
        this.cartOrderTotalTaxPrice = cartOrderTotalTaxPrice;
    }
}
