/*
 * Maps the wallet history reply into status fields and a list of WalletHistory entries. The list
 * is null when wallet_history is absent.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.WalletHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletHistoryResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("wallet_history")
    @Expose
    private List<WalletHistory> walletHistory;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
