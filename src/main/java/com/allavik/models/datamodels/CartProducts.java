/*
 * Holds one product entry of a cart and carries it between Android components as a Parcelable.
 * Gson fills it from JSON keys such as product_id and items. The nested item list is parcelled
 * through CartProductItems.CREATOR, and the detail object through its own Parcelable, so both of
 * those types must stay Parcelable. writeToParcel and the Parcel constructor work as a pair: they
 * write and read the same seven fields in the same order. A field added to one must be added at
 * the same position in the other.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartProducts implements Parcelable {

    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("product_name")
    @Expose
    private String productName;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("items")
    @Expose
    private List<CartProductItems> items;
    @SerializedName("total_product_item_price")
    @Expose
    private double totalProductItemPrice;
    @SerializedName("total_item_tax")
    @Expose
    private double totalItemTax;
    @SerializedName("cart_product_item_detail")
    @Expose
    private ProductDetail cartProductItemDetail;

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances, and Order
     * uses it for its product lists. Each call hands the parcel to the protected constructor.
     */
    public static final Creator<CartProducts> CREATOR = new Creator<CartProducts>() {
        @Override
        public CartProducts createFromParcel(Parcel in) {
            return new CartProducts(in);
        }

        @Override
        public CartProducts[] newArray(int size) {
            return new CartProducts[size];
        }
    };

    public CartProducts() {
    }

    protected CartProducts(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        uniqueId = in.readInt();
        // createTypedArrayList rebuilds each element with CartProductItems.CREATOR. A null list
        // written by writeTypedList comes back as null, not as an empty list.
        items = in.createTypedArrayList(CartProductItems.CREATOR);
        totalProductItemPrice = in.readDouble();
        totalItemTax = in.readDouble();
        cartProductItemDetail = in.readParcelable(ProductDetail.class.getClassLoader());
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Returns the held list itself, so callers that change it change this product's items.
     */
    public List<CartProductItems> getItems() {
        return items;
    }

    public double getTotalProductItemPrice() {
        return totalProductItemPrice;
    }

    public double getTotalItemTax() {
        return totalItemTax;
    }

    public ProductDetail getCartProductItemDetail() {
        return cartProductItemDetail;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setItems(List<CartProductItems> items) {
        this.items = items;
    }

    public void setTotalProductItemPrice(double totalProductItemPrice) {
        this.totalProductItemPrice = totalProductItemPrice;
    }

    public void setTotalItemTax(double totalItemTax) {
        this.totalItemTax = totalItemTax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeInt(uniqueId);
        dest.writeTypedList(items);
        dest.writeDouble(totalProductItemPrice);
        dest.writeDouble(totalItemTax);
        dest.writeParcelable(cartProductItemDetail, flags);
    }
}
