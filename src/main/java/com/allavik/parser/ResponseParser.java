/*
 * Singleton that turns Retrofit responses into app state and display data. Each parser first calls
 * isResponseOk, which shows an HTTP error toast and dismisses the progress dialog on failure. Raw
 * distance-matrix and geocode JSON is read into string maps. Settings and user data are copied
 * into SessionManager, while cart, city, store and ad data fill the CurrentBooking singleton.
 * buildInvoiceItems turns an OrderPayment into ordered Invoice rows through createInvoiceItem and
 * buildSubtitle. init(Context) must run before any method that reads preferences or context,
 * because both fields are assigned only there.
 */
package com.allavik.parser;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.goeat.user.R;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.Cities;
import com.allavik.models.datamodels.City;
import com.allavik.models.datamodels.Countries;
import com.allavik.models.datamodels.Invoice;
import com.allavik.models.datamodels.OrderPayment;
import com.allavik.models.datamodels.SpecificationSubItem;
import com.allavik.models.datamodels.Specifications;
import com.allavik.models.datamodels.User;
import com.allavik.models.responsemodels.AppSettingDetailResponse;
import com.allavik.models.responsemodels.CartResponse;
import com.allavik.models.responsemodels.CityResponse;
import com.allavik.models.responsemodels.CountriesResponse;
import com.allavik.models.responsemodels.DeliveryStoreResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.SessionManager;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses HTTP/REST responses and maps them to application models.
 */
public class ResponseParser {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * returns this one object.
     */
    private static ResponseParser instance = new ResponseParser();

    /**
     * Shared date formats, all built with Locale.US so digits and month names stay the same on
     * every device locale. Only utcFormat has a fixed time zone (UTC); the others use the device's
     * default zone.
     */
    public SimpleDateFormat utcFormat, dateFormat, timeFormat, monthYearFormat, dateTimeFormat, dayFormat, time12Format, shortDateFormat, longDateFormat, hourMinuteFormat, dateTime12Format;

    /**
     * priceFormat always shows two decimals, so 3.456 becomes "3.46" and 7 becomes "7.00".
     * decimalFormat is the same object, not a copy, so changing one's pattern changes the other.
     * integerFormat drops the fraction.
     */
    public DecimalFormat priceFormat, integerFormat, decimalFormat;
    /**
     * Assigned only by init; used for error toasts and for resolving string resources in
     * buildInvoiceItems.
     */
    private Context context;

    private ResponseParser() {
        utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Only this format is pinned to UTC, matching the literal 'Z' in its pattern; without it,
        // parsed times would be shifted by the device's offset.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        dayFormat = new SimpleDateFormat("d", Locale.US);
        time12Format = new SimpleDateFormat("h:mm a", Locale.US);
        shortDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        longDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
        hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // US symbols keep the decimal separator a dot, so "0.00" output does not turn into "3,46"
        // on locales that use a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        priceFormat = new DecimalFormat("0.00", symbols);
        // Alias of priceFormat: both names refer to one DecimalFormat instance.
        decimalFormat = priceFormat;
        integerFormat = new DecimalFormat("0", symbols);
        dateTime12Format = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);
    }

    /**
     * SessionManager obtained in init; saveAppSettings and saveUserData write through it, so it
     * must be set before they run.
     */
    private SessionManager preferences;

    /**
     * Creates an {@code Invoice} row for a single fare component.
     * <p>
     * The subtitle contains the base amount (if greater than 0) and an optional quantity unit, formatted as {@code "base/unit"}.
     * The value is formatted with a {@code DecimalFormat} and prefixed with the currency symbol/code.
     */
    private Invoice createInvoiceItem(String title, double amount, String currency, double subBase, String subUnitPrefix, double subUnits, String subUnitSuffix) {
        // The price text is the currency followed by the two-decimal amount, e.g. "$" and 12.5
        // give "$12.50". Note the argument order: subUnitPrefix, subBase, subUnits, subUnitSuffix
        // are passed on as buildSubtitle's prefix, base, quantity, unit.
        Invoice invoice = new Invoice();
        invoice.setPrice(currency + priceFormat.format(amount));
        invoice.setSubTitle(buildSubtitle(subUnitPrefix, subBase, subUnits, subUnitSuffix));
        invoice.setTitle(title);
        return invoice;
    }

    /**
     * Builds the subtitle string combining an optional base amount and optional quantity unit.
     * <p>
     * Behavior:
     * <ul>
     *   <li>Always includes {@code prefix} at the start.</li>
     *   <li>Appends the formatted base amount if it is greater than 0.</li>
     *   <li>Appends a {@code '/'} separator, the formatted quantity (if greater than 1), and the unit suffix when {@code unit} is not empty.</li>
     * </ul>
     *
     * @param prefix   Text inserted at the beginning of the subtitle.
     * @param base     Base amount (e.g., per-unit base price). Included only if greater than 0.
     * @param quantity Quantity associated with the base. Included (formatted) only if greater than 1 in combination with {@code unit}.
     * @param unit     Unit label (e.g., "km", "mins"). When non-empty, adds a separator and optional quantity.
     * @return The composed subtitle string.
     * @implNote Uses {@code priceFormat} for formatting {@code base} and {@code quantity}.
     */
    private String buildSubtitle(String prefix, Double base, Double quantity, String unit) {
        // Worked example: prefix "$", base 1.5, quantity 3, unit "km" gives "$1.50/3.00km". With
        // quantity 1 it gives "$1.50/km", and with base 0 and empty unit only the prefix remains.
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        if (base > 0) {
            builder.append(priceFormat.format(base));
        }
        if (!TextUtils.isEmpty(unit)) {
            builder.append("/");
            if (quantity > 1) {
                builder.append(priceFormat.format(quantity));
            }
            builder.append(unit);
        }
        return builder.toString();
    }

    /**
     * Straight-line distance in meters from the first pickup address to the delivery point. The
     * location list is read as index 0 then index 1, passed as latitude and longitude. It needs
     * CurrentBooking to hold at least one pickup address with a location and a delivery LatLng,
     * which saveCart sets.
     */
    private float getPickupDistance() {
        float[] distance = new float[1];
        CurrentBooking booking = CurrentBooking.getInstance();
        // Location.distanceBetween writes the distance in meters into results[0]; the one-element
        // array is enough because only that slot is read.
        Location.distanceBetween(booking.getPickupAddresses().get(0).getLocation().get(0), booking.getPickupAddresses().get(0).getLocation().get(1), booking.getDeliveryLatLng().latitude, booking.getDeliveryLatLng().longitude, distance);
        return distance[0];
    }

    // Estimated travel time in seconds at an average speed of 30 km/h.
    private double estimateDurationSeconds(float distanceMeters) {
        // Worked example: 15000 m gives 15000 × 60 / 30000 = 30 minutes, then × 60 = 1800 seconds.
        return ((distanceMeters * 60f) / 30000f) * 60d;
    }


    /**
     * No lazy creation or locking is needed because the instance already exists when the class
     * loads.
     */
    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * Validates an API response.
     *
     * @param responseModelCall The API response.
     * @return {@code true} if the response is successful; otherwise {@code false}.
     */
    public boolean isResponseOk(Response<?> responseModelCall) {
        // On failure this hands code() to the error toast and dismisses the progress dialog. Callers
        // that get false therefore need not do either.
        if (responseModelCall.isSuccessful()) {
            // Success here means only an HTTP 2xx status; callers still check the body's own
            // success flag.
            return true;
        }
        // Uses the context stored by init, so the toast depends on init having run.
        AppUtils.showHttpErrorToast(responseModelCall.code(), context);
        AppUtils.dismissProgressDialog();
        return false;
    }

    /**
     * Alias of isResponseOk with the same toast and dialog side effects.
     */
    public boolean isSuccessful(Response<?> response) { return isResponseOk(response); }

    /**
     * Another alias of isResponseOk; all three names behave the same.
     */
    public boolean isValidResponse(Response<?> response) { return isResponseOk(response); }

    /**
     * Parse's distance matrix response.
     */
    public HashMap<String, String> parseDistanceMatrix(Response<ResponseBody> response) {
        // Returns null when the HTTP call fails, when the top-level status is not "OK", or when
        // the body cannot be read or parsed. Otherwise it returns a map with exactly four keys:
        // destination_addresses, distance, duration, origin_addresses.
        if (isResponseOk(response)) {
            HashMap<String, String> distanceMatrixData = new HashMap<String, String>();
            try {
                // The body stream can be read only once, so the text is kept in jsonData for both
                // logging and parsing.
                final String jsonData = response.body().string();
                AppLog.logInfo("DISTANCE_MATRIX", jsonData);
                JSONObject jsonRootObject = new JSONObject(jsonData);
                if (jsonRootObject.getString("status").equals("OK")) {
                    String destination_addresses = jsonRootObject.getJSONArray("destination_addresses").getString(0);
                    String origin_addresses = jsonRootObject.getJSONArray("origin_addresses").getString(0);
                    // Only the first row's first element is read, so the result describes a single
                    // origin–destination pair.
                    JSONObject jsonElementObj = jsonRootObject.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
                    String distance, duration;
                    // Values come from the API as meters and seconds. When the element status is
                    // not "OK", the straight-line fallback below produces the same units so
                    // callers need not tell the two apart.
                    if (jsonElementObj.getString("status").equals("OK")) {
                        distance = jsonElementObj.getJSONObject("distance").getString("value");
                        duration = jsonElementObj.getJSONObject("duration").getString("value");
                    } else {
                        float distanceMeters = getPickupDistance();
                        // "%.0f" rounds to a whole number, e.g. 1800.0 seconds becomes "1800".
                        // This path needs the pickup and delivery coordinates already in
                        // CurrentBooking.
                        duration = String.format("%.0f", estimateDurationSeconds(distanceMeters));
                        distance = String.format("%.0f", distanceMeters);
                    }
                    distanceMatrixData.put("destination_addresses", destination_addresses);
                    distanceMatrixData.put("distance", distance);
                    distanceMatrixData.put("duration", duration);
                    distanceMatrixData.put("origin_addresses", origin_addresses);
                    return distanceMatrixData;
                }
            } catch (JSONException e) {
                AppLog.logError("ParseContent", e);
            } catch (IOException e) {
                AppLog.logError("ParseContent", e);
            }
        }
        return null;
    }

    /**
     * Parses geocode response
     */
    public HashMap<String, String> parseGoogleGeocode(Response<ResponseBody> response) { return parseGeocode(response); }

    /**
     * Returns null on HTTP failure, on a non-"OK" status or on a parse error, and a map otherwise.
     * The map always has lat, lng and formatted_address; the component keys are present only when
     * a matching component exists. The progress dialog is dismissed on the HTTP-failure and non-OK
     * paths, but not when parsing throws.
     */
    public HashMap<String, String> parseGeocode(Response<ResponseBody> response) {
        if (isResponseOk(response)) {
            HashMap<String, String> geocodeData = new HashMap<String, String>();
            try {
                final String jsonData = response.body().string();
                AppLog.logInfo("GEOCODE", jsonData);
                JSONObject jsonRootObject = new JSONObject(jsonData);
                if (jsonRootObject.getString("status").equals("OK")) {
                    // Only the first result is used; other candidate matches are ignored.
                    JSONObject jsonObject = jsonRootObject.getJSONArray("results").getJSONObject(0);
                    JSONArray addressComponentArray = jsonObject.getJSONArray("address_components");
                    JSONObject geometryObject = jsonObject.getJSONObject("geometry");
                    // Coordinates are stored as strings exactly as getString returns them, so
                    // callers must parse them back to numbers.
                    geocodeData.put("lat", geometryObject.getJSONObject("location").getString("lat"));
                    geocodeData.put("lng", geometryObject.getJSONObject("location").getString("lng"));
                    geocodeData.put("formatted_address", jsonObject.getString("formatted_address"));
                    // Each component is classified only by the first entry of its types array. A
                    // later component with the same first type overwrites the earlier value in the
                    // map.
                    int length = addressComponentArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject addressComponentObject = addressComponentArray.getJSONObject(i);
                        JSONArray typesArray = addressComponentObject.getJSONArray("types");
                        if (typesArray.length() > 0) {
                            if ("locality".equals(typesArray.get(0).toString())) {
                                geocodeData.put("locality", addressComponentObject.getString("long_name"));
                            } else if ("administrative_area_level_2".equals(typesArray.get(0).toString())) {
                                geocodeData.put("administrative_area_level_2", addressComponentObject.getString("long_name"));
                            } else if ("administrative_area_level_1".equals(typesArray.get(0).toString())) {
                                //noinspection SpellCheckingInspection
                                geocodeData.put("administrative_area_level_1", addressComponentObject.getString("long_name"));
                                // city_code comes from the short_name of the first-level
                                // administrative area, not from the locality.
                                geocodeData.put("city_code", addressComponentObject.getString("short_name"));
                            } else if ("country".equals(typesArray.get(0).toString())) {
                                geocodeData.put("country", addressComponentObject.getString("long_name"));
                                geocodeData.put("country_code", addressComponentObject.getString("short_name"));
                            } else if ("postal_code".equals(typesArray.get(0).toString())) {
                                geocodeData.put("postal_code", addressComponentObject.getString("long_name"));
                            }
                        }
                    }
                    return geocodeData;

                } else {
                    // Reached when HTTP succeeded but the status is not "OK". isResponseOk did not
                    // dismiss the dialog in that case, so it is done here before null is returned.
                    AppUtils.dismissProgressDialog();
                }
            } catch (JSONException e) {
                AppLog.logError("ParseContent", e);
            } catch (IOException e) {
                AppLog.logError("ParseContent", e);
            }
        }
        return null;
    }


    /**
     * Parses Setting detail.
     */
    public boolean saveAppSettings(Response<AppSettingDetailResponse> responseModelCall) {
        // Logging runs before the HTTP check, so failed responses are also logged.
        AppLog.logInfo("SETTING_DETAIL", ApiClient.toJson(responseModelCall.body()));
        if (isResponseOk(responseModelCall)) {
            // The body carries its own success flag apart from the HTTP status. When it is false,
            // an error-code toast is shown and false is returned without touching preferences.
            if (responseModelCall.body().isSuccess()) {
                // Each setting is copied into SessionManager, which requires init to have run.
                preferences.setShowOptionalField(responseModelCall.body().isShowOptionalField());
                preferences.setEmailVerification(responseModelCall.body().isVerifyEmail());
                preferences.setPhoneVerification(responseModelCall.body().isVerifyPhone());
                preferences.setProfilePictureRequired(responseModelCall.body().isProfilePictureRequired());
                preferences.setPickUpOnly(responseModelCall.body().isPickUpOnly());
                preferences.setUploadDocumentsMandatory(responseModelCall.body().isUploadDocumentsMandatory());
                preferences.setGoogleKey(responseModelCall.body().getGoogleKey());
                preferences.setLoginByEmail(responseModelCall.body().isLoginByEmail());
                preferences.setLoginByPhone(responseModelCall.body().isLoginByPhone());
                preferences.setAdminContactEmail(responseModelCall.body().getAdminContactEmail());
                preferences.setUseReferral(responseModelCall.body().isUseReferral());
                preferences.setLoginBySocial(responseModelCall.body().isLoginBySocial());
                preferences.setAdminContactPhone(responseModelCall.body().getAdminContactPhoneNumber());
                preferences.setPrivacyPolicyUrl(responseModelCall.body().getPrivacyPolicyUrl());
                preferences.setTermsAndConditionUrl(responseModelCall.body().getTermsAndConditionUrl());
                return true;
            } else {
                AppUtils.showErrorCodeToast(responseModelCall.body().getErrorCode(), context);
            }
        }
        return false;
    }

    /**
     * Parses cart details.
     */
    public void saveCart(Response<CartResponse> response) {
        // Returns nothing. Callers see the outcome only through CurrentBooking, which changes only
        // when both the HTTP status and the body's success flag are good.
        if (isResponseOk(response)) {

            if (response.body().isSuccess()) {
                AppLog.logInfo("CART_RESPONSE", new Gson().toJson(response.body()));
                CurrentBooking o = CurrentBooking.getInstance();
                // The cart is cleared before refilling so data from an earlier cart response is
                // not mixed with this one.
                o.clearCart();
                o.setCartCityId(response.body().getCityId());
                o.setCartId(response.body().getCartId());


                o.setCartCurrency(response.body().getCurrency());
                // Only the first pickup and first destination address are used; the lists must
                // hold at least one entry.
                o.setPickupAddresses(response.body().getPickupAddresses().get(0));
                Addresses addresses = response.body().getDestinationAddresses().get(0);
                o.setDeliveryAddress(addresses.getAddress());
                // The location list is read as index 0 for latitude and index 1 for longitude.
                // When the list is null or empty, no delivery LatLng is set here.
                if (addresses.getLocation() != null && addresses.getLocation().size() > 0) {
                    o.setDeliveryLatLng(new LatLng(addresses.getLocation().get(0), addresses.getLocation().get(1)));
                }
                o.setDestinationAddresses(response.body().getDestinationAddresses().get(0));

                // For each product, a new CartProducts is built from the product detail instead of
                // reusing the response object, and its items are rebuilt below.
                for (CartProducts productsCart : response.body().getCart().getProducts()) {
                    CartProducts cartProduct = new CartProducts();
                    cartProduct.setProductName(productsCart.getCartProductItemDetail().getName());
                    cartProduct.setUniqueId(productsCart.getCartProductItemDetail().getUniqueId());
                    cartProduct.setProductId(productsCart.getCartProductItemDetail().getId());
                    ArrayList<CartProductItems> cartItems = new ArrayList<>();
                    double itemTotalPrice = 0d;

                    for (CartProductItems storeItem : productsCart.getItems()) {
                        // Stamps the cart currency onto the response's product item before that
                        // item is registered in CurrentBooking.
                        storeItem.getProductItem().setCurrency(response.body().getCurrency());
                        o.setCartProductItemWithAllSpecificationList(storeItem.getProductItem());
                        ArrayList<Specifications> orderedSpecificationArrayList = new ArrayList<>();
                        CartProductItems cartItemModel = new CartProductItems();
                        cartItemModel.setImageUrl(storeItem.getProductItem().getImageUrl());
                        cartItemModel.setItemId(storeItem.getProductItem().getId());
                        cartItemModel.setItemName(storeItem.getProductItem().getName());
                        cartItemModel.setItemPrice(storeItem.getProductItem().getPrice());
                        cartItemModel.setItemNote(storeItem.getItemNote());
                        cartItemModel.setDetails(storeItem.getProductItem().getDetails());
                        cartItemModel.setQuantity(storeItem.getQuantity());
                        cartItemModel.setUniqueId(storeItem.getUniqueId());
                        // Unit price without specifications; options are added to it below.
                        double storeItemPrice = storeItem.getProductItem().getPrice();
                        List<Specifications> specificationArrayList = storeItem.getSpecifications();
                        List<Specifications> storeSpecificationArrayList = storeItem.getProductItem().getSpecifications();
                        int cartSpecificationArrayListSize = specificationArrayList.size();
                        double specificationTotalPrice = 0d;

                        // Each specification chosen in the cart is matched by unique id to the
                        // store's specification. Within that specification, each chosen sub-item
                        // is matched to the store's sub-item. Prices and sub-item objects are
                        // taken from the store side, not from the cart side.
                        for (int j = 0; j < cartSpecificationArrayListSize; j++) {

                            Specifications orderedSpecification = null;
                            int storeSpecificationArrayListSize = storeSpecificationArrayList.size();
                            for (int i = 0; i < storeSpecificationArrayListSize; i++) {



                                if (specificationArrayList.get(j).getUniqueId() == storeSpecificationArrayList.get(i).getUniqueId()) {
                                    // Reset for each matching store specification, so a match
                                    // without priced sub-items does not keep a result from an
                                    // earlier pass.
                                    orderedSpecification = null;
                                    ArrayList<SpecificationSubItem> orderedSubSpecificationArrayList = new ArrayList<>();
                                    List<SpecificationSubItem> cartSubSpecificationArrayList = specificationArrayList.get(j).getList();
                                    List<SpecificationSubItem> storeSubSpecificationArrayList = storeSpecificationArrayList.get(i).getList();
                                    int cartSubSpecificationArrayListSize = cartSubSpecificationArrayList.size();
                                    int storeSubSpecificationArrayListSize = storeSpecificationArrayList.get(i).getList().size();
                                    double specificationPrice = 0d;
                                    for (int k = 0; k < cartSubSpecificationArrayListSize; k++) {
                                        for (int l = 0; l < storeSubSpecificationArrayListSize; l++) {
                                            // The inner break stops at the first store sub-item
                                            // with the same id, so each cart sub-item is counted
                                            // at most once.
                                            if (cartSubSpecificationArrayList.get(k).getUniqueId() == storeSubSpecificationArrayList.get(l).getUniqueId()) {
                                                specificationPrice = specificationPrice + (storeSubSpecificationArrayList.get(l).getPrice());
                                                specificationTotalPrice = specificationTotalPrice + (storeSubSpecificationArrayList.get(l).getPrice());
                                                orderedSubSpecificationArrayList.add(storeSubSpecificationArrayList.get(l));
                                                break;
                                            }
                                        }
                                    }
                                    // A specification is kept only if at least one of its
                                    // sub-items matched. One with no matching sub-items is dropped
                                    // from the ordered list.
                                    if (!orderedSubSpecificationArrayList.isEmpty()) {

                                        orderedSpecification = new Specifications();
                                        orderedSpecification.setList(orderedSubSpecificationArrayList);
                                        orderedSpecification.setName(storeSpecificationArrayList.get(i).getName());
                                        orderedSpecification.setPrice(specificationPrice);
                                        orderedSpecification.setType(storeSpecificationArrayList.get(i).getType());
                                        orderedSpecification.setUniqueId(storeSpecificationArrayList.get(i).getUniqueId());
                                    }
                                    // Stops scanning store specifications after the first one with
                                    // the matching id.
                                    break;
                                }
                            }

                            if (orderedSpecification != null) {
                                orderedSpecificationArrayList.add(orderedSpecification);
                            }
                        }


                        cartItemModel.setSpecifications(orderedSpecificationArrayList);
                        cartItemModel.setTotalSpecificationPrice(specificationTotalPrice);


                        // Worked example: item price 10, two chosen sub-items priced 1.5 and 0.5,
                        // quantity 3. specificationTotalPrice is 2.0, so this line gives (10 + 2)
                        // × 3 = 36, which is added to the product's running total.
                        double currentItemTotalPrice = (storeItemPrice + specificationTotalPrice) * storeItem.getQuantity();
                        itemTotalPrice = itemTotalPrice + currentItemTotalPrice;
                        cartItemModel.setTotalItemAndSpecificationPrice(currentItemTotalPrice);

                        // Per-unit price with options, not multiplied by quantity: 12 in the
                        // example above.
                        cartItemModel.setTotalPrice(cartItemModel.getItemPrice() + cartItemModel.getTotalSpecificationPrice());
                        double tax = 0;
                        // The rate is either the item's own tax or one cart-wide tax, depending on
                        // the body's isUseItemTax flag.
                        if (response.body().isUseItemTax()) {
                            tax = storeItem.getProductItem().getTax();
                        } else {
                            tax = response.body().getTax();
                        }
                        cartItemModel.setTax(tax);
                        // With price 10, options 2, tax 5 and quantity 3: item tax 0.5 and option
                        // tax 0.1 give a per-unit total tax of 0.6, and 0.6 × 3 = 1.8 for the
                        // line.
                        cartItemModel.setItemTax(calculateTax(cartItemModel.getItemPrice(), cartItemModel.getTax()));
                        cartItemModel.setTotalSpecificationTax(calculateTax(cartItemModel.getTotalSpecificationPrice(), cartItemModel.getTax()));
                        cartItemModel.setTotalTax(cartItemModel.getItemTax() + cartItemModel.getTotalSpecificationTax());
                        cartItemModel.setTotalItemTax(cartItemModel.getTotalTax() * cartItemModel.getQuantity());
                        cartItems.add(cartItemModel);
                    }


                    cartProduct.setItems(cartItems);
                    // Sum of every item's quantity-weighted price with options in this product,
                    // e.g. 36 for the single item in the example above.
                    cartProduct.setTotalProductItemPrice(itemTotalPrice);
                    // The store id is set from each product's detail in turn as products are
                    // added.
                    o.setSelectedStoreId(productsCart.getCartProductItemDetail().getStoreId());
                    o.setCartProduct(cartProduct);
                }
            }
        }
    }

    /**
     * Calculates tax for an amount.
     */
    private double calculateTax(double amount, double tax) {
        // The tax is a percentage: amount 200 and tax 7.5 give 200 × 7.5 × 0.01 = 15.
        return ((amount * tax) * .01);
    }



    /**
     * Parses cities.
     */
    public ArrayList<Cities> parseCities(Response<CityResponse> responseModelCall) {
        // Returns null only when the HTTP call fails. Otherwise it returns a list that is empty
        // when the body reports failure or holds no cities. The progress dialog is dismissed
        // before the body is checked.
        if (isResponseOk(responseModelCall)) {
            AppUtils.dismissProgressDialog();
            ArrayList<Cities> cities;
            if (responseModelCall.body().isSuccess()) {
                // The cast requires the list held by the response to be an ArrayList at runtime.
                cities = (ArrayList<Cities>) responseModelCall.body().getCities();
                if (cities == null) {
                    cities = new ArrayList<>();
                }
            } else {
                AppUtils.showErrorCodeToast(responseModelCall.body().getErrorCode(), context);
                cities = new ArrayList<>();
            }
            return cities;
        }
        return null;
    }

    /**
     * Parses countries.
     */
    public ArrayList<Countries> parseCountries(Response<CountriesResponse> responseModelCall) {
        // Same contract as parseCities: null on HTTP failure, otherwise a list that may be empty,
        // with the error-code toast shown when the body reports failure.
        if (isResponseOk(responseModelCall)) {
            AppUtils.dismissProgressDialog();
            ArrayList<Countries> countries;

            if (responseModelCall.body().isSuccess()) {
                countries = (ArrayList<Countries>) responseModelCall.body().getCountries();
                if (countries == null) {
                    countries = new ArrayList<>();
                }
            } else {
                AppUtils.showErrorCodeToast(responseModelCall.body().getErrorCode(), context);
                countries = new ArrayList<>();
            }
            return countries;
        }
        return null;
    }

    /**
     * Parses delivery Stores.
     */
    public boolean saveDeliveryStores(Response<DeliveryStoreResponse> responseModelCall) {
        // On success it replaces the store list, city and payment options, currency, city data,
        // time zone and ads in CurrentBooking, then returns true.
        if (isResponseOk(responseModelCall)) {
            if (responseModelCall.body().isSuccess()) {
                CurrentBooking o = CurrentBooking.getInstance();
                // The old store list is emptied before the new one is set.
                o.getDeliveryStoreList().clear();
                City city = responseModelCall.body().getCity();
                o.setBookCityId(city.getId());
                o.setBookCountryId(city.getCountryId());
                o.setCashPaymentMode(city.isIsCashPaymentMode());
                o.setOtherPaymentMode(city.isIsOtherPaymentMode());
                o.setPromoApplyForCash(city.isIsPromoApplyForCash());
                o.setPromoApplyForOther(city.isIsPromoApplyForOther());
                o.setCurrentCity(city.getCityName());
                o.setDeliveryStoreList((ArrayList) responseModelCall.body().getDeliveries());
                o.setCurrency(responseModelCall.body().getCurrencySign());
                o.setCity1(responseModelCall.body().getCityData().getCity1());
                o.setCity2(responseModelCall.body().getCityData().getCity2());
                o.setCity3(responseModelCall.body().getCityData().getCity3());
                o.setCityCode(responseModelCall.body().getCityData().getCityCode());
                o.setCountry(responseModelCall.body().getCityData().getCountry());
                o.setCountryCode(responseModelCall.body().getCityData().getCountryCode());
                o.setCountryCode2(responseModelCall.body().getCityData().getCountryCode2());
                o.setPaymentLongitude(responseModelCall.body().getCityData().getLongitude());
                o.setPaymentLatitude(responseModelCall.body().getCityData().getLatitude());
                o.setTimeZone(responseModelCall.body().getCity().getTimezone());
                // Ads are cleared first so a response without ads leaves an empty list instead of
                // ads from the previous city.
                o.getAds().clear();
                if (responseModelCall.body().getAds() != null) {
                    o.setAds(responseModelCall.body().getAds());
                }
                AppUtils.dismissProgressDialog();

                return true;
            } else {
                // On body failure, the city id is set to the empty string and stores and ads are
                // cleared, so screens do not keep showing the previous city's data.
                CurrentBooking.getInstance().setBookCityId("");
                CurrentBooking.getInstance().getDeliveryStoreList().clear();
                CurrentBooking.getInstance().getAds().clear();
                AppUtils.showErrorCodeToast(responseModelCall.body().getErrorCode(), context);
                AppUtils.dismissProgressDialog();
            }

        }
        // Runs on every path that returns false, including the HTTP-failure path where
        // isResponseOk has already dismissed the dialog.
        AppUtils.dismissProgressDialog();
        return false;
    }

    /**
     * Builds a list of {@link Invoice} line items (invoice rows) for an order.
     * <p>
     * This method sets {@link CurrentBooking#setOrderPaymentId} and, based on the {@link OrderPayment}
     * data, adds non-zero fare components in a consistent order:
     * <ol>
     *   <li>Base price</li>
     *   <li>Distance price</li>
     *   <li>Time-based price</li>
     *   <li>Cart (item) price</li>
     *   <li>Service fee</li>
     *   <li>Store service price (or a special value when stores pay delivery fees)</li>
     *   <li>Service tax (shown as {@code percent%} in the subtitle)</li>
     *   <li>Surge pricing</li>
     *   <li>Store tax</li>
     *   <li>Total order price</li>
     *   <li>Promo (shown only when {@code isShowPromo} is true)</li>
     *   <li>Refund (if any)</li>
     * </ol>
     *
     * <p><b>Special display flags:</b><br>
     * If {@link OrderPayment#getPromoPayment()} equals {@code 2}, the promo row title is replaced by a
     * “cash back provided upon completion” message.
     *
     * <p><b>Unit labels:</b><br>
     * The unit string for “mile/km” is selected from resources based on {@link OrderPayment#isDistanceUnitMile()}.
     *
     * @param orderPayment The payment and fare breakdown for the order.
     * @param currency     Currency symbol or code to prefix each amount (e.g., {@code "$"}, {@code "USD"}).
     * @param isShowPromo  Whether to include a promo/cashback row when {@code promoPayment > 0}.
     * @return An {@link ArrayList} of populated {@link Invoice} items, in the order they should be displayed.
     *
     * <p><b>Business rules to keep in mind:</b></p>
     * <ul>
     *   <li>A component is added only when its value is {@code > 0}.</li>
     *   <li>The service price row uses the value {@code -101} when {@code isStorePayDeliveryFees()} is true
     *       and a service price exists.</li>
     *   <li>Service tax row displays the rate as a percentage in the subtitle ({@code tax + "%"}).</li>
     *   <li>Surge row shows the surge factor (e.g., {@code "x1.50"}).</li>
     *   <li>Strings are resolved from resources via {@code context.getResources().getString(R.string...)}.</li>
     * </ul>
     */
    public ArrayList<Invoice> buildInvoiceItems(OrderPayment orderPayment, String currency, boolean isShowPromo) {
        // Side effect: the payment id is stored in CurrentBooking each time rows are built.
        CurrentBooking.getInstance().setOrderPaymentId(orderPayment.getId());

        // Resources come from the context set by init, which must have run.
        String distanceUnit = orderPayment.isDistanceUnitMile() ? context.getResources().getString(R.string.unit_mile) : context.getResources().getString(R.string.unit_km);
        ArrayList<Invoice> invoiceItems = new ArrayList<>();
        if (orderPayment.getTotalBasePrice() > 0) {
            // Subtitle example: currency "$", base price 5, base distance 2, unit "km" gives
            // "$5.00/2.00km". A base distance of 1 or less leaves out the number, giving
            // "$5.00/km".
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_base_price), orderPayment.getTotalBasePrice(), currency, orderPayment.getBasePrice(), currency, orderPayment.getBasePriceDistance(), distanceUnit));
        }
        if (orderPayment.getDistancePrice() > 0) {
            // Quantity 0 leaves out the number, so the subtitle reads like "$1.20/km".
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_distance_price), orderPayment.getDistancePrice(), currency, orderPayment.getPricePerUnitDistance(), currency, 0d, distanceUnit));
        }
        if (orderPayment.getTotalTimePrice() > 0) {
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_time_price), orderPayment.getTotalTimePrice(), currency, orderPayment.getPricePerUnitTime(), currency, 0d, context.getResources().getString(R.string.unit_mins)));
        }
        if (orderPayment.getTotalCartPrice() > 0) {
            // Base 0 and an empty unit make the subtitle only the item-count prefix, i.e. the
            // total item count, a space and the resource string.
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_item_price), orderPayment.getTotalCartPrice(), currency, 0d, orderPayment.getTotalItem() + " " + context.getResources().getString(R.string.text_items), 0d, ""));
        }

        if (orderPayment.getAllavikServicePrice() > 0) {
            invoiceItems.add(createInvoiceItem(
                    context.getResources().getString(R.string.text_service_fee),
                    orderPayment.getAllavikServicePrice(),
                    currency,
                    0d,
                    "",
                    0d,
                    ""));
        }

        if (orderPayment.isStorePayDeliveryFees()) {
            if (orderPayment.getTotalServicePrice() > 0) {
                // The row is still added, but its price text is the currency followed by "-101.00"
                // instead of the real service price.
                invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_service_price), -101d, currency, 0d, "", 0d, ""));
            }
        } else {
            if (orderPayment.getTotalServicePrice() > 0) {
                invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_service_price), orderPayment.getTotalServicePrice(), currency, 0d, "", 0d, ""));
            }
        }
        if (orderPayment.getTotalAdminTaxPrice() > 0) {
            // The subtitle is the service tax rate concatenated with "%"; base 0 and an empty unit
            // add nothing after it.
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_service_tax), orderPayment.getTotalAdminTaxPrice(), currency, 0d, orderPayment.getServiceTax() + "%", 0d, ""));
        }
        if (orderPayment.getTotalSurgePrice() > 0) {
            // Prefix "x" with the surge factor as base gives e.g. "x1.50". When the factor is 0 or
            // less, only "x" remains.
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_surge_price), orderPayment.getTotalSurgePrice(), currency, orderPayment.getSurgeCharges(), "x", 0d, ""));
        }
        if (orderPayment.getTotalStoreTaxPrice() > 0) {
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_tax), orderPayment.getTotalStoreTaxPrice(), currency, 0d, "", 0d, ""));
        }
        if (orderPayment.getTotalOrderPrice() > 0) {
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_total_item_cost), orderPayment.getTotalOrderPrice(), currency, 0d, "", 0d, ""));
        }
        // The row appears only when the promo amount is above 0 and the caller passes isShowPromo
        // true.
        if (orderPayment.getPromoPayment() > 0 && isShowPromo) {
            // The title depends on the promo amount itself: exactly 2 selects the
            // cashback-on-completion text, and any other positive amount selects the promo text.
            String promoTitle = context.getResources().getString(orderPayment.getPromoPayment() == 2 ? R.string.text_cashback_provided_on_completion : R.string.text_promo);
            invoiceItems.add(createInvoiceItem(promoTitle, orderPayment.getPromoPayment(), currency, 0d, "", 0d, ""));
        }
        // Refund is added last, so it always follows the total and promo rows.
        if (orderPayment.getRefundAmount() > 0) {
            invoiceItems.add(createInvoiceItem(context.getResources().getString(R.string.text_refund), orderPayment.getRefundAmount(), currency, 0d, "", 0d, ""));
        }
        return invoiceItems;
    }

    /**
     * Parses user data.
     */
    public boolean saveUserData(Response<UserDataResponse> responseModelCall) {
        // The progress dialog is dismissed on HTTP success before the body flag is checked. On
        // HTTP failure, isResponseOk dismisses it instead.
        if (isResponseOk(responseModelCall)) {
            AppUtils.dismissProgressDialog();
            if (responseModelCall.body().isSuccess()) {
                User user = responseModelCall.body().getUser();
                preferences.setUserId(user.getId());
                preferences.setServerToken(user.getServerToken());
                preferences.setFirstName(user.getFirstName());
                preferences.setLastName(user.getLastName());
                preferences.setAddress(user.getAddress());
                preferences.setZipCode(user.getZipcode());
                preferences.setPhoneNumber(user.getPhone());
                preferences.setCountryPhoneCode(user.getCountryPhoneCode());
                preferences.setEmail(user.getEmail());
                preferences.setImageUrl(user.getImageUrl());
                preferences.setReferralCode(user.getReferralCode());
                // Whole values drop the fraction, so 10.0 becomes "10", while 2.5 stays "2.5".
                preferences.setReferralBonus(((int) responseModelCall.body().getReferralBonusToUser()) == responseModelCall.body().getReferralBonusToUser() ? String.valueOf((int) responseModelCall.body().getReferralBonusToUser()) : String.valueOf(responseModelCall.body().getReferralBonusToUser()));
                preferences.setPhoneNumberVerified(user.isIsPhoneNumberVerified());
                preferences.setEmailVerified(user.isIsEmailVerified());
                preferences.setDocumentUploaded(user.isIsDocumentUploaded());
                preferences.setApproved(user.isIsApproved());
                preferences.setPhoneNumberVerified(user.isIsPhoneNumberVerified());
                preferences.setEmailVerified(user.isIsEmailVerified());
                preferences.setCountryId(user.getCountryId());
                preferences.setCityId(user.getCityId());
                preferences.setWalletCurrencyCode(user.getWalletCurrencyCode());
                preferences.setWalletAmount((float) user.getWallet());
                // Only the first social id is kept. A null or empty list stores the empty string.
                preferences.setSocialId((user.getSocialId() != null && !user.getSocialId().isEmpty()) ? user.getSocialId().get(0) : "");
                // hasNoOrders is true only when the orders list exists and is empty. A null list
                // sets it to false.
                if (user.getOrders() != null) {
                    CurrentBooking.getInstance().setHasNoOrders(user.getOrders().isEmpty());
                } else {
                    CurrentBooking.getInstance().setHasNoOrders(false);
                }
                // Favourites are cleared before the user's stores are set, so stores from a
                // previous session are not kept.
                CurrentBooking.getInstance().getFavourite().clear();
                CurrentBooking.getInstance().setFavourite(user.getFavouriteStores());
                preferences.setMaxPhoneNumberLength(responseModelCall.body().getMaxPhoneNumberLength());
                preferences.setMinPhoneNumberLength(responseModelCall.body().getMinPhoneNumberLength());
                return true;
            } else {
                AppUtils.showErrorCodeToast(responseModelCall.body().getErrorCode(), context);
            }
        }
        return false;
    }

    /**
     * Must be called before any other method that shows toasts, resolves strings or writes
     * preferences. The same context supplies the SessionManager and is kept for those calls.
     */
    public void init(Context context) {
        preferences = SessionManager.getInstance(context);
        this.context = context;
    }
}
