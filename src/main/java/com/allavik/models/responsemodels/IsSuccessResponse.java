/*
 * Maps the general status reply that many write endpoints share. It holds error and message codes,
 * success, and optional order, promo and payment fields. A field an endpoint doesn't send keeps
 * its Java default, so a caller should check the strings it needs for null.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsSuccessResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * message is an int, so a non-numeric text value at this key fails deserialization of the
     * whole reply.
     */
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("promo_image")
    @Expose
    private String promoImage;
    @SerializedName("is_payment_paid")
    @Expose
    private boolean isPaymentPaid;
    @SerializedName("is_wallet_use")
    @Expose
    private boolean isWalletUse;
    /**
     * The four payment strings are stored exactly as received, and none of them is checked or
     * parsed here.
     */
    @SerializedName("client_secret")
    @Expose
    private String clientSecret;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    @SerializedName("payment_key_id")
    @Expose
    private String paymentKeyId;
    @SerializedName("stripe_account")
    @Expose
    private String stripeAccount;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPromoImage() {
        return promoImage;
    }

    public boolean isPaymentPaid() {
        return isPaymentPaid;
    }

    public boolean isWalletUse() {
        return isWalletUse;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentKeyId() {
        return paymentKeyId;
    }

    public String getStripeAccount() {
        return stripeAccount;
    }
}
