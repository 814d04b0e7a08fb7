/*
 * Models one choice under a specification, with a numeric unique id, a string id, a name, a price,
 * a price without offer and a flag for default selection. Gson maps the annotated fields from
 * JSON, and the Parcelable methods copy all six fields through an Android parcel.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecificationSubItem implements Parcelable {
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;

    @SerializedName("price")
    @Expose
    private double price;

    @SerializedName("price_without_offer")
    @Expose
    private double priceWithoutOffer;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("is_default_selected")
    @Expose
    private boolean isDefaultSelected;

    /**
     * Reads an int, two doubles, two strings and a byte in the exact order writeToParcel writes
     * them. Price must come before priceWithoutOffer on both sides; since both are doubles, a
     * swapped order would exchange the two values without any error.
     */
    protected SpecificationSubItem(Parcel in) {
        uniqueId = in.readInt();
        price = in.readDouble();
        priceWithoutOffer = in.readDouble();
        name = in.readString();
        id = in.readString();
        isDefaultSelected = in.readByte() != 0;
    }

    public static final Creator<SpecificationSubItem> CREATOR = new Creator<SpecificationSubItem>() {
        @Override
        public SpecificationSubItem createFromParcel(Parcel in) {
            return new SpecificationSubItem(in);
        }

        @Override
        public SpecificationSubItem[] newArray(int size) {
            return new SpecificationSubItem[size];
        }
    };

    /**
     * Leaves the numbers at zero, the strings null and the default flag false until the setters
     * fill them.
     */
    public SpecificationSubItem() {
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPriceWithoutOffer() {
        return priceWithoutOffer;
    }

    public void setPriceWithoutOffer(double priceWithoutOffer) {
        this.priceWithoutOffer = priceWithoutOffer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIsDefaultSelected() {
        return isDefaultSelected;
    }

    public void setIsDefaultSelected(boolean isDefaultSelected) {
        this.isDefaultSelected = isDefaultSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeDouble(price);
        dest.writeDouble(priceWithoutOffer);
        dest.writeString(name);
        dest.writeString(id);
        // The boolean travels as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with a nonzero test.
        dest.writeByte((byte) (isDefaultSelected ? 1 : 0));
    }
}
