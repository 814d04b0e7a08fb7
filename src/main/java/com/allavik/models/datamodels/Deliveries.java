/*
 * Describes one delivery option and passes it through a Parcel. Gson maps the name, type, booking
 * flag, famous product tags and the icon, image and map pin URLs from JSON, and a local selected
 * flag sits alongside them. The Parcel constructor reads in the order writeToParcel writes, so the
 * two must change together.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Deliveries implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("delivery_name")
    @Expose
    private String deliveryName;
    @SerializedName("delivery_type")
    @Expose
    private int deliveryType;
    @SerializedName("is_bookings")
    @Expose
    private boolean isBookings;
    @SerializedName("famous_products_tags")
    @Expose
    private List<String> famousProductsTags;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("map_pin_url")
    @Expose
    private String mapPinUrl;
    /**
     * Carries no Gson annotations and is changed through setSelected. It is parcelled too, so the
     * flag survives being passed between components.
     */
    private boolean selected;

    public static final Creator<Deliveries> CREATOR = new Creator<Deliveries>() {
        @Override
        public Deliveries createFromParcel(Parcel in) {
            return new Deliveries(in);
        }

        @Override
        public Deliveries[] newArray(int size) {
            return new Deliveries[size];
        }
    };

    public Deliveries() {
    }

    protected Deliveries(Parcel in) {
        id = in.readString();
        deliveryName = in.readString();
        deliveryType = in.readInt();
        isBookings = in.readByte() != 0;
        // createStringArrayList reads what writeStringList wrote. A null tag list stays null
        // rather than becoming empty.
        famousProductsTags = in.createStringArrayList();
        iconUrl = in.readString();
        imageUrl = in.readString();
        mapPinUrl = in.readString();
        // The selected flag is read last because writeToParcel writes it last.
        selected = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public boolean isBookings() {
        return isBookings;
    }

    public List<String> getFamousProductsTags() {
        return famousProductsTags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMapPinUrl() {
        return mapPinUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    /**
     * Only id, name and selected have setters. The other fields are set by Gson or by the Parcel
     * constructor.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deliveryName);
        dest.writeInt(deliveryType);
        // isBookings comes fourth, after the int type, matching the constructor. It is written as
        // 1 or 0 and read back with != 0.
        dest.writeByte((byte) (isBookings ? 1 : 0));
        dest.writeStringList(famousProductsTags);
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeString(mapPinUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
