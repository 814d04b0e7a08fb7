/*
 * Lets the user pick a delivery location by moving the map, choosing an address suggestion or
 * applying a post code, and then checks whether any store delivers there. Each path goes through
 * the Google geocoding service: reverseGeocode turns a map position into an address,
 * geocodeAddress turns typed text into coordinates, and both pass the result to
 * fetchDeliveryStores, which posts it to the server and shows or hides the ordering options. The
 * CurrentBooking singleton holds the shared state: position, city, book city id, post code,
 * schedule and store list. Location work runs in order: a settings check, a permission request, a
 * camera move, and then a camera-idle event that triggers the first reverse geocode. Done checks
 * the post code, the stores and the schedule before openHome saves the address and restarts
 * HomeActivity as a new task.
 */
package com.allavik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.goeat.user.R;
import com.allavik.adapters.PlacesAutocompleteAdapter;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomEventMapView;
import com.allavik.component.CustomFontAutoCompleteView;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontCheckBox;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.responsemodels.DeliveryStoreResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.LocationHelper;
import com.allavik.utils.ScheduleDateTimePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.google.android.gms.tasks.OnSuccessListener;

import okhttp3.ResponseBody;

import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryLocationActivity extends BaseActivity implements LocationHelper.LocationCallback, OnMapReadyCallback {

    /**
     * Set by the first camera-idle event, so only that event reverse-geocodes the camera target by
     * itself; later idle events just offer the confirm button.
     */
    private boolean initialLocationSet;
    private GoogleMap googleMap;
    private CustomEventMapView mapView;
    private LocationHelper locationManager;
    /**
     * Read and then reset to false by the camera-idle listener; while it is false, each idle event
     * records the camera target and shows the confirm layout.
     */
    private boolean mapTouched = false;
    /**
     * Done refuses to continue until this is true; it is set by the add-postal button and by
     * updateScheduleUi when the booking already carries a post code.
     */
    private boolean postalCodeVerified = false;
    private FrameLayout mapFrameLayout;
    private ImageView targetLocationButton, clearAddressButton, fullScreenButton;
    private LinearLayout aspsLayout, scheduleOrderLayout, scheduleDateLayout, deliveryOrderLayout, confirmLayout;
    private CustomFontCheckBox aspsCheckBox, scheduleOrderCheckBox;
    private CustomFontTextViewTitle scheduleDateText, scheduleTimeText;
    private CustomAlertDialog permissionDialog, exitDialog;
    /**
     * Camera target from the last idle event, or the coordinates of the last forward-geocoding
     * result; the confirm click reverse-geocodes it.
     */
    private LatLng selectedLatLng;
    private CustomFontAutoCompleteView deliveryAddressSearch;
    private CustomFontEditTextView deliveryAddressInput, postalCodeInput;
    private ImageView addPostalButton;
    private CustomFontButton doneButton;
    private CustomFontTextView noDeliveryText;
    /**
     * Locality from the most recent geocoding response, whether forward or reverse.
     */
    private String locality;

    @Override
    protected void onBackClicked() {
        // The toolbar back arrow follows the same exit-or-home rule as the system back key.
        onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setupMap();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Reverse geocodes the booking's stored position, which sends nothing when it is null. It
        // then either asks for location permission or moves the camera there without animation;
        // with a null position, moveCamera falls back to the device's last known location.
        reverseGeocode(CurrentBooking.getInstance().getCurrentLatLng());
        ensureLocationPermission(false, CurrentBooking.getInstance().getCurrentLatLng());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 is the request code of the location settings check
        if (requestCode == 32) {
            switch (resultCode) {
                case RESULT_OK:
                    // After the user accepts the settings change, the helper is stopped and
                    // started again 1000 ms later through a Handler on this activity's thread, so
                    // it restarts under the new settings.
                    locationManager.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locationManager.onStart();
                        }
                    }, 1000);
                    break;
                case RESULT_CANCELED:
                    // Cancelling clears the open-dialog flag, which lets the target-location
                    // button start a new settings check.
                    locationManager.setOpenGpsDialog(false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only when neither location permission is granted and no delivery
        // store has been loaded; in every other case back goes to the home screen, saving the
        // entered address first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && CurrentBooking.getInstance().getDeliveryStoreList().isEmpty()) {
            showExitDialog();
        } else {
            openHome();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays false unless the schedule-order case sets it before falling through into the
        // shared updateScheduleUi call below; the asps cases reach that call with false.
        boolean scheduled = false;
        switch (view.getId()) {
            case R.id.ivTargetLocation:
                // The open-dialog flag keeps repeated taps from stacking settings checks; it is
                // cleared in moveCamera, on a cancelled settings result and after a forward
                // geocode.
                if (!locationManager.isOpenGpsDialog()) {
                    locationManager.setOpenGpsDialog(true);
                    // Both the settings success path and the denied path go on to the permission
                    // check with animation and a null position, so once permission is held the
                    // camera animates to the last known location.
                    locationManager.checkLocationSetting(this, 32, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            ensureLocationPermission(true, null);
                        }
                    }, new LocationHelper.DeniedCallback() {
                        @Override
                        public void onDenied() {
                            ensureLocationPermission(true, null);
                        }
                    });
                }
                break;
            case R.id.llConfirm:
                // Hides the confirm layout and turns the chosen camera target into an address and
                // a store lookup.
                confirmLayout.setVisibility(View.GONE);
                reverseGeocode(selectedLatLng);
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                deliveryAddressSearch.getText().clear();
                break;
            case R.id.tvScheduleDate:
                showScheduleDatePicker();
                break;
            case R.id.tvScheduleTime:
                showScheduleTimePicker();
                break;
            case R.id.ivAddPostalLocation:
                // Marks the post code as applied; a non-empty field is then forward geocoded as a
                // post code, which also stores it on the booking.
                postalCodeVerified = true;
                if (!TextUtils.isEmpty(postalCodeInput.getText()))
                    geocodePostalCode(postalCodeInput.getText().toString());
                break;
            case R.id.cbScheduleOrder:
            case R.id.llScheduleOrder:
                // Without a time zone the click is dropped and nothing changes; otherwise a new
                // picker for that zone becomes the booking's schedule, and the case falls through
                // with whatever isFutureOrder then reports.
                if (!TextUtils.isEmpty(CurrentBooking.getInstance().getTimeZone())) {
                    currentBooking.setSchedule(new ScheduleDateTimePicker(CurrentBooking.getInstance().getTimeZone()));
                    scheduled = currentBooking.isFutureOrder();
                } else return;
            case R.id.cbAsps:
            case R.id.llAsps:
                updateScheduleUi(scheduled);
                break;
            case R.id.btnDone:
                // Checks run in this order: an empty post code, a post code never applied, no
                // delivery stores, then a visible schedule row that lacks a future order, a date
                // or a time. The first failure becomes errMsg and is shown as a toast; only a full
                // pass opens home, returning before the toast.
                String errMsg = null;
                if (TextUtils.isEmpty(postalCodeInput.getText().toString().trim())) {
                    errMsg = getString(R.string.msg_please_enter_valid_postal_code);
                    postalCodeInput.setError(errMsg);
                    postalCodeInput.requestFocus();
                } else if (postalCodeVerified) {
                    if (!CurrentBooking.getInstance().getDeliveryStoreList().isEmpty()) {
                        // Example: with the date row visible and a date chosen but no time,
                        // getTimeString is empty, so the schedule message is shown instead of
                        // opening home.
                        if (scheduleDateLayout.getVisibility() == View.VISIBLE && (!currentBooking.isFutureOrder() || (TextUtils.isEmpty(currentBooking.getSchedule()
                                .getDateString()) || TextUtils.isEmpty(currentBooking.getSchedule().getTimeString())))) {
                            errMsg = getResources().getString(R.string.msg_plz_select_schedule_date_first);
                        } else {
                            openHome();
                            return;
                        }
                    } else
                        errMsg = getResources().getString(R.string.msg_plz_enter_valid_place_address);
                } else {
                    errMsg = getString(R.string.msg_please_apply_postal_code);
                    postalCodeInput.setError(errMsg);
                    postalCodeInput.requestFocus();
                }
                AppUtils.showToast(errMsg, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before listeners are attached and before updateScheduleUi runs, since
        // both use the bound views; the location helper is created here so it exists when onStart
        // calls it.
        setContentView(R.layout.activity_delivery_location);
        initToolbar();
        setToolbarTitle(getString(R.string.text_delivery_location));
        bindViews();
        setupListeners();
        mapView.onCreate(savedInstanceState);
        locationManager = new LocationHelper(this);
        locationManager.setLocationCallback(this);
        updateScheduleUi(currentBooking.isFutureOrder());
    }

    @Override
    protected void onDestroy() {
        // MapView needs its host's lifecycle forwarded; onCreate, onResume, onPause and onDestroy
        // are passed on in the matching callbacks of this activity.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the system delivers when the request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                // 2 is the location permission request code
                case 2:
                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The location helper runs only between onStart and onStop of this activity.
        locationManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationManager.onStop();
    }

    protected void bindViews() {
        // Fills the view fields from activity_delivery_location; it must run after setContentView
        // and before any listener or UI update touches them.
        mapView = findViewById(R.id.mapView);
        confirmLayout = findViewById(R.id.llConfirm);
        addPostalButton = findViewById(R.id.ivAddPostalLocation);
        deliveryAddressInput = findViewById(R.id.etCustomerDeliveryAddress);
        postalCodeInput = findViewById(R.id.etPostalCode);
        deliveryAddressSearch = findViewById(R.id.acDeliveryAddress);
        aspsLayout = findViewById(R.id.llAsps);
        scheduleOrderLayout = findViewById(R.id.llScheduleOrder);
        scheduleDateLayout = findViewById(R.id.llScheduleDate);
        scheduleOrderCheckBox = findViewById(R.id.cbScheduleOrder);
        aspsCheckBox = findViewById(R.id.cbAsps);
        scheduleDateText = findViewById(R.id.tvScheduleDate);
        scheduleTimeText = findViewById(R.id.tvScheduleTime);
        targetLocationButton = findViewById(R.id.ivTargetLocation);
        clearAddressButton = findViewById(R.id.ivClearDeliveryAddressTextMap);
        mapFrameLayout = findViewById(R.id.mapFrameLayout);
        deliveryOrderLayout = findViewById(R.id.llDeliveryOrder);
        fullScreenButton = findViewById(R.id.ivFullScreen);
        doneButton = findViewById(R.id.btnDone);
        noDeliveryText = findViewById(R.id.tvNoDeliveryFound);
    }

    private void setDeliveryAddressText(String deliveryAddress) {
        // Disable focus so that setting the text does not trigger the autocomplete dropdown
        deliveryAddressSearch.setFocusable(false);
        deliveryAddressSearch.setFocusableInTouchMode(false);
        // On API 17 and above, the two-argument setText also skips filtering, so text set from
        // code runs no suggestion query; older versions use the plain setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            deliveryAddressSearch.setText(deliveryAddress, false);
        } else deliveryAddressSearch.setText(deliveryAddress);
        deliveryAddressSearch.setFocusable(true);
        deliveryAddressSearch.setFocusableInTouchMode(true);
        // The same text is copied into the plain address field, which openHome reads.
        deliveryAddressInput.setText(deliveryAddress);
    }

    private void setupMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true consumes marker taps, so the map skips its default info window and camera
        // move.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppLog.logInfo("IS_MAP_TOUCHED", String.valueOf(mapTouched));
                if (!mapTouched) {
                    confirmLayout.setVisibility(View.VISIBLE);
                    selectedLatLng = googleMap.getCameraPosition().target;
                    // Only the first idle event reverse-geocodes on its own; later positions wait
                    // for the confirm click.
                    if (!initialLocationSet) {
                        initialLocationSet = true;
                        if (selectedLatLng != null) {
                            reverseGeocode(selectedLatLng);
                        }
                    }
                }
                mapTouched = false;
            }
        });
    }

    protected void setupListeners() {
        // The map arrives later in onMapReady, which installs the camera and marker listeners
        // through setupMap.
        mapView.getMapAsync(this);
        confirmLayout.setOnClickListener(this);
        addPostalButton.setOnClickListener(this);
        aspsCheckBox.setOnClickListener(this);
        scheduleOrderCheckBox.setOnClickListener(this);
        scheduleOrderLayout.setOnClickListener(this);
        aspsLayout.setOnClickListener(this);
        scheduleDateText.setOnClickListener(this);
        scheduleTimeText.setOnClickListener(this);
        scheduleOrderLayout.setOnClickListener(this);
        targetLocationButton.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        // The clear button starts hidden, and the text watcher below shows it whenever the search
        // field holds text.
        clearAddressButton.setVisibility(View.GONE);
        fullScreenButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        deliveryAddressSearch.setAdapter(new PlacesAutocompleteAdapter(this));
        deliveryAddressSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen place's text is in the field by now; it becomes the delivery address.
                deliveryAddressInput.setText(deliveryAddressSearch.getText().toString());
                // The chosen text is forward geocoded with isPostalCode false, so the booking's
                // post code is left unchanged.
                geocodeAddress(deliveryAddressSearch.getText().toString(), false);
            }
        });
        deliveryAddressSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearAddressButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateScheduleUi(boolean scheduled) {
        // A scheduled order shows the date layout; the unscheduled branch hides it and drops the
        // booking's schedule.
        if (scheduled) {
            scheduleOrderCheckBox.setChecked(true);
            scheduleDateLayout.setVisibility(View.VISIBLE);
            aspsCheckBox.setChecked(false);
            // An empty date or time string falls back to a prompt text.
            scheduleDateText.setText(!TextUtils.isEmpty(currentBooking.getSchedule().getDateString()) ? currentBooking.getSchedule().getDateString() :
                    getResources().getString(R.string.text_schedule_a_date));
            scheduleTimeText.setText(!TextUtils.isEmpty(currentBooking.getSchedule().getTimeString()) ? currentBooking.getSchedule().getTimeString() :
                    getResources().getString(R.string.text_set_time));
        } else {
            aspsCheckBox.setChecked(true);
            scheduleOrderCheckBox.setChecked(false);
            scheduleDateLayout.setVisibility(View.GONE);
            currentBooking.setSchedule(null);
        }
        // A post code already on the booking is restored into the field and counts as applied, so
        // Done need not wait for the add button.
        if (currentBooking.getPostCode() != null) {
            postalCodeInput.setText(currentBooking.getPostCode());
            postalCodeVerified = true;
        }
    }

    public void moveCamera(final boolean animate, LatLng latLng) {
        // With no position given, the device's last known location is fetched asynchronously; a
        // null location leaves both the camera and the open-dialog flag as they were.
        if (latLng == null) {
            locationManager.getLastLocation(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Both branches frame the target at zoom 17; animate chooses between an
                        // animated and an instant camera change.
                        CameraPosition camPos = new CameraPosition.Builder().target(latLng).zoom(17).build();
                        if (animate) googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
                        else googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
                        // Clearing the flag lets the target-location button start a new settings
                        // check.
                        locationManager.setOpenGpsDialog(false);
                    }
                }
            });
        } else {
            CameraPosition camPos = new CameraPosition.Builder().target(latLng).zoom(17).build();
            if (animate) googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
            else googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
            locationManager.setOpenGpsDialog(false);
        }
    }

    private void ensureLocationPermission(boolean promptDialog, LatLng latLng) {
        // Permission is requested only when both coarse and fine location are missing; holding
        // either one is enough to move the camera. The answer arrives in
        // onRequestPermissionsResult with request code 2.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else moveCamera(promptDialog, latLng);
    }

    private void dismissPermissionDialog() {
        // Dismissing also drops the reference, so the next showPermissionDialog builds a new
        // dialog.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void fetchDeliveryStores(String country, String countryCode, String city, String district, String state,
                                     LatLng latLng, String address, String cityCode) {
        // This local reference shadows the inherited currentBooking field for the rest of the
        // method.
        CurrentBooking currentBooking = CurrentBooking.getInstance();
        currentBooking.setCurrentLatLng(latLng);
        // Example: if the stored city equals city and a book city id is already present, no
        // request is sent, and only the progress dialog opened by the geocoding caller is
        // dismissed. TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(currentBooking.getCurrentCity(), city) && !TextUtils.isEmpty(currentBooking.getBookCityId())) {
            AppUtils.dismissProgressDialog();
            AppLog.logInfo("HOME_FRAGMENT", "CurrentCity and selectedCity are same");
        } else {
            // The city is stored before the request, so a repeat call for it is skipped once a
            // book city id exists.
            currentBooking.setCurrentCity(city);
            // Counts how many of city, district and state are non-empty; each empty one is still
            // sent as an empty string.
            int isAddressFound = 0;
            AppUtils.showProgressDialog(this, false);
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("user_id", sessionManager.getUserId());
                requestObject.put("user_id", sessionManager.getUserId());
                requestObject.put("is_goeat", true);
                requestObject.put("cart_unique_token", sessionManager.getCartUniqueToken());
                requestObject.put("server_token", sessionManager.getServerToken());
                requestObject.put("country", country);
                requestObject.put("country_code_2", countryCode);
                requestObject.put("country_code", countryCode);
                requestObject.put("latitude", latLng.latitude);
                requestObject.put("longitude", latLng.longitude);
                requestObject.put("city_code", cityCode);
                if (TextUtils.isEmpty(city)) requestObject.put("city1", "");
                else {
                    isAddressFound = 1;
                    requestObject.put("city1", city);
                }
                if (TextUtils.isEmpty(district)) requestObject.put("city2", "");
                else {
                    ++isAddressFound;
                    requestObject.put("city2", district);
                }
                if (TextUtils.isEmpty(state)) requestObject.put("city3", "");
                else {
                    ++isAddressFound;
                    requestObject.put("city3", state);
                }
                // When none of the three is present, only a toast is raised; the request below is
                // still sent.
                if (isAddressFound == 0) {
                    AppUtils.showToast(getResources().getString(R.string.msg_not_get_proper_address), this);
                }
            } catch (JSONException e) {
                AppLog.logException("DELIVERY_LOCATION_ACTIVITY", e);
            }

            ApiClient.getRetrofit()
                    .create(ApiInterface.class)
                    .getDeliveryStoreList(ApiClient.createJsonBody(requestObject))
                    .enqueue(new retrofit2.Callback<DeliveryStoreResponse>() {
                        // A network failure clears the book city id so the same city is requested
                        // again, and shows the no-delivery state.
                        @Override
                        public void onFailure(retrofit2.Call<DeliveryStoreResponse> call, Throwable t) {
                            AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
                            CurrentBooking.getInstance().setBookCityId("");
                            AppUtils.dismissProgressDialog();
                            deliveryOrderLayout.setVisibility(View.GONE);
                            noDeliveryText.setVisibility(View.VISIBLE);
                            doneButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(retrofit2.Call<DeliveryStoreResponse> call, Response<DeliveryStoreResponse> response) {
                            AppLog.logInfo("DELIVERY_CITY", ApiClient.toJson(response.body()));
                            // saveDeliveryStores judges the response; true reveals the delivery
                            // options and the Done button, false switches to the no-delivery text.
                            if (apiManager.saveDeliveryStores(response)) {
                                deliveryOrderLayout.setVisibility(View.VISIBLE);
                                noDeliveryText.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);
                            } else {
                                deliveryOrderLayout.setVisibility(View.GONE);
                                noDeliveryText.setVisibility(View.VISIBLE);
                                doneButton.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void geocodePostalCode(String postalCode) {
        geocodeAddress(postalCode, true);
    }

    /** Geocodes a post code, or a place chosen in the address search; only a post code is kept as the booking's. */
    private void geocodeAddress(final String postalCode, final boolean isPostalCode) {
        // The text goes out as the address parameter together with the session's geocoding key.
        final HashMap<String, String> requestObject = new HashMap<>();
        requestObject.put("address", postalCode);
        requestObject.put("key", sessionManager.getGoogleKey());
        AppUtils.showProgressDialog(this, false);

        new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/")
                .create(ApiInterface.class)
                .getGoogleGeocode(requestObject)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null parse result leaves every field and the screen as they were.
                        HashMap<String, String> addressResponse = apiManager.parseGoogleGeocode(response);
                        if (addressResponse != null) {
                            // Latitude and longitude arrive as strings and are parsed here; only
                            // selectedLatLng is updated, and the camera is not moved.
                            LatLng latLng = new LatLng(Double.valueOf(addressResponse.get("lat")), Double.valueOf(addressResponse.get("lng")));
                            selectedLatLng = latLng;
                            // Only a post-code lookup records the text as the booking's post code;
                            // a search pick does not.
                            if (isPostalCode) currentBooking.setPostCode(postalCode);
                            locationManager.setOpenGpsDialog(false);
                            locality = addressResponse.get("locality");
                            fetchDeliveryStores(addressResponse.get("country"), addressResponse.get("country_code"), addressResponse.get("locality"),
                                    addressResponse.get("administrative_area_level_2"), addressResponse.get("administrative_area_level_1"), latLng,
                                    addressResponse.get("formatted_address"), addressResponse.get("city_code"));
                        }
                    }
                });
    }

    private void reverseGeocode(LatLng latLng) {
        // A null position sends nothing and shows no progress dialog.
        if (latLng != null) {
            HashMap<String, String> requestObject = new HashMap<>();
            // Latitude and longitude are joined by a comma; for example, 12.5 and 77.25 give
            // "12.5,77.25".
            requestObject.put("latlng", latLng.latitude + "," + latLng.longitude);
            requestObject.put("key", sessionManager.getGoogleKey());
            AppUtils.showProgressDialog(this, false);

            new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/")
                    .create(ApiInterface.class)
                    .getGoogleGeocode(requestObject)
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
                            AppUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Unlike geocodeAddress, this path fills the address fields and leaves
                            // the post code and selectedLatLng untouched.
                            HashMap<String, String> addressResponse = apiManager.parseGoogleGeocode(response);
                            if (addressResponse != null) {
                                locality = addressResponse.get("locality");
                                // The address text comes from the geocoding result.
                                setDeliveryAddressText(addressResponse.get("formatted_address"));
                                fetchDeliveryStores(addressResponse.get("country"), addressResponse.get("country_code"), addressResponse.get("locality"),
                                        addressResponse.get("administrative_area_level_2"), addressResponse.get("administrative_area_level_1"), latLng,
                                        addressResponse.get("formatted_address"), addressResponse.get("city_code"));
                            }
                        }
                    });
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        // A grant of either fine location (first entry) or coarse location (second entry) is
        // enough.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // A grant moves the camera, with animation, to the last known location.
            moveCamera(true, null);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // When the system would still show a rationale for both permissions, a dialog explains
            // the need and offers a retry; otherwise any open dialog is closed and nothing more
            // happens.
            if (
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                            && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))) {
                showPermissionDialog();
            } else {
                dismissPermissionDialog();
            }
        }
    }

    private void showScheduleDatePicker() {
        // Pickers open only while the booking is a future order; otherwise the tap does nothing.
        if (currentBooking.isFutureOrder()) {
            currentBooking.getSchedule().showDatePicker(this, new ScheduleDateTimePicker.DateSetListener() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    scheduleDateText.setText(currentBooking.getSchedule().getDateString());
                }
            });
        }
    }

    private void showPermissionDialog() {
        // A dialog that is already showing is kept instead of stacking a second one.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string
                .msg_reason_for_permission_location), getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                // Retry asks again for both permissions with request code 2, so the answer comes
                // back through handlePermissionResult.
                ActivityCompat.requestPermissions(DeliveryLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    private void showScheduleTimePicker() {
        if (currentBooking.isFutureOrder()) {
            currentBooking.getSchedule().showTimePicker(this, new ScheduleDateTimePicker.TimeSetListener() {
                @Override
                public void onTimeSelected(Calendar calendar) {
                    // The time listener refreshes the schedule's time string from the calendar
                    // before reading it back, while the date listener only reads getDateString.
                    currentBooking.getSchedule().updateTimeString(calendar);
                    scheduleTimeText.setText(currentBooking.getSchedule().getTimeString());
                }
            });
        }
    }

    @Override
    public void openHome() {
        // The typed delivery address wins and becomes both the current and the delivery address.
        // If it is empty, a non-empty post code becomes the current address only; with both empty,
        // the booking is left as it is.
        if (!TextUtils.isEmpty(deliveryAddressInput.getText().toString().trim())) {
            currentBooking.setCurrentAddress(deliveryAddressInput.getText().toString().trim());
            currentBooking.setDeliveryAddress(deliveryAddressInput.getText().toString().trim());
        } else if (!TextUtils.isEmpty(postalCodeInput.getText().toString().trim())) {
            currentBooking.setCurrentAddress(postalCodeInput.getText().toString().trim());
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // The three flags start HomeActivity as the root of a new task, clearing this activity and
        // everything below it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_exit), getResources().getString(R.string.msg_are_you_sure),
                getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                dismiss();
                // Confirming clears the book city id and then finishes this activity and every
                // activity below it in the task.
                CurrentBooking.getInstance().setBookCityId("");
                finishAffinity();
            }
        };
        exitDialog.show();
    }
}
