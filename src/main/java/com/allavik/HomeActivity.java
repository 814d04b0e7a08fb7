/*
 * Runs the main screen: a bottom navigation bar that swaps tagged fragments into one container or
 * starts other activities, a location flow that turns the device position into an address and a
 * list of delivery stores, and a contact-confirmation flow built on one-time codes. Location moves
 * from onStart through onConnected to reverseGeocode, then fetchDeliveryStores, and ends in
 * openHomeContent. That last method picks between a pending deep link, a single-store fragment and
 * the home fragment. For a logged-in user, fetchUserDetail leads to checkUserSession, then
 * showContactDialog, requestOtp, showVerificationDialog and verifyOtp, and each of these steps
 * branches on getOtpVerificationMode values 1, 2 and 3. Deep-link fields are filled by onNewIntent
 * and cleared by openHomeContent, and the contact fields carry user input from one dialog step to
 * the next.
 */
package com.allavik;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.goeat.user.R;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomVerificationDialog;
import com.allavik.fragments.HomeFragment;
import com.allavik.fragments.StoresFragment;
import com.allavik.fragments.UserFragment;
import com.allavik.models.datamodels.Deliveries;
import com.allavik.models.responsemodels.CartResponse;
import com.allavik.models.responsemodels.DeliveryStoreResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.OtpResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.FontsOverride;
import com.allavik.utils.LocationHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import com.google.android.gms.tasks.OnSuccessListener;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements LocationHelper.LocationCallback {

    /**
     * Assigned in setupBottomNavigation. updateMenuForLogin reads its first child, so
     * setupBottomNavigation must run before it.
     */
    private BottomNavigationView bottomNavigation;
    /**
     * Menu of the bottom bar. Later code looks up items here to check tabs, rename them and hide
     * them, so it stays null until setupBottomNavigation has run.
     */
    private Menu bottomMenu;
    /**
     * Created in setupLocationHelper with this activity as listener. The lifecycle methods start
     * and stop its updates, and the permission and settings results restart them.
     */
    private LocationHelper locationHelper;
    /**
     * Last position reported by either location callback. It may be null when no fix is available
     * yet.
     */
    private Location lastLocation;
    /**
     * Store token from the last accepted deep link. onNewIntent compares a new token against it,
     * so the same link is not handled twice, and openHomeContent resets it to empty after use.
     */
    private String deeplinkStore = "";
    private String deeplinkItem = "";
    /**
     * Set only when onNewIntent accepts a new non-empty token. openHomeContent reads it once and
     * then clears it.
     */
    private boolean hasPendingDeeplink = false;

    private CustomAlertDialog exitDialog;
    private Dialog contactDialog;
    private CustomVerificationDialog verificationDialog;

    /**
     * Input views of the contact dialog. They are reassigned each time showContactDialog builds a
     * new dialog, and the right-button handler reads them.
     */
    private CustomFontEditTextView emailInput;
    private CustomFontEditTextView phoneInput;
    /**
     * Email and phone values copied when a code is requested. showVerificationDialog sends them,
     * and verifyOtp writes them into the session. phoneNumber stays null until mode 1 or 3 has
     * requested a code.
     */
    private String emailAddress;
    private String phoneNumber;

    /**
     * Body of the last successful code request. Its email and SMS codes are handed to the
     * verification dialog.
     */
    private OtpResponse otpResponse;

    /**
     * Empty hook that onCreate calls before the listeners and location helper are set up.
     */
    protected void setupViews() {

    }

    /**
     * Left empty, because onBackPressed handles the hardware back key by showing the exit dialog.
     */
    @Override
    protected void onBackClicked() {
    }

    /**
     * Builds a new confirmation dialog only when none exists or the old one is hidden, so repeated
     * back presses do not stack dialogs.
     */
    protected void showExitDialog() {
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_exit),
                    getResources().getString(R.string.msg_are_you_sure), getResources().getString(R.string.text_cancel),
                    getResources().getString(R.string.text_ok)) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                    dismiss();
                    // Clearing the chosen city means onConnected finds an empty city id on the
                    // next start and geocodes the device position again.
                    CurrentBooking.getInstance().setBookCityId("");
                    finish();
                }
            };
            exitDialog.show();
        }
    }

    protected void setupListeners() {
    }

    /**
     * Marks a tab as checked from outside this class. A null menu before setup, or an id that is
     * not in the menu, is silently ignored.
     */
    public void selectMenuItem(int itemId) {
        if (bottomMenu != null) {
            MenuItem menuItem = bottomMenu.findItem(itemId);
            if (menuItem != null) {
                menuItem.setChecked(true);
            }
        }
    }

    /**
     * Wires the tab listener. Returning true tells the bar to show the tapped item as selected,
     * including when the user tab only opens the login screen.
     */
    private void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomMenu = bottomNavigation.getMenu();
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_home:
                        openHomeContent();
                        break;

                    case R.id.action_orders:
                        openOrders();
                        break;

                    case R.id.action_basket:
                        openCart();
                        break;

                    // Without a stored user id, the user tab opens login for a result.
                    // onActivityResult case 16 then refreshes the menu and checks the home tab
                    // again.
                    case R.id.action_user:
                        if (hasUserId()) {
                            openUserFragment();
                        } else {
                            openLoginForResult(HomeActivity.this);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Registers this activity as the helper's callback, so onConnected, onLocationChanged and the
     * connection-failure hooks below receive its events.
     */
    private void setupLocationHelper() {
        locationHelper = new LocationHelper(this);
        locationHelper.setListener(this);
    }

    /**
     * The tag lookup skips creating a second HomeFragment when one is already attached. The
     * fragment replaces the container content without a back-stack entry.
     */
    private void openHomeFragment() {
        if (getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") == null) {
            Fragment homeFragment = new HomeFragment();
            replaceFragment(homeFragment, false, true, "HOME_FRAGMENT");
        }
    }

    /**
     * Chooses what the home tab shows from the stored delivery store list. With an empty list, a
     * pending deep link is discarded and the home fragment opens. With one store whose delivery
     * type is not 2, for example type 1, the store fragment opens. With one store of type 2, or
     * with two or more stores, the home fragment opens.
     */
    private void openHomeContent() {
        if (currentBooking.getDeliveryStoreList().isEmpty()) {
            hasPendingDeeplink = false;
        }
        // A pending deep link wins over the normal content. It starts the product screen with the
        // token and item, passes an empty STORE_DETAIL, turns off the transition animation, clears
        // the stored token and finishes this activity.
        if (hasPendingDeeplink) {
            hasPendingDeeplink = false;
            Intent intent=new Intent(HomeActivity.this, StoreProductActivity.class);
            intent.putExtra("deeplink_store",deeplinkStore);
            intent.putExtra("deeplink_item",deeplinkItem);
            intent.putExtra("STORE_DETAIL","");
            startActivity(intent);
            overridePendingTransition(0, 0);
            deeplinkStore="";
            finish();
            return;
        }
        // Only a single-store list of a non-type-2 store skips the home screen and goes straight
        // to that store.
        if (currentBooking.getDeliveryStoreList().size() == 1 &&
                currentBooking.getDeliveryStoreList().get(0).getDeliveryType() != 2) {
            openStoreFragment(currentBooking.getDeliveryStoreList().get(0));
        } else {
            openHomeFragment();
        }
    }

    /**
     * Logged in: the user tab is titled user, the orders tab is shown and the user details are
     * refreshed. Logged out: the tab reads login and orders is hidden. onCreate, onRestart and the
     * login result all call it with hasUserId.
     */
    private void updateMenuForLogin(boolean isLoggedIn) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        if (isLoggedIn) {
            bottomMenu.findItem(R.id.action_user).setTitle(getResources().getString(R.string.text_user));
            bottomMenu.findItem(R.id.action_orders).setVisible(true);
            fetchUserDetail();
        } else {
            bottomMenu.findItem(R.id.action_user).setTitle(getResources().getString(R.string.text_login));
            bottomMenu.findItem(R.id.action_orders).setVisible(false);
        }
    }

    /**
     * These connection hooks only log. Recovery happens through onStart, the permission result and
     * the settings result.
     */
    @Override
    public void onConnectionSuspended(int i) {
        AppLog.logInfo(HomeActivity.class.getSimpleName(), "GoogleClientSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.logInfo(HomeActivity.class.getSimpleName(), "GoogleClientFlied");
    }

    /**
     * The position is stored even when it is null. A real fix triggers one reverse geocode and
     * then stops updates, so later fixes do not re-query until updates are started again.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (location == null) {
            return;
        }
        reverseGeocode(location);
        locationHelper.stopLocationUpdates();
    }

    /**
     * Asks for permissions only when both coarse and fine access are denied. The request code 2 is
     * handled in onRequestPermissionsResult, which restarts updates on grant.
     */
    @Override
    public void onConnected(Bundle bundle) {
        AppLog.logInfo(HomeActivity.class.getSimpleName(), "GoogleClientConnected");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            return;
        }
        // A null last location means no fix is known. The helper's flag makes sure the
        // location-settings prompt, request code 32, is shown at most once.
        locationHelper.requestLastLocation(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                lastLocation = location;
                if (lastLocation == null) {
                    if (!locationHelper.isSettingsDialogShown()) {
                        locationHelper.setSettingsDialogShown(true);
                        locationHelper.resolveSettings(HomeActivity.this, 32, new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                            }
                        }, new LocationHelper.DeniedCallback() {
                            @Override
                            public void onDenied() {
                                Log.d("loc---", "Location not found");
                            }
                        });
                    }
                } else {
                    AppLog.logInfo("HOME_FRAGMENT", "GoogleClientConnected");
                    // With no city chosen yet, the cart is fetched and the position is geocoded,
                    // which ends in the delivery store fetch. With a city already set, the stored
                    // address titles the toolbar, and the content is redrawn only while the home
                    // tab is checked, so the user fragment is not replaced.
                    if (TextUtils.isEmpty(currentBooking.getBookCityId())) {
                        fetchCart();
                        if (lastLocation != null) {
                            reverseGeocode(lastLocation);
                        } else {
                            AppUtils.dismissProgressDialog();
                        }
                    } else {
                        AppUtils.dismissProgressDialog();
                        setAsapTitle(currentBooking.getCurrentAddress());
                        if (bottomMenu.findItem(R.id.action_home).isChecked()) {
                            openHomeContent();
                        }
                        AppLog.logInfo("CITY", currentBooking.getCurrentCity());
                    }
                }
            }
        });
    }

    /**
     * Posts the common parameters to the cart endpoint and hands the response to
     * apiManager.saveCart. A failure is only logged.
     */
    private void fetchCart() {
        AppUtils.showProgressDialog(HomeActivity.this, false);
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<CartResponse> cartResponseCall = apiService.getCart(ApiClient.createJsonBody(buildCommonParams()));
        cartResponseCall.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                apiManager.saveCart(response);
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                AppLog.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Stores the position in currentBooking before the request, builds the request body from the
     * geocoded parts, and on response saves the stores and calls openHomeContent. openHomeContent
     * reads the list just saved.
     */
    private void fetchDeliveryStores(final String country, final String countryCode, final String city1,
                                     final String city2, final String city3, final LatLng latLng,
                                     final String address, final String cityCode) {
        currentBooking.setCurrentLatLng(latLng);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("cart_unique_token", sessionManager.getCartToken());
            jsonObject.put("country", country);
            // country_code is sent under two keys with the same value.
            jsonObject.put("is_goeat", true);
            jsonObject.put("country_code", countryCode);
            jsonObject.put("country_code_2", countryCode);
            jsonObject.put("city_code", cityCode);
            jsonObject.put("latitude", latLng.latitude);
            jsonObject.put("longitude", latLng.longitude);
            // TextUtils.isEmpty is true for null as well as for "". Mapping both to "" keeps each
            // city key in the body, because JSONObject.put with a null value removes the key
            // instead of storing it.
            if (TextUtils.isEmpty(city1)) {
                jsonObject.put("city1", "");
            } else {
                jsonObject.put("city1", city1);
            }
            if (TextUtils.isEmpty(city2)) {
                jsonObject.put("city2", "");
            } else {
                jsonObject.put("city2", city2);
            }
            if (TextUtils.isEmpty(city3)) {
                jsonObject.put("city3", "");
            } else {
                jsonObject.put("city3", city3);
            }
        } catch (JSONException e) {
            AppLog.logException("HOME_FRAGMENT", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<DeliveryStoreResponse> storeList = apiInterface.getDeliveryStoreList(ApiClient.createJsonBody(jsonObject));
        storeList.enqueue(new Callback<DeliveryStoreResponse>() {
            @Override
            public void onResponse(Call<DeliveryStoreResponse> call, Response<DeliveryStoreResponse> response) {
                // The store list must be saved before openHomeContent runs, because that method
                // chooses its branch from currentBooking.getDeliveryStoreList.
                apiManager.saveDeliveryStores(response);
                openHomeContent();
            }

            @Override
            public void onFailure(Call<DeliveryStoreResponse> call, Throwable t) {
                // Only the failure path dismisses the progress dialog here. On success the dialog
                // is left to the code that follows.
                AppUtils.dismissProgressDialog();
                AppLog.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Calls the Google Geocoding API through a separate Retrofit instance, because its base URL
     * differs from the app's own API. The latlng value joins the two doubles with a comma, for
     * example 12.5 and -7.25 become "12.5,-7.25".
     */
    private void reverseGeocode(Location location) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("latlng", location.getLatitude() + "," + location.getLongitude());
        queryMap.put("key", sessionManager.getGoogleApiKey());

        AppUtils.showProgressDialog(HomeActivity.this, false);
        ApiClient apiClient = new ApiClient();
        ApiInterface googleMapsApiService = apiClient.buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class);
        Call<ResponseBody> call = googleMapsApiService.getGoogleGeocode(queryMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // apiManager.parseGeocode turns the raw body into a flat map. When it returns
                // null, the flow ends with no store request and no title change.
                HashMap<String, String> addressDetToMapObject = apiManager.parseGeocode(response);
                if (addressDetToMapObject != null) {
                    LatLng latLng = new LatLng(Double.valueOf(addressDetToMapObject.get("lat")),
                            Double.valueOf(addressDetToMapObject.get("lng")));
                    // The postal code serves both as the stored current address and as the toolbar
                    // text. onConnected later reuses the stored value when a city is already set.
                    currentBooking.setCurrentAddress(addressDetToMapObject.get("postal_code"));
                    setAsapTitle(addressDetToMapObject.get("postal_code"));
                    // Maps the geocoder levels to the store request in this order: locality
                    // becomes city1, administrative area level 2 becomes city2, and level 1
                    // becomes city3.
                    fetchDeliveryStores(addressDetToMapObject.get("country"),
                            addressDetToMapObject.get("country_code"),
                            addressDetToMapObject.get("locality"),
                            addressDetToMapObject.get("administrative_area_level_2"),
                            addressDetToMapObject.get("administrative_area_level_1"),
                            latLng, addressDetToMapObject.get("formatted_address"),
                            addressDetToMapObject.get("city_code"));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
            }
        });
    }

    /**
     * Titles the toolbar only while the store or home fragment is attached. With address "1234"
     * the title becomes the ASAP text, a space, then 1234.
     */
    private void setAsapTitle(String address) {
        if (getSupportFragmentManager().findFragmentByTag("STORE_FRAGMENT") != null
                || getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") != null) {
            setToolbarTitle(getResources().getString(R.string.text_ASAP) + " " + address);
        }
    }

    /**
     * Posts user id, token, app version and cart token. checkUserSession runs only when
     * apiManager.saveUserData reports true, so a rejected response leaves every dialog untouched.
     */
    private void fetchUserDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("app_version", getAppVersion());
            jsonObject.put("cart_unique_token", sessionManager.getCartToken());
            jsonObject.put("is_goeat", true);
        } catch (JSONException e) {
            AppLog.logException("HOME_FRAGMENT", e);
        }
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<UserDataResponse> get = apiService.getUserDetail(ApiClient.createJsonBody(jsonObject));
        get.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                if (apiManager.saveUserData(response))
                    checkUserSession();
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                AppLog.logException(HomeActivity.class.getName(), t);
            }
        });
    }

    /**
     * Both branches test the same document rule. Written out, the logged-in test is true when
     * uploads are not mandatory or the documents are uploaded. Logged in and that rule met: the
     * contact dialog opens only when currentBooking has no orders. Logged in and the rule not met:
     * the document screen opens. Not logged in: the not-approved dialog or the document screen
     * opens, by the same rule.
     */
    private void checkUserSession() {
        if (sessionManager.isLoggedIn()) {
            dismissAlertDialog();
            if (!sessionManager.isUploadDocumentsMandatory() ||
                    (sessionManager.isUploadDocumentsMandatory() && sessionManager.isDocumentUploaded())) {
                if (currentBooking.hasNoOrders())
                    showContactDialog(getResources().getString(R.string.text_confirm_detail),
                            getResources().getString(R.string.msg_plz_confirm_your_detail),
                            getResources().getString(R.string.text_log_out), getResources().getString(R.string.text_ok));
            } else
                openDocument(true);
        } else {
            if (!sessionManager.isUploadDocumentsMandatory() || sessionManager.isDocumentUploaded())
                showNotApprovedDialog();
            else
                openDocument(true);
        }
    }

    /**
     * Public entry point that opens the courier order screen with the same slide animation as the
     * orders tab.
     */
    public void openCourierOrders() {
        Intent orderIntent = new Intent(HomeActivity.this, CourierOrderActivity.class);
        startActivity(orderIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opened by the orders tab, which updateMenuForLogin shows only for logged-in users.
     */
    private void openOrders() {
        Intent orderIntent = new Intent(HomeActivity.this, OrdersActivity.class);
        startActivity(orderIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The chosen store travels as the Parcelable argument delivery_store. The tag check keeps a
     * store fragment that is already attached, so openHomeContent can run repeatedly without
     * rebuilding it.
     */
    private void openStoreFragment(Deliveries store) {
        if (getSupportFragmentManager().findFragmentByTag("STORE_FRAGMENT") == null) {
            Fragment storeFragment = new StoresFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("delivery_store", store);
            storeFragment.setArguments(bundle);
            replaceFragment(storeFragment, false, true, "STORE_FRAGMENT");
        }
    }

    private void openUserFragment() {
        if (getSupportFragmentManager().findFragmentByTag("USER_FRAGMENT") == null) {
            Fragment userFragment = new UserFragment();
            replaceFragment(userFragment, false, true, "USER_FRAGMENT");
        }
    }

    /**
     * Opens only when neither the verification dialog nor an earlier contact dialog is showing.
     * The inputs are pre-filled from the session, and the dialog cannot be cancelled, so the user
     * must confirm or log out.
     */
    private void showContactDialog(String title, String message, String left, String right) {
        if (verificationDialog == null || !verificationDialog.isShowing()) {
            if (contactDialog == null || !contactDialog.isShowing()) {
                contactDialog = new Dialog(this);
                contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                contactDialog.setContentView(R.layout.dialog_confrimation_email_or_phone);
                CustomFontTextView messageView = contactDialog.findViewById(R.id.tvDialogAlertMessage);
                CustomFontTextView titleView = contactDialog.findViewById(R.id.tvDialogAlertTitle);
                CustomFontTextView leftButton = contactDialog.findViewById(R.id.btnDialogAlertLeft);
                CustomFontTextView rightButton = contactDialog.findViewById(R.id.btnDialogAlertRight);
                emailInput = contactDialog.findViewById(R.id.etDialogEditTextOne);
                phoneInput = contactDialog.findViewById(R.id.etDialogEditTextTwo);
                CustomFontEditTextView countryCode = contactDialog.findViewById(R.id.etRegisterCountryCode);
                emailInput.setText(sessionManager.getEmail());
                phoneInput.setText(sessionManager.getPhone());
                countryCode.setText(sessionManager.getCountryCode());
                LinearLayout llConfirmationPhone = contactDialog.findViewById(R.id.llConfirmationPhone);
                TextInputLayout itlOne = contactDialog.findViewById(R.id.dialogItlOne);

                // These listeners send clicks to onClick, which is empty. The setOnClickListener
                // calls further down replace them with the real handlers.
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                titleView.setText(title);
                messageView.setText(message);
                leftButton.setText(left);
                rightButton.setText(right);
                WindowManager.LayoutParams lp;
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request body identifies the user by id and uses type "7", sent as a
                        // string.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", sessionManager.getUserId());
                            jsonObject.put("type", String.valueOf(7));
                            switch (getOtpVerificationMode()) {
                                case 1:
                                    // The phone check uses the trimmed length. With a minimum of 8
                                    // and a maximum of 10, nine digits pass and seven fail, and
                                    // the error message names both limits.
                                    if (phoneInput.getText().toString().trim().length() <= sessionManager.getPhoneMaxLength() &&
                                            phoneInput.getText().toString().trim().length() >= sessionManager.getPhoneMinLength()) {
                                        jsonObject.put("phone", phoneInput.getText().toString());
                                        jsonObject.put("country_phone_code", sessionManager.getCountryCode());
                                        // The dialog is dismissed and the number recorded before
                                        // the request, because requestOtp skips its call while a
                                        // verification dialog is already showing, not while this
                                        // one is.
                                        contactDialog.dismiss();
                                        phoneNumber = phoneInput.getText().toString();
                                        requestOtp(jsonObject);
                                    } else {
                                        phoneInput.setError(getResources().getString(R.string.msg_please_enter_valid_mobile_number)
                                                + " " + sessionManager.getPhoneMinLength() + getResources().getString(R.string.text_or)
                                                + sessionManager.getPhoneMaxLength() + " " + getResources().getString(R.string.text_digits));
                                    }
                                    break;

                                case 2:
                                    if (Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                                        jsonObject.put("email", emailInput.getText().toString());
                                        contactDialog.dismiss();
                                        emailAddress = emailInput.getText().toString();
                                        requestOtp(jsonObject);
                                    } else {
                                        emailInput.setError(getResources().getString(R.string.msg_please_enter_valid_email));
                                    }
                                    break;

                                case 3:
                                    // Mode 3 checks the email first. A bad email sets only the
                                    // email error, and the phone is checked only once the email
                                    // passes.
                                    if (Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                                        if (phoneInput.getText().toString().trim().length() <= sessionManager.getPhoneMaxLength() &&
                                                phoneInput.getText().toString().trim().length() >= sessionManager.getPhoneMinLength()) {
                                            jsonObject.put("email", emailInput.getText().toString());
                                            jsonObject.put("phone", phoneInput.getText().toString());
                                            jsonObject.put("country_phone_code", sessionManager.getCountryCode());
                                            contactDialog.dismiss();
                                            emailAddress = emailInput.getText().toString();
                                            phoneNumber = phoneInput.getText().toString();
                                            requestOtp(jsonObject);
                                        } else {
                                            phoneInput.setError(getResources().getString(R.string.msg_please_enter_valid_mobile_number)
                                                    + " " + sessionManager.getPhoneMinLength() + getResources().getString(R.string.text_or)
                                                    + sessionManager.getPhoneMaxLength() + " " + getResources().getString(R.string.text_digits));
                                        }
                                    } else {
                                        emailInput.setError(getResources().getString(R.string.msg_please_enter_valid_email));
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            AppLog.logException("REGISTER_FRAGMENT", e);
                        }
                    }
                });
                // Declining the confirmation logs the user out instead of leaving the dialog open.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        contactDialog.dismiss();
                    }
                });
                // The window attributes are read and given full width.
                lp = contactDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                contactDialog.setCancelable(false);

                // Mode 1 shows only the phone row, mode 2 only the email field, and mode 3 both.
                switch (getOtpVerificationMode()) {
                    case 1:
                        emailInput.setVisibility(View.GONE);
                        itlOne.setVisibility(View.GONE);
                        llConfirmationPhone.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        emailInput.setVisibility(View.VISIBLE);
                        itlOne.setVisibility(View.VISIBLE);
                        llConfirmationPhone.setVisibility(View.GONE);
                        break;

                    case 3:
                        emailInput.setVisibility(View.VISIBLE);
                        itlOne.setVisibility(View.VISIBLE);
                        llConfirmationPhone.setVisibility(View.VISIBLE);
                        break;

                    default:
                        // Unknown verification mode: hide the inputs and do not show the dialog
                        emailInput.setVisibility(View.GONE);
                        itlOne.setVisibility(View.GONE);
                        llConfirmationPhone.setVisibility(View.GONE);
                        return;
                }
                contactDialog.show();
            }
        }
    }

    /**
     * Shows progress first, then sends the request only while no verification dialog is open. On a
     * successful body the codes are kept in otpResponse and the matching verification dialog
     * opens. An unsuccessful body shows a toast with its error code.
     */
    private void requestOtp(JSONObject jsonObject) {
        AppUtils.showProgressDialog(HomeActivity.this, false);
        if (verificationDialog == null || !verificationDialog.isShowing()) {
            ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
            Call<OtpResponse> otpResponseApiCall = apiInterface.getOtpVerify(ApiClient.createJsonBody(jsonObject));
            otpResponseApiCall.enqueue(new Callback<OtpResponse>() {
                @Override
                public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                    if (apiManager.isResponseOk(response)) {
                        AppUtils.dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            otpResponse = response.body();
                            switch (getOtpVerificationMode()) {
                                case 1:
                                    // The single-field modes leave the first label empty and pass
                                    // false for the two-field layout. Mode 3 labels both fields
                                    // and passes true.
                                    showVerificationDialog(otpResponse.getOtpForEmail(), otpResponse.getOtpForSms(),
                                            "", getResources().getString(R.string.text_phone_otp), false);
                                    break;

                                case 2:
                                    showVerificationDialog(otpResponse.getOtpForEmail(), otpResponse.getOtpForSms(),
                                            "", getResources().getString(R.string.text_email_otp), false);
                                    break;

                                case 3:
                                    showVerificationDialog(otpResponse.getOtpForEmail(), otpResponse.getOtpForSms(),
                                            getResources().getString(R.string.text_email_otp), getResources().getString(R.string.text_phone_otp),
                                            true);
                                    break;
                            }
                        } else {
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), HomeActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<OtpResponse> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException("REGISTER_FRAGMENT", t);
                }
            });
        }
    }

    /**
     * The entered codes are compared on the device against the codes the server returned. Mode 1
     * checks the second field against the SMS code, mode 2 checks the second field against the
     * email code, and mode 3 checks the first field against email and the second against SMS. Only
     * a full match sends the verified flags.
     */
    private void showVerificationDialog(final String otpForEmail, final String otpForSms,
                                        String first, String second, final boolean isEmailPhone) {
        if (verificationDialog == null || !verificationDialog.isShowing()) {
            verificationDialog = new CustomVerificationDialog(this, getResources().getString(R.string.text_verify_detail),
                    getResources().getString(R.string.msg_verify_detail), getResources().getString(R.string.text_log_out),
                    getResources().getString(R.string.text_ok), first, second, isEmailPhone, 2, 2) {
                @Override
                public void onLeftClick() {
                    // Logging out from here mirrors the contact dialog's left button, so neither
                    // dialog can simply be skipped.
                    verificationDialog.dismiss();
                    logout();
                }

                @Override
                public void onVerify(CustomFontEditTextView etOne, CustomFontEditTextView etTwo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id", sessionManager.getUserId());
                        jsonObject.put("server_token", sessionManager.getServerToken());
                        switch (getOtpVerificationMode()) {
                            case 1:
                                // TextUtils.equals is true for two nulls, and otherwise compares
                                // the strings by content.
                                if (TextUtils.equals(etTwo.getText().toString(), otpForSms)) {
                                    jsonObject.put("is_phone_number_verified", true);
                                    jsonObject.put("phone", phoneNumber);
                                    verificationDialog.dismiss();
                                    verifyOtp(jsonObject);
                                } else {
                                    etTwo.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                                }
                                break;

                            case 2:
                                if (TextUtils.equals(etTwo.getText().toString(), otpForEmail)) {
                                    jsonObject.put("is_email_verified", true);
                                    jsonObject.put("email", emailAddress);
                                    verificationDialog.dismiss();
                                    verifyOtp(jsonObject);
                                } else {
                                    etTwo.setError(getResources().getString(R.string.msg_email_otp_wrong));
                                }
                                break;

                            case 3:
                                if (TextUtils.equals(etOne.getText().toString(), otpForEmail)) {
                                    if (TextUtils.equals(etTwo.getText().toString(), otpForSms)) {
                                        jsonObject.put("is_phone_number_verified", true);
                                        jsonObject.put("is_email_verified", true);
                                        jsonObject.put("email", emailAddress);
                                        jsonObject.put("phone", phoneNumber);
                                        verificationDialog.dismiss();
                                        verifyOtp(jsonObject);
                                    } else {
                                        etTwo.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                                    }
                                } else {
                                    etOne.setError(getResources().getString(R.string.msg_email_otp_wrong));
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        AppLog.logException("HOME_FRAGMENT", e);
                    }

                }
            };
            verificationDialog.show();
        }

    }

    /**
     * Sends the verified flags, and on success writes into the session the values recorded when
     * the code was requested.
     */
    private void verifyOtp(JSONObject jsonObject) {
        AppUtils.showProgressDialog(HomeActivity.this, false);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> call = apiInterface.setOtpVerification(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // Every mode except 1 involves email, so modes 2 and 3 mark the email
                        // verified and store it.
                        if (getOtpVerificationMode() != 1) {
                            sessionManager.setEmailVerified(response.body().isSuccess());
                            sessionManager.setEmail(emailAddress);
                        }
                        // The phone is updated whenever phoneNumber has been set. That happens
                        // only in the mode 1 and mode 3 paths of the contact dialog.
                        if (phoneNumber != null) {
                            sessionManager.setPhoneVerified(response.body().isSuccess());
                            sessionManager.setPhone(phoneNumber);
                        }
                        AppUtils.showMessageCodeToast(response.body().getMessage(), HomeActivity.this);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), HomeActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException(HomeActivity.class.getName(), t);
            }
        });
    }

    /**
     * Receives clicks from views registered with this listener. It has no behaviour of its own.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * The default back behaviour is replaced by the exit confirmation, and the activity finishes
     * only after OK.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Only the first result is checked, and the request array lists fine location
                // first. An interrupted request returns an empty array, which the length test
                // catches.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Stopping before starting avoids running two update sessions.
                    locationHelper.stopUpdates();
                    locationHelper.startUpdates();
                } else if (!TextUtils.isEmpty(currentBooking.getBookCityId()) && bottomMenu.findItem(R.id.action_home).isChecked()) {
                    // Declined, home shows the city already chosen by hand.
                    openHomeContent();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. The location helper must exist before onStart starts it, and the
        // bottom bar must be set up before updateMenuForLogin reads its menu.
        super.onCreate(savedInstanceState);
        FontsOverride.overrideFont(this, "MONOSPACE", "fonts/ClanPro-News.otf");
        setContentView(R.layout.activity_home);

        initToolbar();
        setupViews();
        setupListeners();
        setupLocationHelper();
        setBackButtonVisible(false);
        setupBottomNavigation();
        updateMenuForLogin(hasUserId());
        // The launch intent is passed to onNewIntent by hand, because the system calls that method
        // only for intents delivered later.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the query parameters token and item from the data URI. The item is overwritten on
        // every link.
        if (intent.getData()!=null){

            Uri uri=intent.getData();
           String storeDeeplink= uri.getQueryParameter("token");
            deeplinkItem= uri.getQueryParameter("item");
            AppLog.logInfo("deepLink_path", uri.toString());
           // A new token is accepted only when it is non-empty and differs from the stored one,
           // ignoring case. With "AB" stored, a link with token "ab" is ignored.
           if (!TextUtils.isEmpty(storeDeeplink) && !deeplinkStore.equalsIgnoreCase(storeDeeplink)){
               deeplinkStore=storeDeeplink;
               hasPendingDeeplink=true;
           }
        }
    }

    /**
     * Refreshes the tabs whenever the activity returns from the background, so a login or logout
     * done elsewhere shows up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateMenuForLogin(hasUserId());
    }

    /**
     * Updates follow the visible lifetime. They start here and stop in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.startUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 16 follows the login started from the user tab. It refreshes the menu and returns
        // to the home tab. Case 32 follows the settings prompt from onConnected, and only an
        // accepted prompt shows progress and resumes location through the helper.
        switch (requestCode) {
            case 16:
                updateMenuForLogin(hasUserId());
                bottomMenu.findItem(R.id.action_home).setChecked(true);
                break;

            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    AppUtils.showProgressDialog(HomeActivity.this, false);
                    locationHelper.onSettingsResult();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        locationHelper.stopUpdates();
    }

    /**
     * Replaces whatever fragment is in the container and gives the new one a tag, which the open
     * methods use for lookup. The four animations are enter, exit, pop-enter and pop-exit. Every
     * call in this class passes false for the back stack, so back never steps between tabs.
     */
    public void replaceFragment(Fragment fragment, boolean isAddToBackStack, boolean isAnimate, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (isAddToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(R.id.contain_frame, fragment, tag);
        transaction.commit();
    }
}
