/*
 * Maps the invoice replies: status and message codes, currency, the gateway name, server time, the
 * store record, an OrderPayment breakdown, vehicle choices, a minimum order price, and tip and
 * pickup settings. Missing numbers read 0, missing flags read false and missing objects read null.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.OrderPayment;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * message is an int, so the reply must carry a number or a numeric string here. Any other text
     * makes Gson fail the parse of the whole response.
     */
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * The field name payment differs from its key, payment_gateway_name. A rename must leave the
     * SerializedName value unchanged.
     */
    @SerializedName("payment_gateway_name")
    @Expose
    private String payment;
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("store_detail")
    @Expose
    private Store store;
    @SerializedName("order_payment")
    @Expose
    private OrderPayment orderPayment;
    @SerializedName("vehicle_list")
    @Expose
    private List<Vehicle> vehicleList;
    /**
     * Defaults to 0.0 when absent, and every non-negative total is then at or above this minimum.
     */
    @SerializedName("min_order_price")
    @Expose
    private double minOrderPrice;
    @SerializedName("is_allow_user_to_give_tip")
    @Expose
    private boolean isAllowUserToGiveTip;
    /**
     * tipType is a bare int, and no named values for it are defined here.
     */
    @SerializedName("tip_type")
    @Expose
    private int tipType;
    @SerializedName("is_provide_pickup_delivery")
    @Expose
    private boolean isProvidePickupDelivery;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPayment() {
        return payment;
    }

    public String getServerTime() {
        return serverTime;
    }

    public Store getStore() {
        return store;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }

    public double getMinOrderPrice() {
        return minOrderPrice;
    }

    public boolean isAllowUserToGiveTip() {
        return isAllowUserToGiveTip;
    }

    public int getTipType() {
        return tipType;
    }

    public boolean isProvidePickupDelivery() {
        return isProvidePickupDelivery;
    }
}
