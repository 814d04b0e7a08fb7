package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product {

    @SerializedName("product_detail")
    @Expose
    private ProductDetail productDetail;
    @SerializedName("items")
    @Expose
    private ArrayList<ProductItem> items;
    /**
     * Whether the category takes part in the menu (tabs, list, search). Every category does until
     * it is unticked in the category filter.
     */
    private boolean productFiltered = true;

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }

    public boolean isProductFiltered() {
        return productFiltered;
    }

    public void setProductFiltered(boolean productFiltered) {
        this.productFiltered = productFiltered;
    }

    /**
     * Copies this product with its own items list, so clearing or refilling the copy's items
     * leaves the original's list as it is. The items themselves are shared.
     */
    public Product copy() {
        Product product = new Product();
        product.productDetail = productDetail;
        product.items = new ArrayList<>(items);
        product.productFiltered = productFiltered;
        return product;
    }
}
