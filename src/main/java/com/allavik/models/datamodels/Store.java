/*
 * Describes one store as the server returns it: contact data, location, ratings, delivery and
 * pickup options, slot and opening-time lists, tax settings, and nested City and Countries
 * objects, all filled by Gson. Eight further fields have no Gson annotations (currency, distance,
 * serverTime, isStoreClosed, reOpenTime, priceRattingAndTag, isFavourite, isFavouriteRemove);
 * callers set them through setters. The whole object, nested lists and objects included, is
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in one shared order,
 * because values in a Parcel are read back by position only.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Store implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * A list of Double values as sent by the server. It is parcelled with writeList and readList
     * rather than as a typed list, so each element is written together with a type tag.
     */
    @SerializedName("location")
    @Expose
    private List<Double> location;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("website_url")
    @Expose
    private String websiteUrl;
    @SerializedName("slogan")
    @Expose
    private String slogan;
    @SerializedName("promotion_text")
    @Expose
    private String promotionText;
    /**
     * Declared as ArrayList, while productItemNameList is a List. Both are written with
     * writeStringList and rebuilt with createStringArrayList, which returns an ArrayList.
     */
    @SerializedName("famous_products_tags")
    @Expose
    private ArrayList<String> famousProductsTags;
    @SerializedName("product_item_name_list")
    @Expose
    private List<String> productItemNameList;
    @SerializedName("price_rating")
    @Expose
    private int priceRating;
    @SerializedName("rate")
    @Expose
    private double rate;
    @SerializedName("rate_count")
    @Expose
    private int rateCount;
    @SerializedName("delivery_time")
    @Expose
    private int deliveryTime;
    @SerializedName("delivery_time_max")
    @Expose
    private int deliveryTimeMax;
    @SerializedName("delivery_radius")
    @Expose
    private double deliveryRadius;
    @SerializedName("is_provide_delivery_anywhere")
    @Expose
    private boolean isProvideDeliveryAnywhere;
    @SerializedName("is_provide_delivery")
    @Expose
    private boolean isProvideDelivery;
    @SerializedName("is_provide_pickup_delivery")
    @Expose
    private boolean isProvidePickupDelivery;
    @SerializedName("is_pickup_only")
    @Expose
    private boolean isPickupOnly;
    @SerializedName("is_provide_asap")
    @Expose
    private boolean isProvideASAP;
    @SerializedName("is_taking_schedule_order")
    @Expose
    private boolean isTakingScheduleOrder;
    @SerializedName("is_use_pickup_slots")
    @Expose
    private boolean isUsePickupSlots;
    @SerializedName("is_use_pre_delivery_slots")
    @Expose
    private boolean isUsePreDeliverySlots;
    /**
     * Both slot lists hold SlotTime, and storeTime holds StoreTime. All three are parcelled
     * through those classes' CREATORs, so those classes must stay Parcelable.
     */
    @SerializedName("slot_time")
    @Expose
    private List<SlotTime> slotTime;
    @SerializedName("pick_up_slot_time")
    @Expose
    private List<SlotTime> pickUpSlotTime;
    @SerializedName("store_time")
    @Expose
    private List<StoreTime> storeTime;
    @SerializedName("is_busy")
    @Expose
    private boolean isBusy;
    @SerializedName("is_in_delivery_time")
    @Expose
    private boolean isInDeliveryTime;
    @SerializedName("is_in_pick_up_time")
    @Expose
    private boolean isInPickUpTime;
    @SerializedName("is_verify_age")
    @Expose
    private boolean isVerifyAge;
    @SerializedName("is_offer_bookings")
    @Expose
    private boolean isOfferBookings;
    @SerializedName("offer_booking_type")
    @Expose
    private int offerBookingType;
    @SerializedName("booking_charge")
    @Expose
    private double bookingCharge;
    @SerializedName("is_use_item_tax")
    @Expose
    private boolean isUseItemTax;
    @SerializedName("tax")
    @Expose
    private double tax;
    /**
     * Nested objects are written with writeParcelable, which stores the class name before the
     * object. They are read back with readParcelable, using each class's own ClassLoader.
     */
    @SerializedName("city_detail")
    @Expose
    private City cityDetail;
    @SerializedName("countries")
    @Expose
    private Countries countries;
    private String currency;
    private double distance;
    private String serverTime;
    private boolean isStoreClosed;
    private String reOpenTime;
    private String priceRattingAndTag;
    private boolean isFavourite;
    private boolean isFavouriteRemove;

    /**
     * Android looks this field up by reflection when a Store is unparcelled, so its name and its
     * public static modifiers must stay as they are.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * Gson can create instances through this constructor; all fields start as null, false or 0
     * until they are set.
     */
    public Store() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Moving or adding a read here
     * without the same change there makes every later value wrong.
     */
    protected Store(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        countryPhoneCode = in.readString();
        address = in.readString();
        // readList fills an existing list, so an empty ArrayList is created first, and Double's
        // ClassLoader is passed for the values. If a null location was written, nothing is read
        // into the list, so location comes back as an empty list rather than null.
        location = new ArrayList<>();
        in.readList(location, Double.class.getClassLoader());
        imageUrl = in.readString();
        websiteUrl = in.readString();
        slogan = in.readString();
        promotionText = in.readString();
        // createStringArrayList returns null when a null list was written. These two lists
        // therefore keep a null value across a parcel, unlike location.
        famousProductsTags = in.createStringArrayList();
        productItemNameList = in.createStringArrayList();
        priceRating = in.readInt();
        rate = in.readDouble();
        rateCount = in.readInt();
        deliveryTime = in.readInt();
        deliveryTimeMax = in.readInt();
        deliveryRadius = in.readDouble();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isProvideDeliveryAnywhere = in.readByte() != 0;
        isProvideDelivery = in.readByte() != 0;
        isProvidePickupDelivery = in.readByte() != 0;
        isPickupOnly = in.readByte() != 0;
        isProvideASAP = in.readByte() != 0;
        isTakingScheduleOrder = in.readByte() != 0;
        isUsePickupSlots = in.readByte() != 0;
        isUsePreDeliverySlots = in.readByte() != 0;
        // Rebuilds the typed lists through the SlotTime and StoreTime CREATORs in their written
        // order: slotTime, pickUpSlotTime, then storeTime.
        slotTime = in.createTypedArrayList(SlotTime.CREATOR);
        pickUpSlotTime = in.createTypedArrayList(SlotTime.CREATOR);
        storeTime = in.createTypedArrayList(StoreTime.CREATOR);
        isBusy = in.readByte() != 0;
        isInDeliveryTime = in.readByte() != 0;
        isInPickUpTime = in.readByte() != 0;
        isVerifyAge = in.readByte() != 0;
        isOfferBookings = in.readByte() != 0;
        offerBookingType = in.readInt();
        bookingCharge = in.readDouble();
        isUseItemTax = in.readByte() != 0;
        tax = in.readDouble();
        // A nested object that was written as null comes back as null here.
        cityDetail = in.readParcelable(City.class.getClassLoader());
        countries = in.readParcelable(Countries.class.getClassLoader());
        // The app-side fields are read after all the server fields, mirroring their place at the
        // end of writeToParcel.
        currency = in.readString();
        distance = in.readDouble();
        serverTime = in.readString();
        isStoreClosed = in.readByte() != 0;
        reOpenTime = in.readString();
        priceRattingAndTag = in.readString();
        isFavourite = in.readByte() != 0;
        isFavouriteRemove = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getAddress() {
        return address;
    }

    public List<Double> getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public ArrayList<String> getFamousProductsTags() {
        return famousProductsTags;
    }

    public List<String> getProductItemNameList() {
        return productItemNameList;
    }

    public int getPriceRating() {
        return priceRating;
    }

    public double getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public int getDeliveryTimeMax() {
        return deliveryTimeMax;
    }

    public double getDeliveryRadius() {
        return deliveryRadius;
    }

    public boolean isProvideDeliveryAnywhere() {
        return isProvideDeliveryAnywhere;
    }

    public boolean isProvideDelivery() {
        return isProvideDelivery;
    }

    public boolean isProvidePickupDelivery() {
        return isProvidePickupDelivery;
    }

    public boolean isPickupOnly() {
        return isPickupOnly;
    }

    public boolean isProvideASAP() {
        return isProvideASAP;
    }

    public boolean isTakingScheduleOrder() {
        return isTakingScheduleOrder;
    }

    public boolean isUsePickupSlots() {
        return isUsePickupSlots;
    }

    public boolean isUsePreDeliverySlots() {
        return isUsePreDeliverySlots;
    }

    public List<SlotTime> getSlotTime() {
        return slotTime;
    }

    public List<SlotTime> getPickUpSlotTime() {
        return pickUpSlotTime;
    }

    public List<StoreTime> getStoreTime() {
        return storeTime;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isInDeliveryTime() {
        return isInDeliveryTime;
    }

    public boolean isInPickUpTime() {
        return isInPickUpTime;
    }

    public boolean isVerifyAge() {
        return isVerifyAge;
    }

    public boolean isOfferBookings() {
        return isOfferBookings;
    }

    public int getOfferBookingType() {
        return offerBookingType;
    }

    public double getBookingCharge() {
        return bookingCharge;
    }

    public boolean isUseItemTax() {
        return isUseItemTax;
    }

    public double getTax() {
        return tax;
    }

    public City getCityDetail() {
        return cityDetail;
    }

    public Countries getCountries() {
        return countries;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDistance() {
        return distance;
    }

    public String getServerTime() {
        return serverTime;
    }

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    public String getReOpenTime() {
        return reOpenTime;
    }

    public String getPriceRattingAndTag() {
        return priceRattingAndTag;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isFavouriteRemove() {
        return isFavouriteRemove;
    }

    /**
     * id and name are the only server fields with setters; the rest of the server data keeps
     * whatever value was parsed or unparcelled.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Sets the app-side closed flag. Nothing in this class derives it from storeTime, serverTime
     * or any other field.
     */
    public void setStoreClosed(boolean storeClosed) {
        isStoreClosed = storeClosed;
    }

    public void setReOpenTime(String reOpenTime) {
        this.reOpenTime = reOpenTime;
    }

    public void setPriceRattingAndTag(String priceRattingAndTag) {
        this.priceRattingAndTag = priceRattingAndTag;
    }

    /**
     * isFavourite and isFavouriteRemove are independent flags; setting one leaves the other
     * unchanged.
     */
    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public void setFavouriteRemove(boolean favouriteRemove) {
        isFavouriteRemove = favouriteRemove;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryPhoneCode);
        dest.writeString(address);
        // writeList writes the size and then each Double with a type tag, which the constructor
        // reads back into a new ArrayList.
        dest.writeList(location);
        dest.writeString(imageUrl);
        dest.writeString(websiteUrl);
        dest.writeString(slogan);
        dest.writeString(promotionText);
        dest.writeStringList(famousProductsTags);
        dest.writeStringList(productItemNameList);
        dest.writeInt(priceRating);
        dest.writeDouble(rate);
        dest.writeInt(rateCount);
        dest.writeInt(deliveryTime);
        dest.writeInt(deliveryTimeMax);
        dest.writeDouble(deliveryRadius);
        dest.writeByte((byte) (isProvideDeliveryAnywhere ? 1 : 0));
        dest.writeByte((byte) (isProvideDelivery ? 1 : 0));
        dest.writeByte((byte) (isProvidePickupDelivery ? 1 : 0));
        dest.writeByte((byte) (isPickupOnly ? 1 : 0));
        dest.writeByte((byte) (isProvideASAP ? 1 : 0));
        dest.writeByte((byte) (isTakingScheduleOrder ? 1 : 0));
        dest.writeByte((byte) (isUsePickupSlots ? 1 : 0));
        dest.writeByte((byte) (isUsePreDeliverySlots ? 1 : 0));
        // Each typed list is written as its size followed by its elements, each through its own
        // writeToParcel. A null list is written as a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(slotTime);
        dest.writeTypedList(pickUpSlotTime);
        dest.writeTypedList(storeTime);
        dest.writeByte((byte) (isBusy ? 1 : 0));
        dest.writeByte((byte) (isInDeliveryTime ? 1 : 0));
        dest.writeByte((byte) (isInPickUpTime ? 1 : 0));
        dest.writeByte((byte) (isVerifyAge ? 1 : 0));
        dest.writeByte((byte) (isOfferBookings ? 1 : 0));
        dest.writeInt(offerBookingType);
        dest.writeDouble(bookingCharge);
        dest.writeByte((byte) (isUseItemTax ? 1 : 0));
        dest.writeDouble(tax);
        // Called with this method's own flags, so the nested objects are written in the same
        // context as the store.
        dest.writeParcelable(cityDetail, flags);
        dest.writeParcelable(countries, flags);
        dest.writeString(currency);
        dest.writeDouble(distance);
        dest.writeString(serverTime);
        // The app-side values follow the server fields and must stay in the same order as the
        // reads at the end of the constructor.
        dest.writeByte((byte) (isStoreClosed ? 1 : 0));
        dest.writeString(reOpenTime);
        dest.writeString(priceRattingAndTag);
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeByte((byte) (isFavouriteRemove ? 1 : 0));
    }
}
