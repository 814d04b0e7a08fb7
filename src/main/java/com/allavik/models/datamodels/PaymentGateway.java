/*
 * Holds one payment gateway entry that Gson parses from the "_id", "name", "is_payment_mode_cash",
 * "payment_key" and "payment_key_id" keys. Setters let callers also build or edit an entry by
 * hand. Unlike the Parcelable models beside it, this class has no parcel methods, so it cannot be
 * put into a Bundle as a Parcelable.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentGateway {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("is_payment_mode_cash")
    @Expose
    private boolean isPaymentModeCash;
    @SerializedName("payment_key")
    @Expose
    private String paymentKey;
    @SerializedName("payment_key_id")
    @Expose
    private String paymentKeyId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public String getPaymentKeyId() {
        return paymentKeyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentModeCash(boolean paymentModeCash) {
        isPaymentModeCash = paymentModeCash;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public void setPaymentKeyId(String paymentKeyId) {
        this.paymentKeyId = paymentKeyId;
    }
}
