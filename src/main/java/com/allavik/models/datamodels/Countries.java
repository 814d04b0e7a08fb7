/*
 * Holds a country record mapped by Gson from JSON and passes it between components as a
 * Parcelable. The record holds an id, name, phone code, currency sign, the allowed phone number
 * length range and a referral flag. Order also nests it as its countries field.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Countries implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("currency_sign")
    @Expose
    private String currencySign;
    /**
     * Upper bound of the phone number length for this country, paired with minPhoneNumberLength
     * below. Both stay 0 if the JSON omits them.
     */
    @SerializedName("max_phone_number_length")
    @Expose
    private int maxPhoneNumberLength;
    @SerializedName("min_phone_number_length")
    @Expose
    private int minPhoneNumberLength;
    @SerializedName("is_referral_user")
    @Expose
    private boolean isReferralUser;

    public static final Creator<Countries> CREATOR = new Creator<Countries>() {
        @Override
        public Countries createFromParcel(Parcel in) {
            return new Countries(in);
        }

        @Override
        public Countries[] newArray(int size) {
            return new Countries[size];
        }
    };

    public Countries() {
    }

    /**
     * Reads in writeToParcel's order: four strings, then the max and min lengths as ints, then the
     * referral flag as a byte where any non-zero value means true.
     */
    protected Countries(Parcel in) {
        id = in.readString();
        countryName = in.readString();
        countryPhoneCode = in.readString();
        currencySign = in.readString();
        maxPhoneNumberLength = in.readInt();
        minPhoneNumberLength = in.readInt();
        isReferralUser = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public int getMaxPhoneNumberLength() {
        return maxPhoneNumberLength;
    }

    public int getMinPhoneNumberLength() {
        return minPhoneNumberLength;
    }

    public boolean isReferralUser() {
        return isReferralUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(countryName);
        dest.writeString(countryPhoneCode);
        dest.writeString(currencySign);
        // Max is written before min. Both are ints, so writing them the other way round would swap
        // the two bounds on read.
        dest.writeInt(maxPhoneNumberLength);
        dest.writeInt(minPhoneNumberLength);
        dest.writeByte((byte) (isReferralUser ? 1 : 0));
    }
}
