/*
 * Models one orderable item. Gson parses the server fields, and the app sets extra fields for a
 * cart line: currency, quantity, instruction, itemQuantity and a combined price total. Each item
 * holds a list of Specifications, which are Parcelable in turn, so parcelling an item also parcels
 * its specifications through their CREATOR. writeToParcel and the Parcel constructor cover all
 * nineteen fields in the same order, and any new field has to go into both at the same position.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductItem implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("item_price_without_offer")
    @Expose
    private double itemPriceWithoutOffer;
    @SerializedName("tax")
    @Expose
    private double tax;
    private String currency;
    @SerializedName("image_url")
    @Expose
    private List<String> imageUrl;
    @SerializedName("specifications")
    @Expose
    private ArrayList<Specifications> specifications;
    @SerializedName("is_cashback_available")
    @Expose
    private boolean isCashbackAvailable;
    @SerializedName("cashback_mode")
    @Expose
    private int cashbackMode;
    @SerializedName("cashback_value")
    @Expose
    private double cashbackValue;
    /**
     * These four fields have no Gson annotations and are set through setters. They are written to
     * and read from the parcel in the same way as the server fields.
     */
    private int quantity;
    private String instruction;
    /**
     * Starts at 1 in instances built through the no-arg constructor, which Gson uses when it is
     * present. A freshly parsed item therefore counts as one unit until setItemQuantity changes
     * it. The Parcel constructor replaces this value with whatever was written.
     */
    private int itemQuantity = 1;
    private double itemPriceAndSpecificationPriceTotal;

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    public ProductItem() {
    }

    /**
     * Reads the nineteen fields in the exact order writeToParcel writes them. Inserting a read
     * here without the matching write there misaligns every value after it.
     */
    protected ProductItem(Parcel in) {
        id = in.readString();
        uniqueId = in.readInt();
        productId = in.readString();
        storeId = in.readString();
        name = in.readString();
        details = in.readString();
        price = in.readDouble();
        itemPriceWithoutOffer = in.readDouble();
        tax = in.readDouble();
        currency = in.readString();
        // createStringArrayList returns null when a null list was written, so getImageUrl can
        // return null after unparcelling, just as it could before.
        imageUrl = in.createStringArrayList();
        // Rebuilds each element through Specifications.CREATOR, in the same list order that
        // writeTypedList used on the writing side.
        specifications = in.createTypedArrayList(Specifications.CREATOR);
        // Stored as one byte; any non-zero value reads back as true.
        isCashbackAvailable = in.readByte() != 0;
        cashbackMode = in.readInt();
        cashbackValue = in.readDouble();
        quantity = in.readInt();
        instruction = in.readString();
        itemQuantity = in.readInt();
        itemPriceAndSpecificationPriceTotal = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getProductId() {
        return productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public double getPrice() {
        return price;
    }

    public double getItemPriceWithoutOffer() {
        return itemPriceWithoutOffer;
    }

    public double getTax() {
        return tax;
    }

    public String getCurrency() {
        return currency;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public ArrayList<Specifications> getSpecifications() {
        return specifications;
    }

    public boolean isCashbackAvailable() {
        return isCashbackAvailable;
    }

    public int getCashbackMode() {
        return cashbackMode;
    }

    public double getCashbackValue() {
        return cashbackValue;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public double getItemPriceAndSpecificationPriceTotal() {
        return itemPriceAndSpecificationPriceTotal;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    /**
     * Holds whatever total the caller supplies. Nothing in this class derives it from price, tax
     * or the specifications.
     */
    public void setItemPriceAndSpecificationPriceTotal(double itemPriceAndSpecificationPriceTotal) {
        this.itemPriceAndSpecificationPriceTotal = itemPriceAndSpecificationPriceTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeString(productId);
        dest.writeString(storeId);
        dest.writeString(name);
        dest.writeString(details);
        dest.writeDouble(price);
        dest.writeDouble(itemPriceWithoutOffer);
        dest.writeDouble(tax);
        dest.writeString(currency);
        dest.writeStringList(imageUrl);
        dest.writeTypedList(specifications);
        // Written as 1 or 0 and decoded with != 0 in the constructor.
        dest.writeByte((byte) (isCashbackAvailable ? 1 : 0));
        dest.writeInt(cashbackMode);
        dest.writeDouble(cashbackValue);
        dest.writeInt(quantity);
        dest.writeString(instruction);
        dest.writeInt(itemQuantity);
        dest.writeDouble(itemPriceAndSpecificationPriceTotal);
    }
}
