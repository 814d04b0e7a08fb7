/*
 * Carries a product's id, numeric unique id, name and store id, filled by Gson from JSON and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the four fields in the same order (string, int, string, string). That order must stay in
 * step in both methods, because a Parcel is read purely by position.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDetail implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("store_id")
    @Expose
    private String storeId;

    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel in) {
            return new ProductDetail(in);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };

    public ProductDetail() {
    }

    /**
     * Reads back what writeToParcel wrote, in the same order; a null string written there comes
     * back as null here.
     */
    protected ProductDetail(Parcel in) {
        id = in.readString();
        uniqueId = in.readInt();
        name = in.readString();
        storeId = in.readString();
    }

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Only uniqueId and name can be changed after creation. id and storeId keep whatever value was
     * parsed or unparcelled.
     */
    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order the Parcel constructor expects: id, uniqueId, name,
        // storeId.
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeString(name);
        dest.writeString(storeId);
    }
}
