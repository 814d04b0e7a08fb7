/*
 * Holds one line of a cart: the item, quantity, images, note, chosen specifications, and price and
 * tax totals. Gson reads and writes it, and it is passed between screens as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so a field added
 * to one must be added at the same place in the other. Specifications travel as a typed list
 * through their own CREATOR, and productItem travels as a nested Parcelable.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartProductItems implements Parcelable {

    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("quantity")
    @Expose
    private int quantity;
    /**
     * Written with writeStringList and read back by createStringArrayList, so after a trip through
     * a Parcel this is an ArrayList.
     */
    @SerializedName("image_url")
    @Expose
    private List<String> imageUrl;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("specifications")
    @Expose
    private ArrayList<Specifications> specifications;
    @SerializedName("item_price")
    @Expose
    private double itemPrice;
    @SerializedName("total_specification_price")
    @Expose
    private double totalSpecificationPrice;
    @SerializedName("total_item_and_specification_price")
    @Expose
    private double totalItemAndSpecificationPrice;
    @SerializedName("total_price")
    @Expose
    private double totalPrice;
    @SerializedName("item_note")
    @Expose
    private String itemNote;
    @SerializedName("tax")
    @Expose
    private double tax;
    @SerializedName("item_tax")
    @Expose
    private double itemTax;
    @SerializedName("total_specification_tax")
    @Expose
    private double totalSpecificationTax;
    @SerializedName("total_tax")
    @Expose
    private double totalTax;
    @SerializedName("total_item_tax")
    @Expose
    private double totalItemTax;
    @SerializedName("product_item")
    @Expose
    private ProductItem productItem;

    /**
     * Android finds this public static CREATOR field by name when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<CartProductItems> CREATOR = new Creator<CartProductItems>() {
        @Override
        public CartProductItems createFromParcel(Parcel in) {
            return new CartProductItems(in);
        }

        @Override
        public CartProductItems[] newArray(int size) {
            return new CartProductItems[size];
        }
    };

    /**
     * Used when the app builds a line itself, and by Gson when present. Every field keeps its
     * default, null or 0, until set.
     */
    public CartProductItems() {
    }

    /**
     * Each read must match the write at the same place in writeToParcel, in both order and type.
     * For example, reading itemName before uniqueId would take the int's bytes as a string and
     * shift every later field.
     */
    protected CartProductItems(Parcel in) {
        itemId = in.readString();
        uniqueId = in.readInt();
        itemName = in.readString();
        quantity = in.readInt();
        // A null list is written as a length of -1 and comes back here as null, not as an empty
        // list; the same holds for specifications.
        imageUrl = in.createStringArrayList();
        details = in.readString();
        // Needs Specifications.CREATOR, so Specifications must itself be a Parcelable with that
        // field.
        specifications = in.createTypedArrayList(Specifications.CREATOR);
        itemPrice = in.readDouble();
        totalSpecificationPrice = in.readDouble();
        totalItemAndSpecificationPrice = in.readDouble();
        totalPrice = in.readDouble();
        itemNote = in.readString();
        tax = in.readDouble();
        itemTax = in.readDouble();
        totalSpecificationTax = in.readDouble();
        totalTax = in.readDouble();
        totalItemTax = in.readDouble();
        // ProductItem's class loader lets the Parcel find the class named by writeParcelable. A
        // null productItem is written as a null name and comes back null.
        productItem = in.readParcelable(ProductItem.class.getClassLoader());
    }

    public String getItemId() {
        return itemId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getDetails() {
        return details;
    }

    public ArrayList<Specifications> getSpecifications() {
        return specifications;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public double getTotalItemAndSpecificationPrice() {
        return totalItemAndSpecificationPrice;
    }

    public String getItemNote() {
        return itemNote;
    }

    public double getTax() {
        return tax;
    }

    public double getItemTax() {
        return itemTax;
    }

    public double getTotalSpecificationTax() {
        return totalSpecificationTax;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public double getTotalItemTax() {
        return totalItemTax;
    }

    public ProductItem getProductItem() {
        return productItem;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setSpecifications(ArrayList<Specifications> specifications) {
        this.specifications = specifications;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public void setTotalItemAndSpecificationPrice(double totalItemAndSpecificationPrice) {
        this.totalItemAndSpecificationPrice = totalItemAndSpecificationPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setItemNote(String itemNote) {
        this.itemNote = itemNote;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setItemTax(double itemTax) {
        this.itemTax = itemTax;
    }

    public void setTotalSpecificationTax(double totalSpecificationTax) {
        this.totalSpecificationTax = totalSpecificationTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public void setTotalItemTax(double totalItemTax) {
        this.totalItemTax = totalItemTax;
    }

    /**
     * 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract for the Parcel constructor above. For example, totalPrice is
     * written between totalItemAndSpecificationPrice and itemNote and must be read there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeInt(uniqueId);
        dest.writeString(itemName);
        dest.writeInt(quantity);
        dest.writeStringList(imageUrl);
        dest.writeString(details);
        dest.writeTypedList(specifications);
        dest.writeDouble(itemPrice);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeDouble(totalItemAndSpecificationPrice);
        dest.writeDouble(totalPrice);
        dest.writeString(itemNote);
        dest.writeDouble(tax);
        dest.writeDouble(itemTax);
        dest.writeDouble(totalSpecificationTax);
        dest.writeDouble(totalTax);
        dest.writeDouble(totalItemTax);
        // flags are passed on so the nested ProductItem writes itself under the same conditions.
        dest.writeParcelable(productItem, flags);
    }
}
