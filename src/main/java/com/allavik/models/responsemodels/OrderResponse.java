/*
 * Holds the parsed body of a reply carrying one Order with its status fields; every field is
 * marked @Expose, so it deserializes the same whether or not Gson is set to exclude unexposed
 * fields.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("order")
    @Expose
    private Order order;
    /**
     * Being a primitive, success reads false when the key is missing, the same as an explicit
     * failure.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public Order getOrder() {
        return order;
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

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
