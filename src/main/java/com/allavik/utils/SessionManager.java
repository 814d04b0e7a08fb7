/*
 * Stores the signed-in user, server-sent settings, device values and the user's display choices as
 * key/value pairs in two private SharedPreferences files, one for user data and one for everything
 * else. getInstance hands out the shared instance that holds both files. Each getter reads its key
 * with a fixed default used while the key is absent, and each setter writes one key with apply.
 * clearSession wipes only the user file, and isLoggedIn and the cart-token fallback depend on that
 * split.
 */
package com.allavik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Holds the signed-in user, the tokens, the device id, the language and the app settings in
 * SharedPreferences, so they last between launches. User data lives in its own file, which
 * clearSession empties; settings, device values and the user's choices stay.
 * <p>
 * Several callers read one value under different names (for example getPhone, getPhoneNumber and
 * getMobileNumber); each such name reads the same key.
 */
public class SessionManager {

    /**
     * File names on disk; renaming either one makes every value stored under the old name
     * unreachable, as if the app were freshly installed.
     */
    private static final String USER_PREFS = "session_user";
    private static final String APP_PREFS = "session_app";

    // user keys
    private static final String USER_ID = "user_id";
    /**
     * These key strings are what is written to disk, so changing one loses the value stored under
     * the old string.
     */
    private static final String SERVER_TOKEN = "server_token";
    /**
     * Stored in the user file, so clearSession removes it and getCartUniqueToken falls back to the
     * device id.
     */
    private static final String CART_UNIQUE_TOKEN = "cart_unique_token";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String ADDRESS = "address";
    private static final String ZIP_CODE = "zip_code";
    private static final String IMAGE_URL = "image_url";
    private static final String REFERRAL_CODE = "referral_code";
    private static final String REFERRAL_BONUS = "referral_bonus";
    private static final String PHONE_VERIFIED = "phone_verified";
    private static final String EMAIL_VERIFIED = "email_verified";
    private static final String DOCUMENT_UPLOADED = "document_uploaded";
    private static final String APPROVED = "approved";
    /**
     * Ids are kept as strings, read with an empty default.
     */
    private static final String COUNTRY_ID = "country_id";
    private static final String CITY_ID = "city_id";
    private static final String WALLET_CURRENCY_CODE = "wallet_currency_code";
    /**
     * Written with putFloat, so it must be read with getFloat; a value stored under this key with
     * another type makes the read throw ClassCastException.
     */
    private static final String WALLET_AMOUNT = "wallet_amount";
    private static final String SOCIAL_ID = "social_id";

    // app keys
    private static final String SHOW_OPTIONAL_FIELD = "show_optional_field";
    /**
     * The app keys below are kept in appPrefs, so they survive clearSession and logout.
     */
    private static final String EMAIL_VERIFICATION = "email_verification";
    private static final String PHONE_VERIFICATION = "phone_verification";
    private static final String PROFILE_PICTURE_REQUIRED = "profile_picture_required";
    private static final String PICK_UP_ONLY = "pick_up_only";
    private static final String UPLOAD_DOCUMENTS_MANDATORY = "upload_documents_mandatory";
    private static final String GOOGLE_KEY = "google_key";
    private static final String LOGIN_BY_EMAIL = "login_by_email";
    private static final String LOGIN_BY_PHONE = "login_by_phone";
    private static final String LOGIN_BY_SOCIAL = "login_by_social";
    private static final String ADMIN_CONTACT_EMAIL = "admin_contact_email";
    private static final String ADMIN_CONTACT_PHONE = "admin_contact_phone";
    private static final String USE_REFERRAL = "use_referral";
    private static final String PRIVACY_POLICY_URL = "privacy_policy_url";
    private static final String TERMS_AND_CONDITION_URL = "terms_and_condition_url";
    private static final String MAX_PHONE_LENGTH = "max_phone_length";
    private static final String MIN_PHONE_LENGTH = "min_phone_length";
    /**
     * Kept in the app file so it outlives a logout; it also serves as the default cart token.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String STORE_IMAGE_ENABLED = "store_image_enabled";
    private static final String PRODUCT_IMAGE_ENABLED = "product_image_enabled";
    private static final String PUSH_SOUND_ENABLED = "push_sound_enabled";
    private static final String WELCOME_SHOWN = "welcome_shown";
    private static final String NOTIFICATION_COUNT = "notification_count";

    /**
     * Used until the server sends the limits with the user data (E.164 numbers have at most 15
     * digits).
     */
    private static final int DEFAULT_MIN_PHONE_LENGTH = 7;
    private static final int DEFAULT_MAX_PHONE_LENGTH = 15;
    /**
     * Returned by getLanguageCode while no language has been chosen, so a fresh install gets "en".
     */
    private static final String DEFAULT_LANGUAGE_CODE = "en";

    /**
     * Replaced in getInstance when a different application context object arrives.
     */
    private static SessionManager instance;

    /**
     * Kept only so getInstance can tell whether a call comes from the same application context.
     */
    private final Context appContext;
    private final SharedPreferences userPrefs;
    private final SharedPreferences appPrefs;

    private SessionManager(Context appContext) {
        this.appContext = appContext;
        // Both files are opened once here and reused; SharedPreferences caches their contents in
        // memory.
        userPrefs = appContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        appPrefs = appContext.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context; a new application context (a new process or test)
     * gets a new instance over the same files.
     */
    public static synchronized SessionManager getInstance(Context context) {
        // The application context is used when there is one, so the instance holds no activity;
        // the given context is the fallback when it is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The check is by reference: any different context object builds a new instance, which
        // reads the same two files, so stored values carry over.
        if (instance == null || instance.appContext != appContext) {
            instance = new SessionManager(appContext);
        }
        return instance;
    }

    public static SessionManager getSession(Context context) {
        return getInstance(context);
    }

    /**
     * Removes the signed-in user's data, tokens and cart token. Settings, device id, FCM token,
     * language and display choices stay.
     */
    public void clearSession() {
        // apply updates the in-memory copy at once and writes to disk later, so getUserId returns
        // its empty default and isLoggedIn false right after this call.
        userPrefs.edit().clear().apply();
    }

    public void logout() {
        clearSession();
    }

    // ---- user ----

    public String getUserId() {
        // The empty default is what isLoggedIn tests for.
        return userPrefs.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        // apply returns before the disk write finishes; readers in this process see the new value
        // immediately.
        userPrefs.edit().putString(USER_ID, userId).apply();
    }

    public String getServerToken() {
        return userPrefs.getString(SERVER_TOKEN, "");
    }

    public String getSessionToken() {
        return getServerToken();
    }

    public void setServerToken(String serverToken) {
        userPrefs.edit().putString(SERVER_TOKEN, serverToken).apply();
    }

    public void setAuthToken(String serverToken) {
        setServerToken(serverToken);
    }

    /**
     * Until a new cart token is stored (after a logout or an order), the device id keys the cart.
     */
    public String getCartUniqueToken() {
        // The default is read on each call, so with no cart token stored the current device id is
        // returned; for example, with device id "abc" and no cart token, "abc".
        return userPrefs.getString(CART_UNIQUE_TOKEN, getDeviceId());
    }

    public String getCartToken() {
        return getCartUniqueToken();
    }

    public void setCartUniqueToken(String cartUniqueToken) {
        // Once stored, this value wins over the device id until clearSession removes it.
        userPrefs.edit().putString(CART_UNIQUE_TOKEN, cartUniqueToken).apply();
    }

    public void putUniqueToken(String cartUniqueToken) {
        setCartUniqueToken(cartUniqueToken);
    }

    public String getFirstName() {
        return userPrefs.getString(FIRST_NAME, "");
    }

    public void setFirstName(String firstName) {
        userPrefs.edit().putString(FIRST_NAME, firstName).apply();
    }

    public String getLastName() {
        return userPrefs.getString(LAST_NAME, "");
    }

    public void setLastName(String lastName) {
        userPrefs.edit().putString(LAST_NAME, lastName).apply();
    }

    public String getEmail() {
        return userPrefs.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        userPrefs.edit().putString(EMAIL, email).apply();
    }

    public String getPhone() {
        // getPhoneNumber and getMobileNumber read the same key.
        return userPrefs.getString(PHONE, "");
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public String getMobileNumber() {
        return getPhone();
    }

    public void setPhone(String phone) {
        userPrefs.edit().putString(PHONE, phone).apply();
    }

    public void setPhoneNumber(String phone) {
        setPhone(phone);
    }

    public String getCountryPhoneCode() {
        return userPrefs.getString(COUNTRY_PHONE_CODE, "");
    }

    public String getCountryCode() {
        return getCountryPhoneCode();
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        userPrefs.edit().putString(COUNTRY_PHONE_CODE, countryPhoneCode).apply();
    }

    public String getAddress() {
        return userPrefs.getString(ADDRESS, "");
    }

    public void setAddress(String address) {
        userPrefs.edit().putString(ADDRESS, address).apply();
    }

    public void setZipCode(String zipCode) {
        userPrefs.edit().putString(ZIP_CODE, zipCode).apply();
    }

    /**
     * The profile image path as the server sent it (relative to the image host).
     */
    public String getImageUrl() {
        // Profile image path under one key, read by four getter names.
        return userPrefs.getString(IMAGE_URL, "");
    }

    public String getProfileImageUrl() {
        return getImageUrl();
    }

    public String getProfilePic() {
        return getImageUrl();
    }

    public String getProfileImage() {
        return getImageUrl();
    }

    public void setImageUrl(String imageUrl) {
        userPrefs.edit().putString(IMAGE_URL, imageUrl).apply();
    }

    public String getReferralCode() {
        return userPrefs.getString(REFERRAL_CODE, "");
    }

    public void setReferralCode(String referralCode) {
        userPrefs.edit().putString(REFERRAL_CODE, referralCode).apply();
    }

    public void setReferralBonus(String referralBonus) {
        userPrefs.edit().putString(REFERRAL_BONUS, referralBonus).apply();
    }

    public boolean isPhoneVerified() {
        // Verification flags default to false, so a user loaded before these are stored counts as
        // unverified.
        return userPrefs.getBoolean(PHONE_VERIFIED, false);
    }

    public void setPhoneVerified(boolean phoneVerified) {
        userPrefs.edit().putBoolean(PHONE_VERIFIED, phoneVerified).apply();
    }

    public void setPhoneNumberVerified(boolean phoneVerified) {
        setPhoneVerified(phoneVerified);
    }

    public boolean isEmailVerified() {
        return userPrefs.getBoolean(EMAIL_VERIFIED, false);
    }

    public void setEmailVerified(boolean emailVerified) {
        userPrefs.edit().putBoolean(EMAIL_VERIFIED, emailVerified).apply();
    }

    /**
     * Whether the user has uploaded the documents the admin asks for.
     */
    public boolean isDocumentUploaded() {
        // Defaults to false until the server's user data sets it.
        return userPrefs.getBoolean(DOCUMENT_UPLOADED, false);
    }

    public void setDocumentUploaded(boolean documentUploaded) {
        userPrefs.edit().putBoolean(DOCUMENT_UPLOADED, documentUploaded).apply();
    }

    /**
     * Whether the admin has approved the user.
     */
    public boolean isApproved() {
        // false until stored, so a new session reads the user as not approved.
        return userPrefs.getBoolean(APPROVED, false);
    }

    public void setApproved(boolean approved) {
        userPrefs.edit().putBoolean(APPROVED, approved).apply();
    }

    public String getCountryId() {
        return userPrefs.getString(COUNTRY_ID, "");
    }

    public void setCountryId(String countryId) {
        userPrefs.edit().putString(COUNTRY_ID, countryId).apply();
    }

    public String getCityId() {
        return userPrefs.getString(CITY_ID, "");
    }

    public void setCityId(String cityId) {
        userPrefs.edit().putString(CITY_ID, cityId).apply();
    }

    public String getWalletCurrencyCode() {
        return userPrefs.getString(WALLET_CURRENCY_CODE, "");
    }

    public void setWalletCurrencyCode(String walletCurrencyCode) {
        userPrefs.edit().putString(WALLET_CURRENCY_CODE, walletCurrencyCode).apply();
    }

    public void putWalletCurrencyCode(String walletCurrencyCode) {
        setWalletCurrencyCode(walletCurrencyCode);
    }

    public float getWalletAmount() {
        return userPrefs.getFloat(WALLET_AMOUNT, 0f);
    }

    public void setWalletAmount(float walletAmount) {
        userPrefs.edit().putFloat(WALLET_AMOUNT, walletAmount).apply();
    }

    public void putWalletAmount(float walletAmount) {
        setWalletAmount(walletAmount);
    }

    public String getSocialId() {
        return userPrefs.getString(SOCIAL_ID, "");
    }

    public void setSocialId(String socialId) {
        userPrefs.edit().putString(SOCIAL_ID, socialId).apply();
    }

    // ---- app settings (sent by the server) ----

    /**
     * Whether the optional address field is shown.
     */
    public boolean isAddressVisible() {
        // The key name differs from the method names; isAddressVisible and isAddressEnabled both
        // read show_optional_field, false until the server sends it.
        return appPrefs.getBoolean(SHOW_OPTIONAL_FIELD, false);
    }

    public boolean isAddressEnabled() {
        return isAddressVisible();
    }

    public void setShowOptionalField(boolean showOptionalField) {
        appPrefs.edit().putBoolean(SHOW_OPTIONAL_FIELD, showOptionalField).apply();
    }

    /**
     * Whether a user is signed in on this device.
     */
    public boolean isLoggedIn() {
        // Reads the user file, so it turns false after clearSession; a user id stored as an empty
        // string also counts as signed out.
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Whether an email must be verified by OTP.
     */
    public boolean isEmailVerificationRequired() {
        // Server settings default to false, so before the first settings response nothing is
        // required.
        return appPrefs.getBoolean(EMAIL_VERIFICATION, false);
    }

    public void setEmailVerification(boolean emailVerification) {
        appPrefs.edit().putBoolean(EMAIL_VERIFICATION, emailVerification).apply();
    }

    /**
     * Whether a phone number must be verified by OTP.
     */
    public boolean isPhoneVerificationRequired() {
        return appPrefs.getBoolean(PHONE_VERIFICATION, false);
    }

    public void setPhoneVerification(boolean phoneVerification) {
        appPrefs.edit().putBoolean(PHONE_VERIFICATION, phoneVerification).apply();
    }

    public boolean isProfileImageRequired() {
        return appPrefs.getBoolean(PROFILE_PICTURE_REQUIRED, false);
    }

    public void setProfilePictureRequired(boolean profilePictureRequired) {
        appPrefs.edit().putBoolean(PROFILE_PICTURE_REQUIRED, profilePictureRequired).apply();
    }

    public void setPickUpOnly(boolean pickUpOnly) {
        appPrefs.edit().putBoolean(PICK_UP_ONLY, pickUpOnly).apply();
    }

    /**
     * Whether the admin asks users to upload documents.
     */
    public boolean isUploadDocumentsMandatory() {
        // Compared with isDocumentUploaded from the user file, since the two flags live in
        // different files.
        return appPrefs.getBoolean(UPLOAD_DOCUMENTS_MANDATORY, false);
    }

    public void setUploadDocumentsMandatory(boolean uploadDocumentsMandatory) {
        appPrefs.edit().putBoolean(UPLOAD_DOCUMENTS_MANDATORY, uploadDocumentsMandatory).apply();
    }

    public String getGoogleKey() {
        // getGoogleApiKey and getApiKey read this same key.
        return appPrefs.getString(GOOGLE_KEY, "");
    }

    public String getGoogleApiKey() {
        return getGoogleKey();
    }

    public String getApiKey() {
        return getGoogleKey();
    }

    public void setGoogleKey(String googleKey) {
        appPrefs.edit().putString(GOOGLE_KEY, googleKey).apply();
    }

    public boolean isLoginByEmail() {
        // The three login-by flags all default to false, so before the settings arrive no login
        // method reads as enabled.
        return appPrefs.getBoolean(LOGIN_BY_EMAIL, false);
    }

    public void setLoginByEmail(boolean loginByEmail) {
        appPrefs.edit().putBoolean(LOGIN_BY_EMAIL, loginByEmail).apply();
    }

    public boolean isLoginByPhone() {
        return appPrefs.getBoolean(LOGIN_BY_PHONE, false);
    }

    public void setLoginByPhone(boolean loginByPhone) {
        appPrefs.edit().putBoolean(LOGIN_BY_PHONE, loginByPhone).apply();
    }

    public boolean isLoginBySocial() {
        return appPrefs.getBoolean(LOGIN_BY_SOCIAL, false);
    }

    public boolean isSocialLoginEnabled() {
        return isLoginBySocial();
    }

    public void setLoginBySocial(boolean loginBySocial) {
        appPrefs.edit().putBoolean(LOGIN_BY_SOCIAL, loginBySocial).apply();
    }

    public String getAdminEmail() {
        return appPrefs.getString(ADMIN_CONTACT_EMAIL, "");
    }

    public void setAdminContactEmail(String adminContactEmail) {
        appPrefs.edit().putString(ADMIN_CONTACT_EMAIL, adminContactEmail).apply();
    }

    /**
     * Reads the admin contact phone key; its setter is setAdminContactPhone.
     */
    public String getContactNumber() {
        return appPrefs.getString(ADMIN_CONTACT_PHONE, "");
    }

    public void setAdminContactPhone(String adminContactPhone) {
        appPrefs.edit().putString(ADMIN_CONTACT_PHONE, adminContactPhone).apply();
    }

    public boolean isReferralEnabled() {
        return appPrefs.getBoolean(USE_REFERRAL, false);
    }

    public void setUseReferral(boolean useReferral) {
        appPrefs.edit().putBoolean(USE_REFERRAL, useReferral).apply();
    }

    public String getPolicyUrl() {
        return appPrefs.getString(PRIVACY_POLICY_URL, "");
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        appPrefs.edit().putString(PRIVACY_POLICY_URL, privacyPolicyUrl).apply();
    }

    public String getTermsAndConditionsUrl() {
        return appPrefs.getString(TERMS_AND_CONDITION_URL, "");
    }

    public String getTermsUrl() {
        return getTermsAndConditionsUrl();
    }

    public void setTermsAndConditionUrl(String termsAndConditionUrl) {
        appPrefs.edit().putString(TERMS_AND_CONDITION_URL, termsAndConditionUrl).apply();
    }

    public int getPhoneMaxLength() {
        // Falls back to 15 while no limit is stored; a stored limit of 10 makes this return 10.
        return appPrefs.getInt(MAX_PHONE_LENGTH, DEFAULT_MAX_PHONE_LENGTH);
    }

    public void setMaxPhoneNumberLength(int maxPhoneLength) {
        appPrefs.edit().putInt(MAX_PHONE_LENGTH, maxPhoneLength).apply();
    }

    public void setMaxPhoneLength(int maxPhoneLength) {
        setMaxPhoneNumberLength(maxPhoneLength);
    }

    public int getPhoneMinLength() {
        // Falls back to 7 while no limit is stored; keep min no larger than max when storing
        // either.
        return appPrefs.getInt(MIN_PHONE_LENGTH, DEFAULT_MIN_PHONE_LENGTH);
    }

    public void setMinPhoneNumberLength(int minPhoneLength) {
        appPrefs.edit().putInt(MIN_PHONE_LENGTH, minPhoneLength).apply();
    }

    public void setMinPhoneLength(int minPhoneLength) {
        setMinPhoneNumberLength(minPhoneLength);
    }

    // ---- device and user choices ----

    public String getDeviceId() {
        return appPrefs.getString(DEVICE_ID, "");
    }

    public String getAndroidId() {
        // Returns the cart token (which itself falls back to the device id), not the DEVICE_ID
        // key; after setCartUniqueToken this returns the stored cart token.
        return getCartUniqueToken();
    }

    public void setDeviceId(String deviceId) {
        appPrefs.edit().putString(DEVICE_ID, deviceId).apply();
    }

    /**
     * The FCM registration token.
     */
    public String getDeviceToken() {
        return appPrefs.getString(DEVICE_TOKEN, "");
    }

    public void saveFcmToken(String token) {
        // Kept in the app file, so the FCM token survives logout and need not be fetched again.
        appPrefs.edit().putString(DEVICE_TOKEN, token).apply();
    }

    public String getLanguageCode() {
        // getLanguage reads the same key; this value is what LocaleWrapper.wrap receives as the
        // language code.
        return appPrefs.getString(LANGUAGE_CODE, DEFAULT_LANGUAGE_CODE);
    }

    public String getLanguage() {
        return getLanguageCode();
    }

    public void setLanguageCode(String languageCode) {
        appPrefs.edit().putString(LANGUAGE_CODE, languageCode).apply();
    }

    public boolean isStoreImageEnabled() {
        // Defaults to true, so store images show until the user turns them off; four getter names
        // read this key.
        return appPrefs.getBoolean(STORE_IMAGE_ENABLED, true);
    }

    public boolean isLoadStoreImage() {
        return isStoreImageEnabled();
    }

    public boolean isLoadImage() {
        return isStoreImageEnabled();
    }

    public boolean isShowImage() {
        return isStoreImageEnabled();
    }

    public void setStoreImageEnabled(boolean enabled) {
        appPrefs.edit().putBoolean(STORE_IMAGE_ENABLED, enabled).apply();
    }

    public boolean isProductImageEnabled() {
        // Defaults to true, read by three getter names.
        return appPrefs.getBoolean(PRODUCT_IMAGE_ENABLED, true);
    }

    public boolean isLoadProductImage() {
        return isProductImageEnabled();
    }

    public boolean isShowProductImage() {
        return isProductImageEnabled();
    }

    public void setProductImageEnabled(boolean enabled) {
        appPrefs.edit().putBoolean(PRODUCT_IMAGE_ENABLED, enabled).apply();
    }

    public boolean isPushSoundEnabled() {
        // Defaults to true, so push sounds play until turned off.
        return appPrefs.getBoolean(PUSH_SOUND_ENABLED, true);
    }

    public void setPushSoundEnabled(boolean enabled) {
        appPrefs.edit().putBoolean(PUSH_SOUND_ENABLED, enabled).apply();
    }

    public boolean isWelcomeShown() {
        // false on a fresh install, so the welcome screen shows until setWelcomeShown(true) is
        // stored.
        return appPrefs.getBoolean(WELCOME_SHOWN, false);
    }

    public void setWelcomeShown(boolean welcomeShown) {
        appPrefs.edit().putBoolean(WELCOME_SHOWN, welcomeShown).apply();
    }

    public int getNotificationCount() {
        // 0 while the key is absent.
        return appPrefs.getInt(NOTIFICATION_COUNT, 0);
    }
}
