/*
 * Carries one booking record filled by Gson from the keys in @SerializedName, and passes it
 * between Android components as a Parcelable. Several numeric fields are boxed Integers, so a
 * value absent from JSON stays null. The Parcel format keeps that null by writing a presence byte
 * before each such number. writeToParcel and the protected constructor must read and write fields
 * in the same order, including orderStatus, which sits ahead of orderStatusId.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Booking implements Parcelable {

    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel source) {
            return new Booking(source);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
    @Expose
    @SerializedName("_id")
    private String id;

    /**
     * Boxed so that a missing or null unique_id stays null instead of 0; total, orderStatusId and
     * userPayPayment work the same way.
     */
    @Expose
    @SerializedName("unique_id")
    private Integer uniqueId;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("total")
    private Integer total;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("order_status_id")
    private Integer orderStatusId;

    /**
     * Primitive, unlike orderStatusId, so an absent order_status reads as 0 and is parceled
     * without a presence byte.
     */
    @Expose
    @SerializedName("order_status")
    private int orderStatus;

    @Expose
    @SerializedName("user_pay_payment")
    private Integer userPayPayment;

    @Expose
    @SerializedName("store_name")
    private String storeName;

    @Expose
    @SerializedName("store_image")
    private String storeImage;

    @Expose
    @SerializedName("store_country_phone_code")
    private String storeCountryPhoneCode;

    @Expose
    @SerializedName("store_phone")
    private String storePhone;

    @Expose
    @SerializedName("schedule_date")
    private String scheduleDate;

    @Expose
    @SerializedName("schedule_order_start_at")
    private String scheduleOrderStartAt;

    @Expose
    @SerializedName("pickup_slot_start_time")
    private String pickupSlotStartTime;

    @Expose
    @SerializedName("pickup_slot_end_time")
    private String pickupSlotEndTime;

    @Expose
    @SerializedName("is_schedule_order")
    private boolean isScheduleOrder;

    @Expose
    @SerializedName("is_use_pickup_slots")
    private boolean isUsePickupSlots;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("no_of_person")
    private int noOfPerson;

    @Expose
    @SerializedName("offer_booking_type")
    private int offerBookingType;

    /**
     * Each boxed field is preceded by a presence byte: 0 means null and no int follows, while
     * anything else means an int follows. Example: a total of 250 arrives as byte 1 then int 250,
     * and a null total arrives as byte 0 alone.
     */
    protected Booking(Parcel in) {
        this.id = in.readString();
        if (in.readByte() == 0) {
            this.uniqueId = null;
        } else {
            this.uniqueId = in.readInt();
        }
        this.currency = in.readString();
        if (in.readByte() == 0) {
            this.total = null;
        } else {
            this.total = in.readInt();
        }
        this.createdAt = in.readString();
        // orderStatus is read before orderStatusId because writeToParcel writes it there; swapping
        // them would misread both.
        this.orderStatus = in.readInt();
        if (in.readByte() == 0) {
            this.orderStatusId = null;
        } else {
            this.orderStatusId = in.readInt();
        }
        if (in.readByte() == 0) {
            this.userPayPayment = null;
        } else {
            this.userPayPayment = in.readInt();
        }
        this.storeName = in.readString();
        this.storeImage = in.readString();
        this.storeCountryPhoneCode = in.readString();
        this.storePhone = in.readString();
        this.scheduleDate = in.readString();
        this.scheduleOrderStartAt = in.readString();
        this.pickupSlotStartTime = in.readString();
        this.pickupSlotEndTime = in.readString();
        // Booleans take one byte each; any nonzero byte reads as true.
        this.isScheduleOrder = in.readByte() != 0;
        this.isUsePickupSlots = in.readByte() != 0;
        this.timezone = in.readString();
        this.noOfPerson = in.readInt();
        this.offerBookingType = in.readInt();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the primitive flag, which is false when is_schedule_order was absent.
     */
    public boolean getIsScheduleOrder() {
        return isScheduleOrder;
    }

    public int getNoOfPerson() {
        return noOfPerson;
    }

    public int getOfferBookingType() {
        return offerBookingType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * May return null, and unboxing that result into an int throws NullPointerException; getTotal,
     * getUniqueId and getUserPayPayment behave the same.
     */
    public Integer getOrderStatusId() {
        return orderStatusId;
    }

    public String getPickupSlotEndTime() {
        return pickupSlotEndTime;
    }

    public String getPickupSlotStartTime() {
        return pickupSlotStartTime;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getScheduleOrderStartAt() {
        return scheduleOrderStartAt;
    }

    public String getStoreCountryPhoneCode() {
        return storeCountryPhoneCode;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getUniqueId() {
        return uniqueId;
    }

    public Integer getUserPayPayment() {
        return userPayPayment;
    }

    public boolean isUsePickupSlots() {
        return isUsePickupSlots;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsScheduleOrder(boolean isScheduleOrder) {
        this.isScheduleOrder = isScheduleOrder;
    }

    public void setNoOfPerson(int noOfPerson) {
        this.noOfPerson = noOfPerson;
    }

    public void setOfferBookingType(int offerBookingType) {
        this.offerBookingType = offerBookingType;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusId(Integer orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public void setPickupSlotEndTime(String pickupSlotEndTime) {
        this.pickupSlotEndTime = pickupSlotEndTime;
    }

    public void setPickupSlotStartTime(String pickupSlotStartTime) {
        this.pickupSlotStartTime = pickupSlotStartTime;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setScheduleOrderStartAt(String scheduleOrderStartAt) {
        this.scheduleOrderStartAt = scheduleOrderStartAt;
    }

    public void setStoreCountryPhoneCode(String storeCountryPhoneCode) {
        this.storeCountryPhoneCode = storeCountryPhoneCode;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setUniqueId(Integer uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUsePickupSlots(boolean isUsePickupSlots) {
        this.isUsePickupSlots = isUsePickupSlots;
    }

    public void setUserPayPayment(Integer userPayPayment) {
        this.userPayPayment = userPayPayment;
    }

    /**
     * Zero because only strings, ints and bytes are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the format the protected constructor reads, field by field in the same order; any
     * added field needs a matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Writes presence byte 0 with no int for null, and otherwise byte 1 followed by the value,
        // so the reader knows whether four more bytes follow.
        if (this.uniqueId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.uniqueId);
        }
        dest.writeString(this.currency);
        if (this.total == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.total);
        }
        dest.writeString(this.createdAt);
        dest.writeInt(this.orderStatus);
        if (this.orderStatusId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.orderStatusId);
        }
        if (this.userPayPayment == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userPayPayment);
        }
        dest.writeString(this.storeName);
        dest.writeString(this.storeImage);
        dest.writeString(this.storeCountryPhoneCode);
        dest.writeString(this.storePhone);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.scheduleOrderStartAt);
        dest.writeString(this.pickupSlotStartTime);
        dest.writeString(this.pickupSlotEndTime);
        // Flags become 1 or 0; there is no null state, so a missing JSON value travels as false.
        dest.writeByte(this.isScheduleOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUsePickupSlots ? (byte) 1 : (byte) 0);
        dest.writeString(this.timezone);
        // noOfPerson and offerBookingType are primitives written without presence bytes, so absent
        // values travel as 0.
        dest.writeInt(this.noOfPerson);
        dest.writeInt(this.offerBookingType);
    }
}
