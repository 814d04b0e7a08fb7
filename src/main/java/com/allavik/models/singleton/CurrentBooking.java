/*
 * Holds the state of one shopping session in a single shared object: the cart and its totals, any
 * table or deal booking, delivery and pickup addresses, payment mode and promo flags, and the
 * user's detected location. Callers reach it through getInstance and use plain accessors, so every
 * screen reads and writes the same values. The setters for ads, delivery stores, favourites,
 * addresses and cart items add to a list created once, rather than replacing it. Three reset
 * methods each clear a different group of fields. Whether an order or booking is scheduled ahead
 * comes from whether its schedule picker is non-null.
 */
package com.allavik.models.singleton;

import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.Ads;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.DealItem;
import com.allavik.models.datamodels.Deliveries;
import com.allavik.models.datamodels.ProductItem;
import com.allavik.utils.ScheduleDateTimePicker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CurrentBooking {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and the same
     * instance lives for as long as the class stays loaded.
     */
    private static CurrentBooking orderBooking = new CurrentBooking();

    /**
     * Private so that getInstance's object is the only instance any outside code can obtain.
     */
    private CurrentBooking() {}

    /**
     * Returns the same object on every call, so values stay in place between screens until one of
     * the clear methods resets them.
     */
    public static CurrentBooking getInstance() {
        return orderBooking;
    }

    private String currentCity;
    private String cartCurrency;
    private double totalCartAmount;// contains total cart amount
    private double orderAmount;// contains final order amount
    /**
     * currencyCode starts as an empty string while currency starts null; clearCart resets only
     * currencyCode, and clearCurrentBookingModel resets both to empty strings.
     */
    private String currency, currencyCode="";//contains order currency and code
    /**
     * Starts true, and clearCurrentBookingModel sets it back to true rather than false, so a reset
     * session counts as an application order.
     */
    private boolean isApplication = true; //if is used for ordering via Application
    private boolean isBookingOrder;

    private boolean isDealOrder;
    private String dealId;
    private DealItem selectedDealItem;
    private double dealAmount;
    private int noOfPerson;
    private int offerBookingType;
    private double bookingAmount;
    private String currentAddress = "";// contains current location address
    private String country = "";
    /**
     * postCode has no initializer, so it is null until setPostCode runs, and none of the clear
     * methods touch it.
     */
    private String countryCode = "", countryCode2 = "", city1 = "", city2 = "", city3 = "", cityCode = "", postCode;
    private LatLng currentLatLng;
    private String storeIdBranchIO;
    /**
     * Assigned only here; setDeliveryStoreList appends to it and getDeliveryStoreList hands out
     * this same list, so a caller holding it sees later appends and clears.
     */
    private ArrayList<Deliveries> deliveryStoreList = new ArrayList<>();
    private List<Ads> ads = new ArrayList<>();

    /**
     * Kept across all three clear methods; setFavourite appends, so passing the same ids twice
     * stores each id twice.
     */
    private List<String> favourite = new ArrayList<>();
    /**
     * Filled one address at a time by setDestinationAddresses and emptied by both clearCart and
     * clearCurrentBookingModel.
     */
    private ArrayList<Addresses> destinationAddresses = new ArrayList<>();
    private ArrayList<Addresses> pickupAddresses = new ArrayList<>();

    private boolean isBooking;
    private String selectedBookStoreId; // contains book selected store id
    private boolean isOtherPaymentMode; // which payment mode user has selected
    private boolean isCashPaymentMode; // which payment mode user has selected (for promo)
    private boolean isPromoApplyForOther; // for promo validation
    private boolean isPromoApplyForCash; // for promo validation

    private String bookCountryId;
    private String bookCityId;
    private String cartCityId;
    private String timeZone;
    private String orderPaymentId; // contains payment gateway id
    private String cartId;
    private boolean isStoreClosed;
    private boolean hasNoOrders;
    private String selectedStoreId;
    private boolean isUserPickupOrder;
    /**
     * Cart contents are kept in two lists, full product items here and chosen-specification cart
     * products below. Each is filled by its own setter, and both are emptied together by clearCart
     * and clearCurrentBookingModel.
     */
    private ArrayList<ProductItem> cartProductItemWithAllSpecificationList = new ArrayList<>();
    private ArrayList<CartProducts> cartProductWithSelectedSpecificationList = new ArrayList<>();

    /**
     * Null means the cart order is for now; a non-null picker makes isFutureOrder true, and
     * clearCart or clearCurrentBookingModel turn it back to an immediate order.
     */
    private ScheduleDateTimePicker scheduleHelper; //for future order 
    private String vehicleId;
    /**
     * Both clear methods set this to null rather than to an empty list, so getCourierItems can
     * return null after a reset.
     */
    private ArrayList<String> courierItems;
    private String selectedDeliveryId = "";
    private boolean isUsePreDelivery;
    private boolean isUsePickupSlot;
    private boolean isProvideDelivery;
    private boolean isProvidePickUpDelivery;
    private String startSlotTime;
    private String endSlotTime;
    /**
     * Schedule for a booking, checked by isFutureBooking; none of the clear methods reset it, so a
     * booking stays scheduled until setBookingSchedule(null) is called.
     */
    private ScheduleDateTimePicker bookingScheduleHelper;
    /**
     * Zero stands for a payment location that has not been set; clearCurrentBookingModel resets
     * both coordinates to zero.
     */
    private double paymentLatitude = 0d;
    private double paymentLongitude = 0d;

    /**
     * Resets only booking and deal data to false, zero or an empty string. dealId and the selected
     * book store id become "" rather than null. Cart contents, bookCityId, bookCountryId and the
     * booking schedule are left unchanged.
     */
    public void clearBooking(){
        isBooking = false;
        isBookingOrder = false;
        isDealOrder = false;
        dealId = "";
        selectedDealItem = null;
        dealAmount = 0d;
        noOfPerson = 0;
        offerBookingType = 0;
        bookingAmount = 0d;
        // Goes through the setter, which gives the same result as assigning the field directly.
        setSelectedBookStoreId("");
    }

    /**
     * Empties the cart and the delivery choices tied to it: product lists, both address lists,
     * store id, totals, courier items, delivery id, order schedule and slot times. Session data
     * such as location, payment mode, promo flags and booking fields stays as it was.
     */
    public void clearCart(){
        cartProductItemWithAllSpecificationList.clear();
        cartProductWithSelectedSpecificationList.clear();
        destinationAddresses.clear();
        pickupAddresses.clear();
        setSelectedStoreId("");
        // Resets totalCartAmount to zero through its setter, while orderAmount below is zeroed
        // directly, so both totals start again from zero.
        setTotalCartAmount(0);
        currencyCode = "";
        orderAmount = 0;
        courierItems = null;
        selectedDeliveryId = "";
        scheduleHelper = null;
        startSlotTime = "";
        endSlotTime = "";
    }

    /**
     * Resets most of the session: cart, addresses, delivery stores, ads, location, currency,
     * payment and promo flags, and delivery options. It leaves in place the deal and table booking
     * fields other than isBooking, the selected book store id, favourites, time zone, post code,
     * delivery address and coordinates, isProvideDelivery, isUserPickupOrder and the booking
     * schedule. Call clearBooking as well to clear the booking fields.
     */
    public void clearCurrentBookingModel(){
        pickupAddresses.clear();
        destinationAddresses.clear();
        cartProductItemWithAllSpecificationList.clear();
        cartProductWithSelectedSpecificationList.clear();
        deliveryStoreList.clear();
        bookCityId = "";
        isBooking = false;
        bookCountryId = "";
        isCashPaymentMode = false;
        isOtherPaymentMode = false;
        isPromoApplyForCash = false;
        isPromoApplyForOther = false;
        currentCity = "";
        cartCurrency = "";
        selectedStoreId = "";
        totalCartAmount = 0;
        orderPaymentId = "";
        cartId = "";
        // Restores the field's initial true value instead of clearing it to false.
        isApplication = true;
        isStoreClosed = false;
        hasNoOrders = false;
        currency = "";
        currentAddress = "";
        currentLatLng = null;
        country = "";
        countryCode = "";
        countryCode2 = "";
        city1 = "";
        city2 = "";
        city3 = "";
        cityCode = "";
        paymentLatitude = 0.0;
        paymentLongitude = 0.0;
        currencyCode = "";
        orderAmount = 0;
        cartCityId = "";
        ads.clear();
        storeIdBranchIO = "";
        scheduleHelper = null;
        vehicleId = "";
        courierItems = null;
        selectedDeliveryId = "";
        isUsePreDelivery = false;
        isUsePickupSlot = false;
        isProvidePickUpDelivery = false;
        startSlotTime = "";
        endSlotTime = "";
    }

    /**
     * True only while a schedule picker is stored; for example, setSchedule(null) makes the order
     * immediate again.
     */
    public boolean isFutureOrder() {
        return scheduleHelper != null;
    }

    public void setSchedule(ScheduleDateTimePicker scheduleHelper) {
        this.scheduleHelper = scheduleHelper;
    }

    public ScheduleDateTimePicker getSchedule() {
        return scheduleHelper;
    }

    public boolean isFutureBooking() {
        return bookingScheduleHelper != null;
    }

    public void setBookingSchedule(ScheduleDateTimePicker scheduleHelper) {
        this.bookingScheduleHelper = scheduleHelper;
    }

    public ScheduleDateTimePicker getBookingSchedule() {
        return bookingScheduleHelper;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setCourierItems(ArrayList<String> courierItems) {
        this.courierItems = courierItems;
    }

    public ArrayList<String> getCourierItems() {
        return courierItems;
    }

    public void setStoreIdBranchIO(String storeIdBranchIO) {
        this.storeIdBranchIO = storeIdBranchIO;
    }

    public String getStoreIdBranchIO() {
        return storeIdBranchIO;
    }

    /**
     * Appends to the existing ads, so calling it twice with the same list doubles every ad until
     * clearCurrentBookingModel empties the list.
     */
    public void setAds(List<Ads> ads) {
        this.ads.addAll(ads);
    }

    public List<Ads> getAds() {
        return ads;
    }

    /**
     * Declared among the methods; null until setDeliveryAddress runs, and kept across all clear
     * methods.
     */
    private String deliveryAddress;

    public void setHasNoOrders(boolean hasNoOrders) {
        this.hasNoOrders = hasNoOrders;
    }

    public boolean hasNoOrders() {
        return hasNoOrders;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
    public String getDeliveryAddress() {
        return deliveryAddress;
    }
    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setDeliveryLatLng(LatLng latLng) {
        this.deliveryLatLng = latLng;
    }
    /**
     * Null until setDeliveryLatLng runs, and none of the clear methods reset it.
     */
    private LatLng deliveryLatLng;

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public String getSelectedDeliveryId() {
        return selectedDeliveryId;
    }

    public void setSelectedDeliveryId(String selectedDeliveryId) {
        this.selectedDeliveryId = selectedDeliveryId;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up for every other reader.
     */
    public ArrayList<Deliveries> getDeliveryStoreList() {
        return deliveryStoreList;
    }

    /**
     * Adds to the stored list instead of replacing it; a null argument throws NullPointerException
     * from addAll.
     */
    public void setDeliveryStoreList(ArrayList<Deliveries> deliveryStoreList) {
        this.deliveryStoreList.addAll(deliveryStoreList);
    }

    /**
     * Despite the setter name, this adds one address to the end, so two calls leave two
     * destination addresses.
     */
    public void setDestinationAddresses(Addresses addresses) {
        destinationAddresses.add(addresses);
    }

    /**
     * Adds one pickup address to the end of the list in the same way; it is emptied by clearCart
     * and clearCurrentBookingModel.
     */
    public void setPickupAddresses(Addresses address) {
        pickupAddresses.add(address);
    }

    public ArrayList<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public ArrayList<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public boolean isUsePreDelivery() {
        return isUsePreDelivery;
    }

    public boolean isUsePickupSlot() {
        return isUsePickupSlot;
    }

    public boolean isProvideDelivery() {
        return isProvideDelivery;
    }

    public boolean isProvidePickUpDelivery() {
        return isProvidePickUpDelivery;
    }

    public String getStartSlotTime() {
        return startSlotTime;
    }

    public String getEndSlotTime() {
        return endSlotTime;
    }

    public void setUsePreDelivery(boolean usePreDelivery) {
        isUsePreDelivery = usePreDelivery;
    }

    public void setUsePickupSlot(boolean usePickupSlot) {
        isUsePickupSlot = usePickupSlot;
    }

    public void setProvideDelivery(boolean provideDelivery) {
        isProvideDelivery = provideDelivery;
    }

    public void setProvidePickUpDelivery(boolean providePickUpDelivery) {
        isProvidePickUpDelivery = providePickUpDelivery;
    }

    public void setStartSlotTime(String startSlotTime) {
        this.startSlotTime = startSlotTime;
    }

    public void setEndSlotTime(String endSlotTime) {
        this.endSlotTime = endSlotTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode2() {
        return countryCode2;
    }

    public void setCountryCode2(String countryCode2) {
        this.countryCode2 = countryCode2;
    }

    public String getCity1() {
        return city1;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public String getCity2() {
        return city2;
    }

    public void setCity2(String city2) {
        this.city2 = city2;
    }

    public String getCity3() {
        return city3;
    }

    public void setCity3(String city3) {
        this.city3 = city3;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        this.orderPaymentId = orderPaymentId;
    }

    /**
     * if cash on delivery promo is applied
     * @return this returns true
     */
    public boolean isPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    public void setPromoApplyForCash(boolean promoApplyForCash) {
        isPromoApplyForCash = promoApplyForCash;
    }

    /**
     * if online promo is applied
     * @return this returns true
     */
    public boolean isPromoApplyForOther() {
        return isPromoApplyForOther;
    }

    public void setPromoApplyForOther(boolean promoApplyForOther) {
        isPromoApplyForOther = promoApplyForOther;
    }

    /**
     * User had selected online payment mode
     * @return if user has selected online payment mode
     */
    public boolean isOtherPaymentMode() {
        return isOtherPaymentMode;
    }

    public void setOtherPaymentMode(boolean otherPaymentMode) {
        isOtherPaymentMode = otherPaymentMode;
    }

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    public void setStoreClosed(boolean storeClosed) {
        isStoreClosed = storeClosed;
    }

    public String getSelectedStoreId() {
        return selectedStoreId;
    }

    public void setSelectedStoreId(String selectedStoreId) {
        this.selectedStoreId = selectedStoreId;
    }

    public boolean isUserPickupOrder() {
        return isUserPickupOrder;
    }

    public void setUserPickupOrder(boolean userPickupOrder) {
        isUserPickupOrder = userPickupOrder;
    }

    /**
     * Reads orderAmount, the final order amount, which is kept apart from totalCartAmount; for
     * example, a cart of 20.0 can carry a different invoice total.
     */
    public double getTotalInvoiceAmount() {
        return orderAmount;
    }

    /**
     * Writes orderAmount; clearCart and clearCurrentBookingModel put it back to zero.
     */
    public void setTotalInvoiceAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getPaymentLatitude() {
        return paymentLatitude;
    }

    public void setPaymentLatitude(double paymentLatitude) {
        this.paymentLatitude = paymentLatitude;
    }

    public double getPaymentLongitude() {
        return paymentLongitude;
    }

    public void setPaymentLongitude(double paymentLongitude) {
        this.paymentLongitude = paymentLongitude;
    }

    /**
     * Appends one product item with all its specifications; the name reads like a list setter, but
     * each call adds a single entry.
     */
    public void setCartProductItemWithAllSpecificationList(ProductItem productItem) {
        this.cartProductItemWithAllSpecificationList.add(productItem);
    }

    /**
     * Appends one cart product with its chosen specifications to the second cart list.
     */
    public void setCartProduct(CartProducts cartProduct) {
        this.cartProductWithSelectedSpecificationList.add(cartProduct);
    }

    /**
     * Returns the live list, so edits made by callers change the cart that every other screen
     * reads.
     */
    public ArrayList<ProductItem> getCartProductItemWithAllSpecificationList() {
        return cartProductItemWithAllSpecificationList;
    }

    public ArrayList<CartProducts> getCartProductWithSelectedSpecificationList() {
        return cartProductWithSelectedSpecificationList;
    }

    public String getCartCityId() {
        return cartCityId;
    }

    public void setCartCityId(String cartCityId) {
        this.cartCityId = cartCityId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getSelectedBookStoreId() {
        return selectedBookStoreId;
    }

    /**
     * clearBooking uses this setter to reset the value to an empty string, so after that reset
     * callers see "" rather than null.
     */
    public void setSelectedBookStoreId(String selectedBookStoreId) {
        this.selectedBookStoreId = selectedBookStoreId;
    }

    public boolean isBooking() {
        return isBooking;
    }

    /**
     * clearBooking and clearCurrentBookingModel both set this flag back to false.
     */
    public void setBooking(boolean booking) {
        isBooking = booking;
    }

    public String getBookCountryId() {
        return bookCountryId;
    }

    public void setBookCountryId(String bookCountryId) {
        this.bookCountryId = bookCountryId;
    }

    public String getBookCityId() {
        return bookCityId;
    }

    public void setBookCityId(String bookCityId) {
        this.bookCityId = bookCityId;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public boolean isCashPaymentMode() {
        return isCashPaymentMode;
    }

    /**
     * Independent of isOtherPaymentMode: each setter changes only its own flag, and
     * clearCurrentBookingModel sets both to false.
     */
    public void setCashPaymentMode(boolean cashPaymentMode) {
        isCashPaymentMode = cashPaymentMode;
    }

    public List<String> getFavourite() {
        return favourite;
    }

    /**
     * Adds the given ids to the stored list instead of replacing it; no clear method empties this
     * list.
     */
    public void setFavourite(List<String> favourite) {
        this.favourite.addAll(favourite);
    }

    public String getCartCurrency() {
        return cartCurrency;
    }

    public void setCartCurrency(String cartCurrency) {
        this.cartCurrency = cartCurrency;
    }

    public double getTotalCartAmount() {
        return totalCartAmount;
    }

    public void setTotalCartAmount(double totalCartAmount) {
        this.totalCartAmount = totalCartAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isApplication() {
        return isApplication;
    }

    public void setApplication(boolean application) {
        isApplication = application;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public int getNoOfPerson() {
        return noOfPerson;
    }

    public int getOfferBookingType() {
        return offerBookingType;
    }

    /**
     * noOfPerson is reset to zero by clearBooking only.
     */
    public void setNoOfPerson(int noOfPerson) {
        this.noOfPerson = noOfPerson;
    }

    public void setOfferBookingType(int offerBookingType) {
        this.offerBookingType = offerBookingType;
    }

    public double getBookingAmount() {
        return bookingAmount;
    }

    /**
     * Stores the argument in bookingAmount, which clearBooking resets to zero.
     */
    public void setBookingAmount(double otherAmount) {
        this.bookingAmount = otherAmount;
    }

    public boolean isBookingOrder() {
        return isBookingOrder;
    }

    /**
     * Reset to false by clearBooking only; clearCurrentBookingModel leaves it unchanged.
     */
    public void setBookingOrder(boolean bookingOrder) {
        isBookingOrder = bookingOrder;
    }

    public boolean isDealOrder() {
        return isDealOrder;
    }

    /**
     * Reset to false by clearBooking only, together with the deal id, deal item and deal amount.
     */
    public void setDealOrder(boolean dealOrder) {
        isDealOrder = dealOrder;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public DealItem getSelectedDealItem() {
        return selectedDealItem;
    }

    /**
     * Null after clearBooking, so callers of getSelectedDealItem must handle a missing deal.
     */
    public void setSelectedDealItem(DealItem selectedDealItem) {
        this.selectedDealItem = selectedDealItem;
    }

    public double getDealAmount() {
        return dealAmount;
    }

    /**
     * dealAmount goes back to zero only when clearBooking runs.
     */
    public void setDealAmount(double amount) {
        this.dealAmount = amount;
    }
}
