/*
 * Holds an order id and its numeric unique id, which Gson parses from "order_id" and
 * "order_unique_id". Both are read-only after parsing.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemainingReview {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_unique_id")
    @Expose
    private int orderUniqueId;

    public String getOrderId() {
        return orderId;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }
}
