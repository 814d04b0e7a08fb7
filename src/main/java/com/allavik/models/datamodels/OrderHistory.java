/*
 * Holds one order-history record that Gson maps from JSON, with each field tied to a snake_case
 * key through @SerializedName. The fields carry identifiers, the payment split across cash, wallet
 * and card, a refund, integer status and delivery-type codes, currency, totals, the creation time
 * as text, and a nested Store. Accessors only read and write fields, with no checks or derived
 * values, so any agreement between the amounts comes from the source data.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderHistory {

    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    /**
     * A missing key leaves this false, so an absent flag reads the same as a non-cash payment.
     */
    @Expose
    @SerializedName("is_payment_mode_cash")
    private boolean isPaymentModeCash;

    @Expose
    @SerializedName("is_store_pay_delivery_fees")
    private boolean isStorePayDeliveryFees;

    @Expose
    @SerializedName("cash_payment")
    private double cashPayment;

    @Expose
    @SerializedName("wallet_payment")
    private double walletPayment;

    @Expose
    @SerializedName("card_payment")
    private double cardPayment;

    @Expose
    @SerializedName("refund_amount")
    private double refundAmount;

    /**
     * The code stored here has no meaning defined in this class. A missing key gives 0, which
     * cannot be told apart from a real code of 0.
     */
    @SerializedName("order_status")
    private int orderStatus;

    @SerializedName("currency")
    private String currency;

    @SerializedName("delivery_type")
    private int deliveryType;

    @SerializedName("total")
    private double total;

    @SerializedName("total_order_price")
    private double totalOrderPrice;

    @SerializedName("total_service_price")
    private double totalServicePrice;

    /**
     * Kept as the raw JSON string, with no date parsing. Callers must parse it themselves.
     */
    @SerializedName("created_at")
    private String createdAt;


    public Store getStoreDetail() {
        return storeDetail;
    }

    public void setStoreDetail(Store storeDetail) {
        this.storeDetail = storeDetail;
    }

    /**
     * Filled from the nested "store_detail" object as a Store. Declaring it after its accessors
     * has no effect on Gson mapping.
     */
    @SerializedName("store_detail")
    private Store storeDetail;

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public boolean isStorePayDeliveryFees() {
        return isStorePayDeliveryFees;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public String getCreatedAt() {
        return createdAt;
    }





    public void setId(String id) {
        this.id = id;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The field keeps its "is" prefix while the setter drops it, so the assignment needs no
     * "this." to avoid shadowing.
     */
    public void setPaymentModeCash(boolean paymentModeCash) {
        isPaymentModeCash = paymentModeCash;
    }

    public void setStorePayDeliveryFees(boolean storePayDeliveryFees) {
        isStorePayDeliveryFees = storePayDeliveryFees;
    }

    public void setCashPayment(double cashPayment) {
        this.cashPayment = cashPayment;
    }

    public void setWalletPayment(double walletPayment) {
        this.walletPayment = walletPayment;
    }

    public void setCardPayment(double cardPayment) {
        this.cardPayment = cardPayment;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalOrderPrice(double totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
    }

    public void setTotalServicePrice(double totalServicePrice) {
        this.totalServicePrice = totalServicePrice;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
