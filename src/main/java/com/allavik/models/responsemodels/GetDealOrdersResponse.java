/*
 * Carries the deal order reply: the success flag and the deal_orders array as DealOrder objects.
 * The list is null rather than empty when the key is missing.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.DealOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetDealOrdersResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("deal_orders")
    @Expose
    private List<DealOrder> dealOrders;

    public boolean isSuccess() {
        return success;
    }

    public List<DealOrder> getDealOrders() {
        return dealOrders;
    }
}
