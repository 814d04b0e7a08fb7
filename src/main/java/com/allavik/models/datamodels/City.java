/*
 * Holds one city's settings as Gson maps them from JSON and passes them between components as a
 * Parcelable. The settings include the timezone and four flags: cash and other payment modes, and
 * whether promos apply to each. Strings travel as parcel strings and each boolean as one byte.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("city_name")
    @Expose
    private String cityName;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("is_cash_payment_mode")
    @Expose
    private boolean isCashPaymentMode;
    @SerializedName("is_other_payment_mode")
    @Expose
    private boolean isOtherPaymentMode;
    @SerializedName("is_promo_apply_for_cash")
    @Expose
    private boolean isPromoApplyForCash;
    @SerializedName("is_promo_apply_for_other")
    @Expose
    private boolean isPromoApplyForOther;

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public City() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: four strings, then the four flag
     * bytes. Any byte other than 0 becomes true, so a 1 written for true reads back as true and a
     * 0 as false.
     */
    protected City(Parcel in) {
        id = in.readString();
        countryId = in.readString();
        cityName = in.readString();
        timezone = in.readString();
        isCashPaymentMode = in.readByte() != 0;
        isOtherPaymentMode = in.readByte() != 0;
        isPromoApplyForCash = in.readByte() != 0;
        isPromoApplyForOther = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isIsCashPaymentMode() {
        return isCashPaymentMode;
    }

    public boolean isIsOtherPaymentMode() {
        return isOtherPaymentMode;
    }

    public boolean isIsPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    public boolean isIsPromoApplyForOther() {
        return isPromoApplyForOther;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(countryId);
        dest.writeString(cityName);
        dest.writeString(timezone);
        // Each boolean is written as a single byte, 1 for true and 0 for false, because the
        // constructor decodes it with readByte() != 0. The order of the four flags here must match
        // the order read there.
        dest.writeByte((byte) (isCashPaymentMode ? 1 : 0));
        dest.writeByte((byte) (isOtherPaymentMode ? 1 : 0));
        dest.writeByte((byte) (isPromoApplyForCash ? 1 : 0));
        dest.writeByte((byte) (isPromoApplyForOther ? 1 : 0));
    }
}
