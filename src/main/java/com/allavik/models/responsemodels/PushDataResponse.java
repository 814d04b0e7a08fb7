/*
 * Holds order and store details mapped by Gson from JSON keys and lets them travel between Android
 * components as a Parcelable. Gson or the setters fill the fields; writeToParcel flattens them in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The field order in those two methods is the contract: adding, removing or reordering a
 * field in one without the other shifts every later value onto the wrong field.
 */
package com.allavik.models.responsemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushDataResponse implements Parcelable {

    @SerializedName("unique_id")
    private String uniqueId;

    @SerializedName("store_name")
    private String storeName;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("store_image")
    private String storeImage;

    @SerializedName("slot_start_time")
    private String slotStartTime;

    @SerializedName("slot_end_time")
    private String slotEndTime;

    @SerializedName("schedule_date")
    private String scheduleDate;

    /**
     * deliveryType is a primitive int, so a missing key reads as 0, and it is parcelled with
     * writeInt rather than writeString.
     */
    @Expose
    @SerializedName("delivery_type")
    private int deliveryType;

    @SerializedName("timezone")
    @Expose
    private String timezone;

    @SerializedName("cancel_reason")
    @Expose
    private String cancelReason;

    @SerializedName("estimated_time_for_ready_order")
    @Expose
    private String estimatedTimeForReadyOrder;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel delegates to the
     * protected Parcel constructor and newArray returns a typed array of nulls for bulk reads.
     */
    public static final Creator<PushDataResponse> CREATOR = new Creator<PushDataResponse>() {
        @Override
        public PushDataResponse createFromParcel(Parcel in) {
            return new PushDataResponse(in);
        }

        @Override
        public PushDataResponse[] newArray(int size) {
            return new PushDataResponse[size];
        }
    };

    public String getCancelReason() {
        return cancelReason;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getEstimatedTimeForReadyOrder() {
        return estimatedTimeForReadyOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getSlotEndTime() {
        return slotEndTime;
    }

    public String getSlotStartTime() {
        return slotStartTime;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setEstimatedTimeForReadyOrder(String estimatedTimeForReadyOrder) {
        this.estimatedTimeForReadyOrder = estimatedTimeForReadyOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setSlotEndTime(String slotEndTime) {
        this.slotEndTime = slotEndTime;
    }

    public void setSlotStartTime(String slotStartTime) {
        this.slotStartTime = slotStartTime;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Shows only uniqueId, storeName, orderId and storeImage, labelled by their JSON key names;
     * the slot, schedule, delivery type, timezone, cancel and estimate fields are left out.
     */
    @Override
    public String toString() {
        return
                "PushDataResponse{" +
                        "unique_id = '" + uniqueId + '\'' +
                        ",store_name = '" + storeName + '\'' +
                        ",order_id = '" + orderId + '\'' +
                        ",store_image = '" + storeImage + '\'' +
                        "}";
    }

    /**
     * Returns 0 because no field is a file descriptor needing special marshalling.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in declaration order; writeString and readString accept null, so
     * absent string fields round-trip as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(uniqueId);
        dest.writeString(storeName);
        dest.writeString(orderId);
        dest.writeString(storeImage);
        dest.writeString(slotStartTime);
        dest.writeString(slotEndTime);
        dest.writeString(scheduleDate);
        dest.writeInt(deliveryType);
        dest.writeString(timezone);
        dest.writeString(cancelReason);
        dest.writeString(estimatedTimeForReadyOrder);
    }

    /**
     * The empty constructor lets Gson create an instance and assign fields by reflection.
     */
    public PushDataResponse() {
    }

    /**
     * Reads back in exactly the write order above, so the eighth value is an int and the rest are
     * strings; any mismatch would misalign every later field.
     */
    protected PushDataResponse(Parcel in) {
        uniqueId = in.readString();
        storeName = in.readString();
        orderId = in.readString();
        storeImage = in.readString();
        slotStartTime = in.readString();
        slotEndTime = in.readString();
        scheduleDate = in.readString();
        deliveryType = in.readInt();
        timezone = in.readString();
        cancelReason = in.readString();
        estimatedTimeForReadyOrder = in.readString();
    }
}
