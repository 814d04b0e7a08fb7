/*
 * Holds one wallet history entry as parsed from JSON by Gson: ids, a status code, a description,
 * two currency codes, a rate, the added amount, the resulting total and its creation time.
 * Parcelable lets entries pass between Android components, with the constructor and writeToParcel
 * kept in the same field order.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletHistory implements Parcelable {

    /**
     * The three int fields are read as numbers from their JSON keys; this class does not interpret
     * walletStatus or walletCommentId, it only carries them.
     */
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("wallet_comment_id")
    @Expose
    private int walletCommentId;
    @SerializedName("wallet_status")
    @Expose
    private int walletStatus;
    @SerializedName("wallet_description")
    @Expose
    private String walletDescription;
    @SerializedName("from_currency_code")
    @Expose
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    @Expose
    private String toCurrencyCode;
    /**
     * These three amounts are doubles; this class stores them exactly as received and does not
     * check them against each other.
     */
    @SerializedName("current_rate")
    @Expose
    private double currentRate;
    @SerializedName("added_wallet")
    @Expose
    private double addedWallet;
    @SerializedName("total_wallet_amount")
    @Expose
    private double totalWalletAmount;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Android uses this CREATOR to rebuild entries from a Parcel, and newArray to size arrays of
     * them.
     */
    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    public WalletHistory() {
    }

    /**
     * Reads three ints, three strings, three doubles and then createdAt. Dropping a single readInt
     * here would put walletStatus's value into walletCommentId, and every later field would then
     * be read from the wrong position.
     */
    protected WalletHistory(Parcel in) {
        uniqueId = in.readInt();
        walletCommentId = in.readInt();
        walletStatus = in.readInt();
        walletDescription = in.readString();
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
        currentRate = in.readDouble();
        addedWallet = in.readDouble();
        totalWalletAmount = in.readDouble();
        createdAt = in.readString();
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public String getWalletDescription() {
        return walletDescription;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same ten fields in the same order the Parcel constructor reads them; both methods
     * must change together when a field is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeInt(walletCommentId);
        dest.writeInt(walletStatus);
        dest.writeString(walletDescription);
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
        dest.writeDouble(currentRate);
        dest.writeDouble(addedWallet);
        dest.writeDouble(totalWalletAmount);
        dest.writeString(createdAt);
    }
}
