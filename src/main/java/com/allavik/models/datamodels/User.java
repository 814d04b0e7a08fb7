/*
 * Holds a user account as parsed from JSON by Gson: identity, login token, contact and address
 * details, wallet balance with its currency code, verification and approval flags, and three id
 * lists. It implements Parcelable so a User can travel in Android Intents and Bundles. The Parcel
 * constructor and writeToParcel must list the fields in the same order, because a Parcel stores
 * values back to back with no field names.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("server_token")
    @Expose
    private String serverToken;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("zipcode")
    @Expose
    private String zipcode;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("referral_code")
    @Expose
    private String referralCode;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;
    /**
     * The balance is a double, read from the JSON key wallet; the currency it is in is the
     * separate walletCurrencyCode string, not part of this number.
     */
    @SerializedName("wallet")
    @Expose
    private double wallet;
    @SerializedName("is_phone_number_verified")
    @Expose
    private boolean isPhoneNumberVerified;
    @SerializedName("is_email_verified")
    @Expose
    private boolean isEmailVerified;
    @SerializedName("is_document_uploaded")
    @Expose
    private boolean isDocumentUploaded;
    @SerializedName("is_approved")
    @Expose
    private boolean isApproved;
    /**
     * These lists hold plain id strings, not nested objects, so they are parcelled with
     * writeStringList and createStringArrayList instead of typed lists.
     */
    @SerializedName("social_id")
    @Expose
    private List<String> socialId;
    @SerializedName("orders")
    @Expose
    private List<String> orders;
    @SerializedName("favourite_stores")
    @Expose
    private List<String> favouriteStores;

    /**
     * Android calls createFromParcel to turn a Parcel back into a User and newArray to size arrays
     * of them; both are needed for User to be Parcelable.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User() {
    }

    /**
     * Reads in a fixed order: fourteen strings from id to walletCurrencyCode, then the wallet
     * double, then four flag bytes, then three string lists. For example, moving phone above
     * countryPhoneCode in only one of the two methods would swap those two values on every round
     * trip.
     */
    protected User(Parcel in) {
        id = in.readString();
        serverToken = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        countryPhoneCode = in.readString();
        phone = in.readString();
        address = in.readString();
        zipcode = in.readString();
        imageUrl = in.readString();
        referralCode = in.readString();
        countryId = in.readString();
        cityId = in.readString();
        walletCurrencyCode = in.readString();
        wallet = in.readDouble();
        // Booleans travel as single bytes; any nonzero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        isPhoneNumberVerified = in.readByte() != 0;
        isEmailVerified = in.readByte() != 0;
        isDocumentUploaded = in.readByte() != 0;
        isApproved = in.readByte() != 0;
        // A list written as null comes back as null, and an empty list comes back empty, so
        // callers still need a null check after unparcelling.
        socialId = in.createStringArrayList();
        orders = in.createStringArrayList();
        favouriteStores = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    /**
     * When this user is an order's delivery provider, its own id is the provider id.
     */
    public String getProviderId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public double getWallet() {
        return wallet;
    }

    public boolean isIsPhoneNumberVerified() {
        return isPhoneNumberVerified;
    }

    public boolean isIsEmailVerified() {
        return isEmailVerified;
    }

    public boolean isIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public boolean isIsApproved() {
        return isApproved;
    }

    public List<String> getSocialId() {
        return socialId;
    }

    public List<String> getOrders() {
        return orders;
    }

    public List<String> getFavouriteStores() {
        return favouriteStores;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fields in the same order the Parcel constructor reads them; a new field has
     * to be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serverToken);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(countryPhoneCode);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(zipcode);
        dest.writeString(imageUrl);
        dest.writeString(referralCode);
        dest.writeString(countryId);
        dest.writeString(cityId);
        dest.writeString(walletCurrencyCode);
        dest.writeDouble(wallet);
        dest.writeByte((byte) (isPhoneNumberVerified ? 1 : 0));
        dest.writeByte((byte) (isEmailVerified ? 1 : 0));
        dest.writeByte((byte) (isDocumentUploaded ? 1 : 0));
        dest.writeByte((byte) (isApproved ? 1 : 0));
        dest.writeStringList(socialId);
        dest.writeStringList(orders);
        dest.writeStringList(favouriteStores);
    }
}
