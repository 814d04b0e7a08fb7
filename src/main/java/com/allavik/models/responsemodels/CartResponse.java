/*
 * Maps the cart reply: identifiers, currency and tax settings, the pickup and destination address
 * lists, and a nested cart object that holds only a products list. Gson fills everything by JSON
 * key. The products are reached as getCart().getProducts(), and either step returns null when its
 * key is absent.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartProducts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("cart_id")
    @Expose
    private String cartId;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("is_use_item_tax")
    @Expose
    private boolean isUseItemTax;
    /**
     * tax defaults to 0.0 when missing, so a zero tax can't be told apart from an absent key.
     */
    @SerializedName("tax")
    @Expose
    private double tax;
    @SerializedName("pickup_addresses")
    @Expose
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    @Expose
    private List<Addresses> destinationAddresses;
    @SerializedName("cart")
    @Expose
    private Cart cart;

    public boolean isSuccess() {
        return success;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isUseItemTax() {
        return isUseItemTax;
    }

    public double getTax() {
        return tax;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public Cart getCart() {
        return cart;
    }

    /**
     * Declared static so that Gson can build it without an enclosing CartResponse. It maps only
     * the products array inside the cart object.
     */
    public static class Cart {

        @SerializedName("products")
        @Expose
        private List<CartProducts> products;

        public List<CartProducts> getProducts() {
            return products;
        }
    }
}
