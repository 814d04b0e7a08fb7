/*
 * Holds one order as Gson maps it from JSON and carries it between Android components as a
 * Parcelable. It holds ids, store, currency, status codes, payment amounts split by cash, card and
 * wallet, schedule and slot fields, courier image URLs, product lists and the country. Nested
 * objects travel through their own Parcelable code: CartProducts via CREATOR for the two product
 * lists, and OrderData and Countries via readParcelable. writeToParcel and the Parcel constructor
 * must list the same 28 fields in the same order. Every field added, removed or retyped must
 * change in both places at the same position, or each later field is read from the wrong bytes.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Order implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_image")
    @Expose
    private String storeImage;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("order_status")
    @Expose
    private int orderStatus;
    @SerializedName("delivery_status")
    @Expose
    private int deliveryStatus;
    @SerializedName("delivery_type")
    @Expose
    private int deliveryType;
    @SerializedName("is_payment_mode_cash")
    @Expose
    private boolean isPaymentModeCash;
    @SerializedName("is_store_pay_delivery_fees")
    @Expose
    private boolean isStorePayDeliveryFees;
    /**
     * The four payment amounts are independent doubles copied as received. Nothing here adds them
     * up or checks that they agree.
     */
    @SerializedName("cash_payment")
    @Expose
    private double cashPayment;
    @SerializedName("card_payment")
    @Expose
    private double cardPayment;
    @SerializedName("wallet_payment")
    @Expose
    private double walletPayment;
    @SerializedName("user_pay_payment")
    @Expose
    private double userPayPayment;
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    @SerializedName("is_schedule_order")
    @Expose
    private boolean isScheduleOrder;
    @SerializedName("schedule_order_start_at")
    @Expose
    private String scheduleOrderStartAt;
    @SerializedName("schedule_date")
    @Expose
    private String scheduleDate;
    @SerializedName("slot_start_time")
    @Expose
    private String slotStartTime;
    @SerializedName("slot_end_time")
    @Expose
    private String slotEndTime;
    @SerializedName("timezone")
    @Expose
    private String timeZone;
    @SerializedName("is_use_pickup_slots")
    @Expose
    private boolean isUsePickupSlots;
    @SerializedName("is_use_pre_delivery_slots")
    @Expose
    private boolean isUsePreDeliverySlots;
    /**
     * Declared as ArrayList rather than List, which matches createStringArrayList returning an
     * ArrayList in the Parcel constructor.
     */
    @SerializedName("courier_items_images")
    @Expose
    private ArrayList<String> courierItemsImages;
    /**
     * products sits at the top level, while orderData nests its own CartProducts list under
     * order_details. Each is parcelled separately, so the two lists are independent after
     * unparceling.
     */
    @SerializedName("products")
    @Expose
    private List<CartProducts> products;
    @SerializedName("order_data")
    @Expose
    private OrderData orderData;
    @SerializedName("countries")
    @Expose
    private Countries countries;

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public Order() {
    }

    /**
     * Mirror of writeToParcel: strings, ints, byte-encoded booleans and doubles are read back in
     * the exact written sequence. Parcel values carry no field names. For example, moving
     * deliveryType above orderStatus here alone would leave each int in the other's field without
     * any error.
     */
    protected Order(Parcel in) {
        id = in.readString();
        uniqueId = in.readInt();
        storeName = in.readString();
        storeImage = in.readString();
        currency = in.readString();
        createdAt = in.readString();
        orderStatus = in.readInt();
        deliveryStatus = in.readInt();
        deliveryType = in.readInt();
        // Booleans were written as 1 or 0, and readByte() != 0 turns them back into true or false.
        isPaymentModeCash = in.readByte() != 0;
        isStorePayDeliveryFees = in.readByte() != 0;
        cashPayment = in.readDouble();
        cardPayment = in.readDouble();
        walletPayment = in.readDouble();
        userPayPayment = in.readDouble();
        totalTime = in.readDouble();
        isScheduleOrder = in.readByte() != 0;
        scheduleOrderStartAt = in.readString();
        scheduleDate = in.readString();
        slotStartTime = in.readString();
        slotEndTime = in.readString();
        timeZone = in.readString();
        isUsePickupSlots = in.readByte() != 0;
        isUsePreDeliverySlots = in.readByte() != 0;
        courierItemsImages = in.createStringArrayList();
        products = in.createTypedArrayList(CartProducts.CREATOR);
        // readParcelable needs a class loader to find OrderData's CREATOR. A null written by
        // writeParcelable reads back as null.
        orderData = in.readParcelable(OrderData.class.getClassLoader());
        countries = in.readParcelable(Countries.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public boolean isStorePayDeliveryFees() {
        return isStorePayDeliveryFees;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getUserPayPayment() {
        return userPayPayment;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public boolean isScheduleOrder() {
        return isScheduleOrder;
    }

    public String getScheduleOrderStartAt() {
        return scheduleOrderStartAt;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getSlotStartTime() {
        return slotStartTime;
    }

    public String getSlotEndTime() {
        return slotEndTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isUsePickupSlots() {
        return isUsePickupSlots;
    }

    public boolean isUsePreDeliverySlots() {
        return isUsePreDeliverySlots;
    }

    /**
     * Returns the held list itself, not a copy, as do the other list and object getters here, so
     * callers changing them change this order.
     */
    public ArrayList<String> getCourierItemsImages() {
        return courierItemsImages;
    }

    public List<CartProducts> getProducts() {
        return products;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public Countries getCountries() {
        return countries;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Replaces the product list reference; orderData's own list is not touched.
     */
    public void setProducts(List<CartProducts> products) {
        this.products = products;
    }

    /**
     * Wrapper for the order_data JSON object, whose only mapped content is the order_details list
     * of CartProducts. It is Parcelable so Order can nest it with writeParcelable.
     */
    public static class OrderData implements Parcelable {

        @SerializedName("order_details")
        @Expose
        private List<CartProducts> orderDetails;

        public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
            @Override
            public OrderData createFromParcel(Parcel in) {
                return new OrderData(in);
            }

            @Override
            public OrderData[] newArray(int size) {
                return new OrderData[size];
            }
        };

        public OrderData() {
        }

        /**
         * Reads the single list that writeToParcel writes, rebuilding each element with
         * CartProducts.CREATOR. A null list stays null.
         */
        protected OrderData(Parcel in) {
            orderDetails = in.createTypedArrayList(CartProducts.CREATOR);
        }

        public List<CartProducts> getOrderDetails() {
            return orderDetails;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(orderDetails);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads, with each boolean written as one
     * byte, 1 for true and 0 for false. The flags argument is passed on to the two nested
     * Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeString(storeName);
        dest.writeString(storeImage);
        dest.writeString(currency);
        dest.writeString(createdAt);
        dest.writeInt(orderStatus);
        dest.writeInt(deliveryStatus);
        dest.writeInt(deliveryType);
        dest.writeByte((byte) (isPaymentModeCash ? 1 : 0));
        dest.writeByte((byte) (isStorePayDeliveryFees ? 1 : 0));
        dest.writeDouble(cashPayment);
        dest.writeDouble(cardPayment);
        dest.writeDouble(walletPayment);
        dest.writeDouble(userPayPayment);
        dest.writeDouble(totalTime);
        dest.writeByte((byte) (isScheduleOrder ? 1 : 0));
        dest.writeString(scheduleOrderStartAt);
        dest.writeString(scheduleDate);
        dest.writeString(slotStartTime);
        dest.writeString(slotEndTime);
        dest.writeString(timeZone);
        dest.writeByte((byte) (isUsePickupSlots ? 1 : 0));
        dest.writeByte((byte) (isUsePreDeliverySlots ? 1 : 0));
        // writeStringList and writeTypedList record the length first, so a null list can be told
        // apart from an empty one on read.
        dest.writeStringList(courierItemsImages);
        dest.writeTypedList(products);
        dest.writeParcelable(orderData, flags);
        dest.writeParcelable(countries, flags);
    }
}
