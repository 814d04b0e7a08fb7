/*
 * Maps the payment options reply: the gateway list, whether cash and wallet use are on, the wallet
 * and loyalty wallet balances, and the wallet currency code.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.PaymentGateway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentGatewayResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("payment_gateway")
    @Expose
    private List<PaymentGateway> paymentGateway;
    /**
     * Both flags default to false, so an absent key reads the same as cash or wallet use being
     * off.
     */
    @SerializedName("is_cash_payment_mode")
    @Expose
    private boolean isCashPaymentMode;
    @SerializedName("is_use_wallet")
    @Expose
    private boolean isUseWallet;
    /**
     * The balances are doubles, so arithmetic on them can carry binary rounding; for example, 0.1
     * + 0.2 gives 0.30000000000000004. Each balance is 0.0 when its key is missing.
     */
    @SerializedName("wallet_amount")
    @Expose
    private double walletAmount;
    @SerializedName("loyalty_wallet_amount")
    @Expose
    private double loyaltyWalletAmount;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public boolean isCashPaymentMode() {
        return isCashPaymentMode;
    }

    public boolean isUseWallet() {
        return isUseWallet;
    }

    public double getWalletAmount() {
        return walletAmount;
    }

    public double getLoyaltyWalletAmount() {
        return loyaltyWalletAmount;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
