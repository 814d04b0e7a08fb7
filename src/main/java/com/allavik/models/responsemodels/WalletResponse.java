/*
 * Maps the wallet reply into status fields, the wallet balance and its currency code.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * The balance is a double that reads 0.0 when the key is missing, so an empty wallet and an
     * absent value look the same here.
     */
    @SerializedName("wallet")
    @Expose
    private double wallet;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
