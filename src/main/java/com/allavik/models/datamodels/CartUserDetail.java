/*
 * Carries the contact details of a cart's user and passes them between components as a Parcelable.
 * Gson fills them from keys such as name, email and country_phone_code. All five fields are
 * strings, which writeToParcel writes and the Parcel constructor reads back in one order: name,
 * email, phone, country code, image URL.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartUserDetail implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public static final Creator<CartUserDetail> CREATOR = new Creator<CartUserDetail>() {
        @Override
        public CartUserDetail createFromParcel(Parcel in) {
            return new CartUserDetail(in);
        }

        @Override
        public CartUserDetail[] newArray(int size) {
            return new CartUserDetail[size];
        }
    };

    public CartUserDetail() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. All share the type
     * String, so swapping two lines would silently put one value into another field with no error.
     */
    protected CartUserDetail(Parcel in) {
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        countryPhoneCode = in.readString();
        imageUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryPhoneCode);
        dest.writeString(imageUrl);
    }
}
