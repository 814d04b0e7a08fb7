/*
 * Carries one address record, filled by Gson from the JSON keys named in @SerializedName, and
 * passes it between Android components as a Parcelable. Gson fills the fields of an instance made
 * by the no-arg constructor. Parceling goes out through writeToParcel and back through the
 * protected constructor, which must read fields in exactly the order they were written. A field
 * added to one side but not the other shifts every later read onto the wrong bytes.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Addresses implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray only sizes an
     * empty array for typed array reads.
     */
    public static final Creator<Addresses> CREATOR = new Creator<Addresses>() {
        @Override
        public Addresses createFromParcel(Parcel source) {
            return new Addresses(source);
        }

        @Override
        public Addresses[] newArray(int size) {
            return new Addresses[size];
        }
    };
    @SerializedName("note")
    private String note;

    @SerializedName("address")
    private String address;

    @SerializedName("post_code")
    private String postCode;

    @SerializedName("address_type")
    private String addressType;

    @SerializedName("city")
    private String city;

    @SerializedName("user_details")
    private CartUserDetail userDetails;

    /**
     * Holds whatever numbers the JSON array has; no length or order is checked here.
     */
    @SerializedName("location")
    private List<Double> location;

    @SerializedName("delivery_status")
    private int deliveryStatus;

    @SerializedName("user_type")
    private int userType;

    /**
     * Reads fields in the order writeToParcel writes them, which differs from declaration order:
     * userType sits between address and addressType.
     */
    protected Addresses(Parcel in) {
        this.note = in.readString();
        this.address = in.readString();
        this.userType = in.readInt();
        this.addressType = in.readString();
        this.city = in.readString();
        this.postCode = in.readString();
        this.userDetails = in.readParcelable(CartUserDetail.class.getClassLoader());
        // A fresh list is created and then filled by readList, so location is never null on an
        // instance built from a Parcel.
        this.location = new ArrayList<Double>();
        in.readList(this.location, Double.class.getClassLoader());
        this.deliveryStatus = in.readInt();
    }

    /**
     * A no-arg constructor lets Gson create instances before it fills the annotated fields.
     */
    public Addresses() {
    }

    public String getAddress() {
        return address;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getCity() {
        return city;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public List<Double> getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public String getPostCode() {
        return postCode;
    }

    public CartUserDetail getUserDetails() {
        return userDetails;
    }

    public int getUserType() {
        return userType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setUserDetails(CartUserDetail userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return
                "Addresses{" +
                        "note = '" + note + '\'' +
                        ",address = '" + address + '\'' +
                        ",user_type = '" + userType + '\''+
                        "post_code = '" + postCode + '\'' +
                        ",address_type = '" + addressType + '\'' +
                        ",city = '" + city + '\'' +
                        ",user_details = '" + userDetails + '\'' +
                        ",location = '" + location + '\'' +
                        ",delivery_status = '" + deliveryStatus + '\'' +
                        "}";
    }

    /**
     * Zero because only strings, ints, a list and a nested Parcelable are written, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.note);
        dest.writeString(this.address);
        dest.writeInt(this.userType);
        dest.writeString(this.addressType);
        dest.writeString(this.city);
        dest.writeString(this.postCode);
        // writeParcelable records the nested object's class, so the constructor reads it back with
        // CartUserDetail's class loader.
        dest.writeParcelable(this.userDetails, flags);
        dest.writeList(this.location);
        dest.writeInt(this.deliveryStatus);
    }
}
