/*
 * Holds the JSON response for an active order as parsed by Gson: the success flag and error code,
 * the order and delivery status codes with their status history lists, the pickup and confirmation
 * code settings, the time and charge figures, the destination addresses, and the assigned
 * provider's details. It implements Parcelable so the whole response can be handed to another
 * Android screen without a new request. The Parcel constructor and writeToParcel list all
 * twenty-four fields in the same order.
 */
package com.allavik.models.responsemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.Status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveOrderResponse implements Parcelable {

    /**
     * success and errorCode come from the same JSON response; this class stores both and leaves it
     * to callers which one to check first.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * The two current status codes are plain ints; this class does not map them to meanings.
     */
    @SerializedName("order_status")
    @Expose
    private int orderStatus;
    @SerializedName("delivery_status")
    @Expose
    private int deliveryStatus;
    /**
     * Each history list holds Status objects, which are rebuilt from a Parcel through
     * Status.CREATOR.
     */
    @SerializedName("order_status_details")
    @Expose
    private List<Status> orderStatusDetails;
    @SerializedName("delivery_status_details")
    @Expose
    private List<Status> deliveryStatusDetails;
    /**
     * These flags and codes are stored exactly as received; this class does not check whether a
     * code is present when its required flag is true.
     */
    @SerializedName("is_user_pick_up_order")
    @Expose
    private boolean isUserPickUpOrder;
    @SerializedName("confirmation_code")
    @Expose
    private String confirmationCode;
    @SerializedName("confirmation_code_for_pick_up_delivery")
    @Expose
    private String confirmationCodeForPickUpDelivery;
    @SerializedName("is_confirmation_code_required_at_complete_delivery")
    @Expose
    private boolean isConfirmationCodeRequiredAtCompleteDelivery;
    @SerializedName("is_confirmation_code_required_at_pickup_delivery")
    @Expose
    private boolean isConfirmationCodeRequiredAtPickupDelivery;
    /**
     * Times and the cancellation charge are doubles, so fractional values from JSON are kept.
     */
    @SerializedName("estimated_time_for_delivery_in_min")
    @Expose
    private double estimatedTimeForDeliveryInMin;
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    @SerializedName("order_cancellation_charge")
    @Expose
    private double orderCancellationCharge;
    /**
     * The destination list is parcelled as a typed list, with each element rebuilt through
     * Addresses.CREATOR.
     */
    @SerializedName("destination_addresses")
    @Expose
    private List<Addresses> destinationAddresses;
    /**
     * Provider details are flat fields on the response rather than a nested User object.
     */
    @SerializedName("provider_id")
    @Expose
    private String providerId;
    @SerializedName("provider_first_name")
    @Expose
    private String providerFirstName;
    @SerializedName("provider_last_name")
    @Expose
    private String providerLastName;
    @SerializedName("provider_image")
    @Expose
    private String providerImage;
    @SerializedName("provider_country_phone_code")
    @Expose
    private String providerCountryPhoneCode;
    @SerializedName("provider_phone")
    @Expose
    private String providerPhone;
    @SerializedName("provider_rate")
    @Expose
    private double providerRate;

    /**
     * Android uses this CREATOR to rebuild the response from a Parcel and to size arrays of it.
     */
    public static final Creator<ActiveOrderResponse> CREATOR = new Creator<ActiveOrderResponse>() {
        @Override
        public ActiveOrderResponse createFromParcel(Parcel in) {
            return new ActiveOrderResponse(in);
        }

        @Override
        public ActiveOrderResponse[] newArray(int size) {
            return new ActiveOrderResponse[size];
        }
    };

    public ActiveOrderResponse() {
    }

    /**
     * Reads fields in writeToParcel's order: a flag byte, three ints with currency between them,
     * two typed lists, flag bytes and strings, three doubles, the address list, six provider
     * strings and finally providerRate. Any mismatch misreads every field that follows.
     */
    protected ActiveOrderResponse(Parcel in) {
        success = in.readByte() != 0;
        errorCode = in.readInt();
        uniqueId = in.readInt();
        currency = in.readString();
        orderStatus = in.readInt();
        deliveryStatus = in.readInt();
        // createTypedArrayList gives back null for a list written as null, so these lists can be
        // null after unparcelling as well as after parsing.
        orderStatusDetails = in.createTypedArrayList(Status.CREATOR);
        deliveryStatusDetails = in.createTypedArrayList(Status.CREATOR);
        isUserPickUpOrder = in.readByte() != 0;
        confirmationCode = in.readString();
        confirmationCodeForPickUpDelivery = in.readString();
        isConfirmationCodeRequiredAtCompleteDelivery = in.readByte() != 0;
        isConfirmationCodeRequiredAtPickupDelivery = in.readByte() != 0;
        estimatedTimeForDeliveryInMin = in.readDouble();
        totalTime = in.readDouble();
        orderCancellationCharge = in.readDouble();
        destinationAddresses = in.createTypedArrayList(Addresses.CREATOR);
        providerId = in.readString();
        providerFirstName = in.readString();
        providerLastName = in.readString();
        providerImage = in.readString();
        providerCountryPhoneCode = in.readString();
        providerPhone = in.readString();
        providerRate = in.readDouble();
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCurrency() {
        return currency;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public List<Status> getOrderStatusDetails() {
        return orderStatusDetails;
    }

    public List<Status> getDeliveryStatusDetails() {
        return deliveryStatusDetails;
    }

    public boolean isUserPickUpOrder() {
        return isUserPickUpOrder;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getConfirmationCodeForPickUpDelivery() {
        return confirmationCodeForPickUpDelivery;
    }

    public boolean isConfirmationCodeRequiredAtCompleteDelivery() {
        return isConfirmationCodeRequiredAtCompleteDelivery;
    }

    public boolean isConfirmationCodeRequiredAtPickupDelivery() {
        return isConfirmationCodeRequiredAtPickupDelivery;
    }

    public double getEstimatedTimeForDeliveryInMin() {
        return estimatedTimeForDeliveryInMin;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getOrderCancellationCharge() {
        return orderCancellationCharge;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public String getProviderCountryPhoneCode() {
        return providerCountryPhoneCode;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public double getProviderRate() {
        return providerRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor field by field; booleans are written as 1 or 0 and read back as byte
     * != 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(errorCode);
        dest.writeInt(uniqueId);
        dest.writeString(currency);
        dest.writeInt(orderStatus);
        dest.writeInt(deliveryStatus);
        // writeTypedList writes each Status through its own writeToParcel, so Status must keep its
        // read and write order matched as well.
        dest.writeTypedList(orderStatusDetails);
        dest.writeTypedList(deliveryStatusDetails);
        dest.writeByte((byte) (isUserPickUpOrder ? 1 : 0));
        dest.writeString(confirmationCode);
        dest.writeString(confirmationCodeForPickUpDelivery);
        dest.writeByte((byte) (isConfirmationCodeRequiredAtCompleteDelivery ? 1 : 0));
        dest.writeByte((byte) (isConfirmationCodeRequiredAtPickupDelivery ? 1 : 0));
        dest.writeDouble(estimatedTimeForDeliveryInMin);
        dest.writeDouble(totalTime);
        dest.writeDouble(orderCancellationCharge);
        dest.writeTypedList(destinationAddresses);
        dest.writeString(providerId);
        dest.writeString(providerFirstName);
        dest.writeString(providerLastName);
        dest.writeString(providerImage);
        dest.writeString(providerCountryPhoneCode);
        dest.writeString(providerPhone);
        dest.writeDouble(providerRate);
    }
}
