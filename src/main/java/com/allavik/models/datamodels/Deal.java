/*
 * Holds one deal as parsed from JSON, where each annotation ties a snake_case key to a field (for
 * example "_id" to id and "__v" to v), and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order
 * with the same encodings, because a parcel holds no field names. The DealItem list is flattened
 * through DealItem's own CREATOR, so DealItem's parcel layout is part of this one. Nullable
 * Boolean and Integer fields carry a marker byte so that null survives the round trip.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Deal implements Parcelable
{

    @Expose
    @SerializedName("is_active")
    private Boolean isActive;
    @Expose
    @SerializedName("deal_title")
    private String dealTitle;
    @Expose
    @SerializedName("details")
    private String details;
    @Expose
    @SerializedName("whats_included")
    private String whatsIncluded;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    /**
     * Stays null when the value is absent. writeStringList writes a null list as a length of -1
     * and createStringArrayList reads that back as null, so null is kept through parceling.
     */
    @Expose
    @SerializedName("image_url")
    private List<String> imageUrl = null;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("unique_id")
    private Integer uniqueId;
    @Expose
    @SerializedName("country_id")
    private String countryId;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("city_id")
    private String cityId;
    @Expose
    @SerializedName("item_list")
    private List<DealItem> itemList = null;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("__v")
    private Integer v;
    @Expose
    @SerializedName("store_name")
    private String storeName;

    /**
     * Used only through CREATOR. Each read here has to match the write at the same position in
     * writeToParcel, since one extra or missing read shifts every later value.
     */
    protected Deal(Parcel in)
    {



        /**
         * 0 - no value
         * 1 - true
         * 2 - false
         */
        byte isActiveByte = in.readByte();
        // Example: byte 2 gives false and byte 0 gives null. Any other byte besides 1 also gives
        // false.
        isActive = (isActiveByte == 0)? null: ((isActiveByte == 1)? true: false);
        this.dealTitle = in.readString();
        this.whatsIncluded = in.readString();
        this.details = in.readString();
        this.imageUrl = in.createStringArrayList();
        // Each item is rebuilt by DealItem.CREATOR, which reads back what writeTypedList wrote for
        // it.
        this.itemList = in.createTypedArrayList(DealItem.CREATOR);
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.id = in.readString();
        this.countryId = in.readString();
        this.cityId = in.readString();
        this.storeId = in.readString();
        this.endDate = in.readString();
        // Marker byte 0 means uniqueId was null and no int follows. Any other marker means the
        // next int is the value.
        if (in.readByte() == 0)
        {
            uniqueId = null;
        }
        else
        {
            uniqueId = in.readInt();
        }

        // Same marker scheme as uniqueId. Reading the int without checking the marker would take
        // bytes that belong to storeName.
        if(in.readByte()==0)
        {
            this.v = null;
        }
        else
        {
            this.v = in.readInt();
        }
        // storeName is the last field on both sides. A new field needs matching positions in both
        // methods.
        this.storeName = in.readString();


    }

    /**
     * Android finds this through the CREATOR field to unparcel a Deal, and newArray sizes arrays
     * for typed lists.
     */
    public static final Creator<Deal> CREATOR = new Creator<Deal>()
    {
        @Override
        public Deal createFromParcel(Parcel in)
        {
            return new Deal(in);
        }

        @Override
        public Deal[] newArray(int size)
        {
            return new Deal[size];
        }
    };

    public String getCityId() {
        return cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public String getDetails() {
        return details;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    /**
     * May return null. Unboxing it directly in a condition would throw NullPointerException.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public List<DealItem> getItemList() {
        return itemList;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * May be null. The parcel round trip keeps null through its marker byte.
     */
    public Integer getUniqueId() {
        return uniqueId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getV() {
        return v;
    }

    public String getWhatsIncluded() {
        return whatsIncluded;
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

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setItemList(List<DealItem> itemList) {
        this.itemList = itemList;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setUniqueId(Integer uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    public void setWhatsIncluded(String whatsIncluded) {
        this.whatsIncluded = whatsIncluded;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Tri-state encoding: null becomes 0, true becomes 1 and false becomes 2. The constructor
        // must decode it with the same mapping.
        byte isActiveByte = (isActive == null)? 0x00: (isActive? (byte) 0x01: (byte) 0x02);
        dest.writeByte(isActiveByte);

        dest.writeString(dealTitle);
        dest.writeString(whatsIncluded);
        dest.writeString(details);
        dest.writeStringList(imageUrl);
        // writeTypedList writes a null list as a length marker of -1, and createTypedArrayList
        // reads it back as null.
        dest.writeTypedList(itemList);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(id);
        dest.writeString(countryId);
        dest.writeString(cityId);
        dest.writeString(storeId);
        dest.writeString(endDate);

        // Writes a marker byte before the int. This lets null be told apart from any int value,
        // including 0.
        if (uniqueId == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(uniqueId);
        }

        // Same marker scheme as uniqueId, in the position the constructor reads it.
        if(v==null)
            dest.writeByte((byte)0);
        else
        {
            dest.writeByte((byte)1);
            dest.writeInt(v);
        }

        dest.writeString(storeName);

    }
}
