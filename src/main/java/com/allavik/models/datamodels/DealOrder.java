/*
 * Read-only Gson target for a deal order. It holds the store name, deal title and code, currency,
 * creation time, a list of image URLs and a list of DealItem entries. It has no setters and is not
 * Parcelable.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealOrder {

    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("deal_title")
    @Expose
    private String dealTitle;
    @SerializedName("deal_unique_code")
    @Expose
    private String dealUniqueCode;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * Despite the singular name, this key maps to a list of URL strings. It stays null if the JSON
     * lacks the key.
     */
    @SerializedName("image_url")
    @Expose
    private List<String> imageUrl;
    @SerializedName("item_details")
    @Expose
    private List<DealItem> itemDetails;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getStoreName() {
        return storeName;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public String getDealUniqueCode() {
        return dealUniqueCode;
    }

    public String getCurrency() {
        return currency;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public List<DealItem> getItemDetails() {
        return itemDetails;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
