/*
 * Holds one order's payment breakdown as Gson reads it from JSON, and lets it travel between
 * Android components as a Parcelable. Gson fills the fields through their @SerializedName keys.
 * The class has only getters and no setters, so nothing in it changes an instance after parsing or
 * unparcelling. writeToParcel and the Parcel constructor must walk the same fields in the same
 * order with the same types, because a Parcel stores values without names and reads them back
 * purely by position.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderPayment implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * In both parcel methods these six flags come right after the id, and each one is stored as a
     * single byte: 1 for true, 0 for false.
     */
    @SerializedName("is_distance_unit_mile")
    @Expose
    private boolean isDistanceUnitMile;
    @SerializedName("is_min_fare_applied")
    @Expose
    private boolean isMinFareApplied;
    @SerializedName("is_payment_mode_cash")
    @Expose
    private boolean isPaymentModeCash;
    @SerializedName("is_promo_for_delivery_service")
    @Expose
    private boolean isPromoForDeliveryService;
    @SerializedName("is_store_pay_delivery_fees")
    @Expose
    private boolean isStorePayDeliveryFees;
    @SerializedName("is_user_pick_up_order")
    @Expose
    private boolean isUserPickUpOrder;
    /**
     * Money, distance and time amounts are kept as double. Nothing here rounds or recomputes them,
     * so every total a caller sees is exactly the value that was parsed or unparcelled.
     */
    @SerializedName("base_price")
    @Expose
    private double basePrice;
    @SerializedName("base_price_distance")
    @Expose
    private double basePriceDistance;
    @SerializedName("total_base_price")
    @Expose
    private double totalBasePrice;
    @SerializedName("distance_price")
    @Expose
    private double distancePrice;
    @SerializedName("price_per_unit_distance")
    @Expose
    private double pricePerUnitDistance;
    @SerializedName("total_distance")
    @Expose
    private double totalDistance;
    @SerializedName("price_per_unit_time")
    @Expose
    private double pricePerUnitTime;
    @SerializedName("total_time_price")
    @Expose
    private double totalTimePrice;
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    /**
     * This is the only int among the amounts. It is written with writeInt and read with readInt;
     * changing its type in only one of the parcel methods would shift every value read after it.
     */
    @SerializedName("total_item")
    @Expose
    private int totalItem;
    @SerializedName("total_cart_price")
    @Expose
    private double totalCartPrice;
    @SerializedName("allavik_service_price")
    @Expose
    private double allavikServicePrice;
    @SerializedName("total_service_price")
    @Expose
    private double totalServicePrice;
    @SerializedName("service_tax")
    @Expose
    private double serviceTax;
    @SerializedName("total_admin_tax_price")
    @Expose
    private double totalAdminTaxPrice;
    @SerializedName("surge_charges")
    @Expose
    private double surgeCharges;
    @SerializedName("total_surge_price")
    @Expose
    private double totalSurgePrice;
    @SerializedName("total_store_tax_price")
    @Expose
    private double totalStoreTaxPrice;
    @SerializedName("total_order_price")
    @Expose
    private double totalOrderPrice;
    @SerializedName("promo_payment")
    @Expose
    private double promoPayment;
    @SerializedName("refund_amount")
    @Expose
    private double refundAmount;
    @SerializedName("total")
    @Expose
    private double total;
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

    /**
     * Android finds this public static field named CREATOR by reflection when it rebuilds
     * instances from a Parcel. Renaming it or making it non-static breaks unparcelling.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            // Returns an array of nulls with the requested length, which Android then fills when a
            // parcelled array is read.
            return new OrderPayment[size];
        }
    };

    /**
     * Gson can create instances through this no-arg constructor; until fields are set, every field
     * is null, false or 0.
     */
    public OrderPayment() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them: the id string, six flag bytes,
     * nine doubles, the int item count, then sixteen doubles. A field added to one method but not
     * the other makes every later read pick up the wrong bytes.
     */
    protected OrderPayment(Parcel in) {
        id = in.readString();
        // Any non-zero byte reads as true, so a flag written as 1 comes back true and one written
        // as 0 comes back false.
        isDistanceUnitMile = in.readByte() != 0;
        isMinFareApplied = in.readByte() != 0;
        isPaymentModeCash = in.readByte() != 0;
        isPromoForDeliveryService = in.readByte() != 0;
        isStorePayDeliveryFees = in.readByte() != 0;
        isUserPickUpOrder = in.readByte() != 0;
        basePrice = in.readDouble();
        basePriceDistance = in.readDouble();
        totalBasePrice = in.readDouble();
        distancePrice = in.readDouble();
        pricePerUnitDistance = in.readDouble();
        totalDistance = in.readDouble();
        pricePerUnitTime = in.readDouble();
        totalTimePrice = in.readDouble();
        totalTime = in.readDouble();
        // Read as an int to match the writeInt in writeToParcel, which keeps the sixteen doubles
        // that follow aligned.
        totalItem = in.readInt();
        totalCartPrice = in.readDouble();
        allavikServicePrice = in.readDouble();
        totalServicePrice = in.readDouble();
        serviceTax = in.readDouble();
        totalAdminTaxPrice = in.readDouble();
        surgeCharges = in.readDouble();
        totalSurgePrice = in.readDouble();
        totalStoreTaxPrice = in.readDouble();
        totalOrderPrice = in.readDouble();
        promoPayment = in.readDouble();
        refundAmount = in.readDouble();
        total = in.readDouble();
        cashPayment = in.readDouble();
        cardPayment = in.readDouble();
        walletPayment = in.readDouble();
        userPayPayment = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public boolean isDistanceUnitMile() {
        return isDistanceUnitMile;
    }

    public boolean isMinFareApplied() {
        return isMinFareApplied;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public boolean isPromoForDeliveryService() {
        return isPromoForDeliveryService;
    }

    public boolean isStorePayDeliveryFees() {
        return isStorePayDeliveryFees;
    }

    public boolean isUserPickUpOrder() {
        return isUserPickUpOrder;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getTotalBasePrice() {
        return totalBasePrice;
    }

    public double getDistancePrice() {
        return distancePrice;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getPricePerUnitTime() {
        return pricePerUnitTime;
    }

    public double getTotalTimePrice() {
        return totalTimePrice;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public double getTotalCartPrice() {
        return totalCartPrice;
    }

    public double getAllavikServicePrice() {
        return allavikServicePrice;
    }

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public double getTotalAdminTaxPrice() {
        return totalAdminTaxPrice;
    }

    public double getSurgeCharges() {
        return surgeCharges;
    }

    public double getTotalSurgePrice() {
        return totalSurgePrice;
    }

    public double getTotalStoreTaxPrice() {
        return totalStoreTaxPrice;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public double getTotal() {
        return total;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; a null id is written as a null
        // string and comes back as null.
        dest.writeString(id);
        // Packs the boolean into a byte: true becomes (byte) 1, which the constructor turns back
        // into true through != 0.
        dest.writeByte((byte) (isDistanceUnitMile ? 1 : 0));
        dest.writeByte((byte) (isMinFareApplied ? 1 : 0));
        dest.writeByte((byte) (isPaymentModeCash ? 1 : 0));
        dest.writeByte((byte) (isPromoForDeliveryService ? 1 : 0));
        dest.writeByte((byte) (isStorePayDeliveryFees ? 1 : 0));
        dest.writeByte((byte) (isUserPickUpOrder ? 1 : 0));
        dest.writeDouble(basePrice);
        dest.writeDouble(basePriceDistance);
        dest.writeDouble(totalBasePrice);
        dest.writeDouble(distancePrice);
        dest.writeDouble(pricePerUnitDistance);
        dest.writeDouble(totalDistance);
        dest.writeDouble(pricePerUnitTime);
        dest.writeDouble(totalTimePrice);
        dest.writeDouble(totalTime);
        dest.writeInt(totalItem);
        dest.writeDouble(totalCartPrice);
        dest.writeDouble(allavikServicePrice);
        dest.writeDouble(totalServicePrice);
        dest.writeDouble(serviceTax);
        dest.writeDouble(totalAdminTaxPrice);
        dest.writeDouble(surgeCharges);
        dest.writeDouble(totalSurgePrice);
        dest.writeDouble(totalStoreTaxPrice);
        dest.writeDouble(totalOrderPrice);
        dest.writeDouble(promoPayment);
        dest.writeDouble(refundAmount);
        dest.writeDouble(total);
        dest.writeDouble(cashPayment);
        dest.writeDouble(cardPayment);
        dest.writeDouble(walletPayment);
        dest.writeDouble(userPayPayment);
    }
}
