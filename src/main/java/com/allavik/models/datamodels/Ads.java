/*
 * Carries one advertisement record: Gson fills it from the JSON keys in @SerializedName, and
 * Parcel support lets it move between Android components. The protected constructor and
 * writeToParcel form a single format and must keep the same field order. Booleans travel as single
 * bytes. Getters and setters are plain field access, with no checks on the flags, ids or dates,
 * which stay strings exactly as received.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Ads implements Parcelable {

    /**
     * Used by the framework to rebuild an Ads from a Parcel via the protected constructor;
     * newArray only sizes an empty array.
     */
    public static final Creator<Ads> CREATOR = new Creator<Ads>() {
        @Override
        public Ads createFromParcel(Parcel source) {
            return new Ads(source);
        }

        @Override
        public Ads[] newArray(int size) {
            return new Ads[size];
        }
    };
    @SerializedName("ads_for")
    private int adsFor;

    @SerializedName("ads_type")
    private int adsType;

    @SerializedName("country_id")
    private String countryId;

    @SerializedName("city_id")
    private String cityId;

    /**
     * The Parcel constructor always overwrites this default with the parceled value, which may be
     * null.
     */
    @SerializedName("ads_detail")
    private String adsDetail = "";

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("_id")
    private String id;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("expiry_date")
    private String expiryDate;

    @SerializedName("is_ads_redirect_to_store")
    private boolean isAdsRedirectToStore;

    @SerializedName("is_ads_visible")
    private boolean isAdsVisible;

    @SerializedName("is_ads_have_expiry_date")
    private boolean isAdsHaveExpiryDate;

    @SerializedName("is_ads_block_by_admin")
    private boolean isAdsBlockByAdmin;

    /**
     * Read order follows writeToParcel, not declaration order: it starts with adsDetail and
     * storeId and ends with cityId. Moving any read without the matching write misreads every
     * field after it.
     */
    protected Ads(Parcel in) {
        this.adsDetail = in.readString();
        this.storeId = in.readString();
        this.uniqueId = in.readInt();
        this.adsType = in.readInt();
        this.imageUrl = in.readString();
        this.expiryDate = in.readString();
        this.createdAt = in.readString();
        // Each boolean takes one byte; any nonzero byte reads as true, though writeToParcel only
        // ever writes 1 or 0.
        this.isAdsRedirectToStore = in.readByte() != 0;
        this.updatedAt = in.readString();
        this.adsFor = in.readInt();
        this.isAdsVisible = in.readByte() != 0;
        this.id = in.readString();
        this.isAdsHaveExpiryDate = in.readByte() != 0;
        this.countryId = in.readString();
        this.isAdsBlockByAdmin = in.readByte() != 0;
        this.cityId = in.readString();
    }

    public String getAdsDetail() {
        return adsDetail;
    }

    public int getAdsFor() {
        return adsFor;
    }

    public int getAdsType() {
        return adsType;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returned as the raw string from JSON; no date parsing or comparison against
     * isAdsHaveExpiryDate happens in this class.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isIsAdsBlockByAdmin() {
        return isAdsBlockByAdmin;
    }

    public boolean isIsAdsHaveExpiryDate() {
        return isAdsHaveExpiryDate;
    }

    public boolean isIsAdsRedirectToStore() {
        return isAdsRedirectToStore;
    }

    public boolean isIsAdsVisible() {
        return isAdsVisible;
    }

    public void setAdsDetail(String adsDetail) {
        this.adsDetail = adsDetail;
    }

    public void setAdsFor(int adsFor) {
        this.adsFor = adsFor;
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsAdsBlockByAdmin(boolean isAdsBlockByAdmin) {
        this.isAdsBlockByAdmin = isAdsBlockByAdmin;
    }

    public void setIsAdsHaveExpiryDate(boolean isAdsHaveExpiryDate) {
        this.isAdsHaveExpiryDate = isAdsHaveExpiryDate;
    }

    public void setIsAdsRedirectToStore(boolean isAdsRedirectToStore) {
        this.isAdsRedirectToStore = isAdsRedirectToStore;
    }

    public void setIsAdsVisible(boolean isAdsVisible) {
        this.isAdsVisible = isAdsVisible;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Zero because only strings, ints and bytes are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the wire format: each field is written once, in the order the Parcel constructor
     * reads it. Null strings round-trip as null through writeString and readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adsDetail);
        dest.writeString(this.storeId);
        // uniqueId and adsType are primitives, so they are written directly with no null marker; a
        // key missing from JSON leaves them 0.
        dest.writeInt(this.uniqueId);
        dest.writeInt(this.adsType);
        dest.writeString(this.imageUrl);
        dest.writeString(this.expiryDate);
        dest.writeString(this.createdAt);
        // True becomes byte 1 and false byte 0, so a missing JSON flag travels as false.
        dest.writeByte(this.isAdsRedirectToStore ? (byte) 1 : (byte) 0);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.adsFor);
        dest.writeByte(this.isAdsVisible ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeByte(this.isAdsHaveExpiryDate ? (byte) 1 : (byte) 0);
        dest.writeString(this.countryId);
        dest.writeByte(this.isAdsBlockByAdmin ? (byte) 1 : (byte) 0);
        dest.writeString(this.cityId);
    }
}
