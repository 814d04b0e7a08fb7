/*
 * Holds the parsed body of an order-detail reply, bundling the order, its store, the provider
 * user, the currency and the payment gateway name. Gson maps each field from its SerializedName
 * key, and the setters let code build or adjust an instance by hand.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.OrderHistoryDetail;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderHistoryDetailResponse {

    @SerializedName("currency")
    private String currency;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    private int message;
    /**
     * The JSON key order_list here holds a single object, which is mapped to one
     * OrderHistoryDetail rather than a list.
     */
    @SerializedName("order_list")
    private OrderHistoryDetail orderHistoryDetail;
    @SerializedName("payment_gateway_name")
    private String payment;
    @SerializedName("store_detail")
    private Store store;
    @SerializedName("success")
    private boolean success;
    /**
     * The provider_detail object is read into the shared User model.
     */
    @SerializedName("provider_detail")
    private User user;

    public String getCurrency() {
        return currency;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public OrderHistoryDetail getOrderHistoryDetail() {
        return orderHistoryDetail;
    }

    public String getPayment() {
        return payment;
    }

    public Store getStore() {
        return store;
    }

    public User getUser() {
        return user;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOrderHistoryDetail(OrderHistoryDetail orderHistoryDetail) {
        this.orderHistoryDetail = orderHistoryDetail;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
