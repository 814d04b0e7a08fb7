/*
 * One line item of a deal: a name, a discounted price and an original price taken from JSON, plus
 * an isSelected flag that has no JSON annotations. The Parcel constructor and writeToParcel share
 * a fixed order: name, discountPrice, originalPrice, then one byte for isSelected. Deal reads and
 * writes its item list through CREATOR, so any change to this order also changes Deal's parcel
 * layout.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealItem implements Parcelable
{

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Primitive double, so an item with no price holds 0.0 rather than null.
     */
    @Expose
    @SerializedName("discount_price")
    private double discountPrice;
    @Expose
    @SerializedName("original_price")
    private double originalPrice;

    /**
     * Has no annotations, yet it is written to and read from the parcel, so the selected state
     * survives being passed between components.
     */
    private boolean isSelected;

    protected DealItem(Parcel in)
    {
        this.name = in.readString();
        this.discountPrice = in.readDouble();
        this.originalPrice = in.readDouble();

        // Any nonzero byte reads as true. writeToParcel only writes 1 or 0.
        this.isSelected = (in.readByte()!=0);
    }

    public static final Creator<DealItem> CREATOR = new Creator<DealItem>()
    {
        @Override
        public DealItem createFromParcel(Parcel in)
        {
            return new DealItem(in);
        }

        @Override
        public DealItem[] newArray(int size)
        {
            return new DealItem[size];
        }
    };

    public double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The originalPrice
     */
    public double getOriginalPrice() {
        return originalPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     *
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @param originalPrice
     *     The original_price
     */
    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeDouble(this.discountPrice);
        dest.writeDouble(this.originalPrice);

        // The boolean goes out as a single byte, 1 or 0, which the constructor turns back by
        // comparing it with 0.
        dest.writeByte((byte) (this.isSelected?1:0));
    }
}
