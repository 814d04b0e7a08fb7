/*
 * Holds the parsed body of an order-history reply: a list of OrderHistory entries plus the status
 * fields success, error_code and message, filled by Gson from their SerializedName keys.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    private int message;
    /**
     * Left null when order_list is absent, so callers must check before iterating; an empty JSON
     * array gives an empty list instead.
     */
    @SerializedName("order_list")
    private List<OrderHistory> orderList;
    @SerializedName("success")
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public List<OrderHistory> getOrderList() {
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

    public void setOrderList(List<OrderHistory> orderList) {
        this.orderList = orderList;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
