/*
 * Gson target for the detail view of a past order. It holds ids, status and delivery type codes,
 * the total price and whether the user has rated the store and the provider. It also holds courier
 * image URLs, a payment object and a nested CartDetail with the ordered products and the pickup
 * and destination addresses. It is not Parcelable, and only the two rating flags can be changed
 * after parsing, through their setters.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDetail {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("order_status")
    @Expose
    private int orderStatus;
    @SerializedName("delivery_type")
    @Expose
    private int deliveryType;
    @SerializedName("total_order_price")
    @Expose
    private double totalOrderPrice;
    /**
     * Both rating flags are false when the JSON lacks their keys. The setters overwrite them in
     * place on this object.
     */
    @SerializedName("is_user_rated_to_store")
    @Expose
    private boolean isUserRatedToStore;
    @SerializedName("is_user_rated_to_provider")
    @Expose
    private boolean isUserRatedToProvider;
    @SerializedName("courier_items_images")
    @Expose
    private ArrayList<String> courierItemsImages;
    @SerializedName("order_payment_detail")
    @Expose
    private OrderPayment orderPaymentDetail;
    @SerializedName("cart_detail")
    @Expose
    private CartDetail cartDetail;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public boolean isUserRatedToStore() {
        return isUserRatedToStore;
    }

    public boolean isUserRatedToProvider() {
        return isUserRatedToProvider;
    }

    public ArrayList<String> getCourierItemsImages() {
        return courierItemsImages;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }

    public CartDetail getCartDetail() {
        return cartDetail;
    }

    public void setUserRatedToStore(boolean userRatedToStore) {
        isUserRatedToStore = userRatedToStore;
    }

    public void setUserRatedToProvider(boolean userRatedToProvider) {
        isUserRatedToProvider = userRatedToProvider;
    }

    /**
     * Static nested holder for the cart_detail object: products under order_details plus pickup
     * and destination address lists, each left null if its key is missing.
     */
    public static class CartDetail {

        @SerializedName("order_details")
        @Expose
        private List<CartProducts> orderDetails;
        /**
         * Pickup and destination addresses are separate lists of the same Addresses type, told
         * apart only by their JSON keys.
         */
        @SerializedName("pickup_addresses")
        @Expose
        private List<Addresses> pickupAddresses;
        @SerializedName("destination_addresses")
        @Expose
        private List<Addresses> destinationAddresses;

        public List<CartProducts> getOrderDetails() {
            return orderDetails;
        }

        public List<Addresses> getPickupAddresses() {
            return pickupAddresses;
        }

        public List<Addresses> getDestinationAddresses() {
            return destinationAddresses;
        }
    }
}
