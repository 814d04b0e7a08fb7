/*
 * Holds the parsed body of a reply carrying a list of Order objects under order_list, together
 * with success, error_code and message; all fields are @Expose, so Gson maps them under either
 * exclusion setting.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrdersResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * message and errorCode are primitives, so absent keys read as 0.
     */
    @SerializedName("message")
    @Expose
    private int message;
    /**
     * Null when order_list is absent, so check it before iterating or taking its size.
     */
    @SerializedName("order_list")
    @Expose
    private List<Order> orderList;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public List<Order> getOrderList() {
        return orderList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
