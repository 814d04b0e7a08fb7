/*
 * Describes one specification group of an item: server fields parsed by Gson, a list of
 * SpecificationSubItem entries, and two app-side fields, selectedCount and chooseMessage, that
 * callers set. It is Parcelable, so it can nest inside ProductItem's parcel through CREATOR.
 * writeToParcel and the Parcel constructor must list all ten fields in the same order.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Specifications implements Parcelable {

    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("is_required")
    @Expose
    private boolean isRequired;
    @SerializedName("range")
    @Expose
    private int range;
    @SerializedName("max_range")
    @Expose
    private int maxRange;
    @SerializedName("list")
    @Expose
    private ArrayList<SpecificationSubItem> list;
    /**
     * Neither field has Gson annotations. Both are filled through setters, and both are still
     * carried in the parcel.
     */
    private int selectedCount;
    private String chooseMessage;

    public static final Creator<Specifications> CREATOR = new Creator<Specifications>() {
        @Override
        public Specifications createFromParcel(Parcel in) {
            return new Specifications(in);
        }

        @Override
        public Specifications[] newArray(int size) {
            return new Specifications[size];
        }
    };

    public Specifications() {
    }

    /**
     * Reads the fields in writeToParcel's order: uniqueId, name, type, price, the isRequired byte,
     * range, maxRange, the sub item list, selectedCount, then chooseMessage.
     */
    protected Specifications(Parcel in) {
        uniqueId = in.readInt();
        name = in.readString();
        type = in.readInt();
        price = in.readDouble();
        // Any non-zero byte reads back as true.
        isRequired = in.readByte() != 0;
        range = in.readInt();
        maxRange = in.readInt();
        // Rebuilds each sub item through SpecificationSubItem.CREATOR; a list that was written as
        // null comes back as null.
        list = in.createTypedArrayList(SpecificationSubItem.CREATOR);
        selectedCount = in.readInt();
        chooseMessage = in.readString();
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public int getRange() {
        return range;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public ArrayList<SpecificationSubItem> getList() {
        return list;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public String getChooseMessage() {
        return chooseMessage;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Stores the given list reference itself, so the caller and this object share the same list
     * from then on.
     */
    public void setList(ArrayList<SpecificationSubItem> list) {
        this.list = list;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setChooseMessage(String chooseMessage) {
        this.chooseMessage = chooseMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeDouble(price);
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeInt(range);
        dest.writeInt(maxRange);
        // Writes the sub items in list order after the two range ints, matching the read order in
        // the constructor.
        dest.writeTypedList(list);
        dest.writeInt(selectedCount);
        dest.writeString(chooseMessage);
    }
}
