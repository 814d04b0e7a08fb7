/*
 * Lets the user pick a delivery point on a map or through an auto-complete address field, then
 * either saves it on the server as the cart's destination or returns it to the calling screen.
 * onCreate reads a request code, a starting LatLng and an address from the intent, and onMapReady
 * centres the map on that point. Camera-idle events store the map centre in selectedLatLng and
 * show a confirm bar; confirming reverse-geocodes the centre into text, while picking a suggestion
 * forward-geocodes the text into a map position. selectedLatLng is the shared state that these
 * callbacks, the TextWatcher and onClick read and overwrite, and the Done button routes the result
 * by requestCode.
 */
package com.allavik;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.goeat.user.R;
import com.allavik.adapters.PlacesAutocompleteAdapter;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomEventMapView;
import com.allavik.component.CustomFontAutoCompleteView;
import com.allavik.component.CustomFontButton;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartUserDetail;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.LocationHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;

import com.google.android.gms.tasks.OnSuccessListener;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to pick the delivery address on a map with an address auto-complete view
 */
public class CheckoutDeliveryLocationActivity extends BaseActivity implements LocationHelper.LocationCallback, OnMapReadyCallback {
    /**
     * Supplies suggestions for addressInput; updatePlacesBounds changes its country filter and
     * location bias, and it is null until setupAddressInput creates it.
     */
    private PlacesAutocompleteAdapter placesAdapter;
    private CustomEventMapView mapView;
    private FrameLayout mapFrameLayout;
    /**
     * Assigned only in onMapReady; setupMapListeners, moveCamera and geocodeAddress all call into
     * it, so they depend on the map having been delivered first.
     */
    private GoogleMap googleMap;
    private CustomFontAutoCompleteView addressInput;
    private ImageView targetLocationButton;
    private ImageView clearAddressButton;
    private CustomFontButton doneButton;
    private LinearLayout confirmLayout;
    private LocationHelper locationHelper;
    /**
     * Taken from the request_code extra. onClick saves to the server for 2, returns an Intent for
     * 48 or 46, and does nothing for any other value, including the 0 left when the intent has no
     * extras.
     */
    private int requestCode;
    /**
     * The currently chosen point. It is written from the intent, by camera-idle events and by both
     * geocode callbacks, and set to null when the field is emptied; Done refuses to continue while
     * it is null.
     */
    private LatLng selectedLatLng;
    private String selectedAddress;
    private Dialog permissionDialog;
    /**
     * Written by the frame touch listener and read and reset by the camera-idle listener in
     * setupMapListeners.
     */
    private boolean mapTouched = false;

    /**
     * @param addresses Entered address
     * @param selectedLatLng   {@link LatLng}
     */
    private void submitDeliveryAddress(final LatLng selectedLatLng, final String addresses) {
        // Builds one destination Addresses entry holding the city from currentBooking, the fixed
        // type "destination", an empty note and the session user's contact details, then posts it
        // with the cart id. currentBooking changes only after the server reports success, so a
        // failed or rejected call leaves the booking as it was.
        final Addresses destinationAddress = new Addresses();
        JSONObject params = new JSONObject();
        try {
            destinationAddress.setAddress(addresses);
            destinationAddress.setCity(currentBooking.getCity1());
            destinationAddress.setAddressType("destination");
            destinationAddress.setNote("");
            destinationAddress.setUserType(7);
            ArrayList<Double> location=new ArrayList<>();
            // The coordinates are stored in the order latitude, then longitude.
            location.add(selectedLatLng.latitude);
            location.add(selectedLatLng.longitude);
            destinationAddress.setLocation(location);

            CartUserDetail userDetail;
            userDetail = new CartUserDetail();
            userDetail.setEmail(sessionManager.getEmail());
            userDetail.setCountryPhoneCode(sessionManager.getCountryPhoneCode());
            // The name is first and last name joined by a single space, so an empty last name
            // leaves a trailing space.
            userDetail.setName(sessionManager.getFirstName() + " " + sessionManager.getLastName());
            userDetail.setPhone(sessionManager.getPhone());
            destinationAddress.setUserDetails(userDetail);

            ArrayList<Addresses>destination=new ArrayList<>();
            destination.add(destinationAddress);
            // The destination_addresses array always carries just this one entry.
            params.put("destination_addresses",
                    ApiClient.toJsonArray(destination));

            params.put("cart_id",currentBooking.getCartId());
            AppUtils.showProgressDialog(this, false);
        } catch (JSONException e) {
            AppLog.logException("DELIVERY_LOCATION_ACTIVITY", e);
        }

        // The request runs asynchronously, and both callbacks dismiss the progress dialog before
        // doing anything else, so the dialog closes on a reply and on a failure.
        ApiClient.getRetrofit().create(ApiInterface.class)
                .changeDeliveryAddress(ApiClient.createJsonBody(params)).enqueue(new retrofit2.Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
            }

            @Override
            public void onResponse(retrofit2.Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgressDialog();
                AppLog.logInfo("DELIVERY_CITY", ApiClient.toJson(response.body()));
                // The body's success flag is checked only after apiManager.isSuccessful accepts
                // the response.
                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The local booking is updated to match what was sent: the address text,
                        // the coordinates, and a destination list that is cleared before the new
                        // entry is set.
                        currentBooking.setDeliveryAddress(addresses);
                        currentBooking.setDeliveryLatLng(selectedLatLng);
                        currentBooking.getDestinationAddresses().clear();
                        currentBooking.setDestinationAddresses(destinationAddress);
                        // RESULT_OK without data tells the caller the booking already holds the
                        // new address.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(),CheckoutDeliveryLocationActivity.this);
                    }
                }
            }
        });
    }

    /**
     * @param moveToLocation selects how the camera is moved to the location
     * @param selectedLatLng location to move to, or null for the last known location
     */
    private void checkLocationPermission(boolean moveToLocation, LatLng selectedLatLng) {
        // A request is made only when neither coarse nor fine access is granted; holding either
        // one goes straight to moveCamera. Request code 2 brings the answer back through
        // onRequestPermissionsResult to handlePermissionResult.
        if (PackageManager.PERMISSION_GRANTED
                != androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PackageManager.PERMISSION_GRANTED
                != androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            moveCamera(moveToLocation,selectedLatLng);
        }
    }


    private void dismissPermissionDialog() {
        // Dropping the reference after dismissal lets showPermissionDialog build a new dialog next
        // time.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Resolves address text to coordinates through the Maps geocoding endpoint with the session's
     * API key. On a parsed reply the camera animates to zoom 17 and tracking is switched off; when
     * the parse returns null, selectedLatLng, selectedAddress and the camera are left unchanged.
     */
    private void geocodeAddress(final String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("key", sessionManager.getApiKey());
        AppUtils.showProgressDialog(this, false);

        new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class).getGoogleGeocode(params)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppUtils.dismissProgressDialog();
                        HashMap<String, String> result = apiManager.parseGoogleGeocode(response);
                        if (result != null) {
                            // The lat and lng strings from the parsed map are turned into doubles;
                            // if either key were missing, Double.valueOf would throw inside this
                            // callback.
                            selectedLatLng = new LatLng(Double.valueOf(result.get("lat")), Double.valueOf(result.get("lng")));
                            if (selectedLatLng != null) {
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(selectedLatLng).zoom(17).build();
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                // Switching tracking off lets a later tap on the target button
                                // start a new location request.
                                locationHelper.setTracking(false);
                            }
                            // The field is read when the reply arrives, so text typed while the
                            // request was pending is what gets stored.
                            selectedAddress = addressInput.getText().toString();
                        }
                    }
                });
    }

    /**
     * Sends the point as one "lat,lng" string; for example 12.5 and 77.25 become "12.5,77.25". On
     * a parsed reply the formatted address fills the field and the returned country code narrows
     * the suggestions.
     */
    private void reverseGeocode(final LatLng location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latlng", location.latitude + "," + location.longitude);
        params.put("key", sessionManager.getApiKey());
        AppUtils.showProgressDialog(this, false);
        new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class).getGoogleGeocode(params)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("DELIVERY_LOCATION_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppUtils.dismissProgressDialog();
                        HashMap<String, String> result = apiManager.parseGoogleGeocode(response);
                        if (result != null) {
                            // The point that was sent is kept, even if a camera-idle event changed
                            // selectedLatLng while the request was pending.
                            selectedLatLng = location;
                            selectedAddress = result.get("formatted_address");
                            setAddressText(result.get("formatted_address"));
                            updatePlacesBounds(result.get("country_code"));
                        }
                    }
                });
    }

    /**
     * @param results user allowed permission result to access
     */
    private void handlePermissionResult(int[] results) {
        // results[0] is ACCESS_FINE_LOCATION and results[1] ACCESS_COARSE_LOCATION, the order of
        // both request arrays. Either one is enough.
        if (results[0] == PackageManager.PERMISSION_GRANTED
                || (results.length > 1 && results[1] == PackageManager.PERMISSION_GRANTED)) {
            // Passing null makes moveCamera fetch the last known location and animate to it.
            moveCamera(true,null);
        } else if (results[0] == PackageManager.PERMISSION_DENIED) {
            // Clearing tracking here lets the target button start a new request after a denial.
            locationHelper.setTracking(false);
            // The explanation dialog is offered only when shouldShowRequestPermissionRationale returns true for both permissions.
            // Otherwise any open dialog is closed and nothing more is asked.
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(CheckoutDeliveryLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(CheckoutDeliveryLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionDialog();
            } else {
                dismissPermissionDialog();
            }
        }
    }

    /**
     * Choosing a suggestion geocodes whatever text the field holds after the pick, not the adapter
     * item at the clicked position.
     */
    private void setupAddressInput() {
        addressInput = (CustomFontAutoCompleteView) findViewById(R.id.acDeliveryAddress);
        placesAdapter = new PlacesAutocompleteAdapter(this);
        addressInput.setAdapter(placesAdapter);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                geocodeAddress(addressInput.getText().toString());
            }
        });
    }

    private void showPermissionDialog() {
        // An already visible dialog is left alone, so repeated denials do not stack dialogs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
        } else {
            // The left button only closes the dialog; the right one asks for both location
            // permissions again with request code 2, so the answer returns to
            // handlePermissionResult, and then closes the dialog.
            permissionDialog = new CustomAlertDialog(CheckoutDeliveryLocationActivity.this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_permission_location), getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
                @Override
                public void onLeftClick() {
                    dismissPermissionDialog();
                }

                @Override
                public void onRightClick() {
                    androidx.core.app.ActivityCompat.requestPermissions(CheckoutDeliveryLocationActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            2);
                    dismissPermissionDialog();
                }
            };
            permissionDialog.show();
        }
    }

    /**
     * @param address Address set to {@link #addressInput}
     */
    private void setAddressText(String address) {
        // Focus is switched off while the text is replaced and restored afterwards; on API 17 and
        // later the two-argument setText passes false so no suggestion filtering is run for this
        // text.
        addressInput.setFocusable(false);
        addressInput.setFocusableInTouchMode(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addressInput.setText(address, false);
        } else {
            addressInput.setText(address);
        }

        addressInput.setFocusable(true);
        addressInput.setFocusableInTouchMode(true);
    }

    /**
     * @param countryCode country code used to restrict the search results
     */
    private void updatePlacesBounds(String countryCode) {
        // Does nothing before setupAddressInput has created the adapter. The bias rectangle has
        // both corners on the last known point, so it is zero-sized; with no last location only
        // the country filter changes.
        if (null != placesAdapter) {
            placesAdapter.setCountry(countryCode);
            locationHelper.getLastLocation(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        RectangularBounds bounds = RectangularBounds.newInstance(latLng, latLng);
                        placesAdapter.setLocationBias(bounds);
                    }
                }
            });
        }
    }

    private void setupMapListeners() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true for every marker consumes the click, so the map's default marker
        // behaviour does not run.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean a = true;

            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

                return a;
            }
        });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppLog.logInfo("IS_MAP_TOUCHED", String.valueOf(mapTouched));
                // mapTouched is true only while a drag over mapFrameLayout has not yet ended. The
                // confirm layout is shown and googleMap.getCameraPosition().target is taken only when that flag is
                // false. The flag is reset on every call.
                if (!mapTouched) {
                    confirmLayout.setVisibility(View.VISIBLE);
                    selectedLatLng = googleMap.getCameraPosition().target;
                }
                mapTouched = false;
            }
        });
    }

    @Override
    protected void onBackClicked() {
        // Toolbar back goes through onBackPressed so it also sets RESULT_CANCELED and plays the
        // slide animation.
        onBackPressed();
    }

    @Override
    public void onConnected (Bundle b){
        // When the location client connects, suggestions are limited to the booking's country and
        // biased towards the last known location.
        updatePlacesBounds(currentBooking.getCountryCode());
    }

    @Override
    public void onConnectionFailed (com.google.android.gms.common.ConnectionResult b){

    }

    @Override
    public void onConnectionSuspended ( int i){

    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the request started from the target location button
        if (requestCode == 32) {
            // RESULT_OK checks permission again and moves the camera to the last location without
            // animation; a cancel only clears tracking so the button can be tapped again.
            switch (resultCode) {
                case RESULT_OK:
                    checkLocationPermission(false,null);
                    break;

                case RESULT_CANCELED:
                    locationHelper.setTracking(false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed () {
        // The cancel result is set before super so the caller receives it, and the slide
        // transition is applied after finishing has begun.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick (View view){
        switch (view.getId()) {
            case R.id.btnDone:
                // When the field equals the booking's saved delivery address, nothing is sent and
                // the screen closes like a back press; for example, saved "12 Main St" and field
                // "12 Main St" cancel. Any other text needs both a selectedLatLng and non-empty
                // input.
                if (!TextUtils.equals(currentBooking.getDeliveryAddress(),addressInput.getText().toString())) {
                    if (selectedLatLng != null && !TextUtils.isEmpty(addressInput.getText())) {
                        // Code 2 saves the address on the server; 48 and 46 hand back the text
                        // under "address" and the LatLng under "Location" with no network call.
                        if (requestCode == 2) {
                            submitDeliveryAddress(selectedLatLng, addressInput.getText().toString());
                        } else if (requestCode == 48 || requestCode == 46) {
                            Intent data = new Intent();
                            data.putExtra("address", addressInput.getText().toString());
                            data.putExtra("Location", selectedLatLng);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    } else {
                        AppUtils.showToast("Please select address", CheckoutDeliveryLocationActivity.this);
                    }
                }else{
                    onBackPressed();
                }
                break;

            case R.id.ivClearDeliveryAddressTextMap:
                // Emptying the text also fires the TextWatcher, which hides this button.
                addressInput.getText().clear();
                selectedLatLng = null;
                break;

            case R.id.ivTargetLocation:
                // The tracking flag keeps repeated taps from starting overlapping requests.
                // moveCamera or a denied permission turns it off again.
                if (!locationHelper.isTracking()) {
                    locationHelper.setTracking(true);
                    // The grant callback and the denied callback both continue to
                    // checkLocationPermission, which itself asks for permission when neither is
                    // held; 32 is the code that comes back in onActivityResult.
                    locationHelper.requestPermission(this, 32, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            checkLocationPermission(true,null);
                        }
                    }, new LocationHelper.DeniedCallback() {
                        @Override
                        public void onDenied() {
                            checkLocationPermission(true, null);
                        }
                    });
                }
                break;
            case R.id.llConfirm:
                // The bar stays hidden until the next camera-idle event, so each confirmed centre
                // is reverse-geocoded once.
                confirmLayout.setVisibility(View.GONE);
                if (selectedLatLng != null) {
                    reverseGeocode(selectedLatLng);
                }
                break;
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_delivery_location);
        initToolbar();
        setToolbarTitle(getString(R.string.text_delivery_location));
        initViews();
        setupListeners();
        // The MapView lifecycle is forwarded by hand here and in onResume, onPause and onDestroy,
        // each call matching the activity callback it sits in.
        mapView.onCreate(savedInstanceState);
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);
        setupAddressInput();
        if (null != getIntent().getExtras()) {
            // request_code falls back to 2 when extras exist but lack it. The Location extra may
            // be null, in which case onMapReady leaves the camera where the map starts.
            requestCode = getIntent().getExtras().getInt("request_code", 2);
            selectedLatLng = getIntent().getExtras().getParcelable("Location");
            // Passing false fills the field without running suggestion filtering for the starting
            // address.
            addressInput.setText(getIntent().getExtras().getString("address"), false);
        }
    }

    @Override
    protected void onDestroy () {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause () {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions,
                                            int[] grantResults){

        // Empty grant arrays are skipped before handlePermissionResult reads results[0], and only
        // request code 2 is handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result array is empty.
        if (grantResults.length <= 0) {
        } else {
            if (requestCode == 2) {
                handlePermissionResult(grantResults);
            }
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart () {
        super.onStart();
        // The location client stays connected only between onStart and onStop; connecting leads to
        // onConnected, which updates the suggestion bounds.
        locationHelper.connect();
    }

    @Override
    protected void onStop () {
        super.onStop();
        locationHelper.disconnect();
    }

    protected void initViews () {
        mapView = (CustomEventMapView) findViewById(R.id.mapView);
        mapFrameLayout = (FrameLayout) findViewById(R.id.mapFrameLayout);
        addressInput = (CustomFontAutoCompleteView) findViewById(R.id.acDeliveryAddress);
        targetLocationButton = (ImageView) findViewById(R.id.ivTargetLocation);
        clearAddressButton = (ImageView) findViewById(R.id.ivClearDeliveryAddressTextMap);
        doneButton = (CustomFontButton) findViewById(R.id.btnDone);
        confirmLayout = (LinearLayout) findViewById(R.id.llConfirm);
    }

    @Override
    public void onLocationChanged (Location location){
    }

    @Override
    public void onMapReady (GoogleMap googleMap){
        // The reference is stored before setupMapListeners, which uses it. The first move is
        // instant, not animated, and is skipped when no starting point was given.
        this.googleMap = googleMap;
        setupMapListeners();
        if (selectedLatLng != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(selectedLatLng).zoom(17).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * The selectedLatLng parameter shadows the field. When it is null the last known location is
     * fetched asynchronously; otherwise the given point is used at once. Both paths switch
     * tracking off, so the target button works again even when no location is known.
     */
    public void moveCamera(boolean moveToLocation,LatLng selectedLatLng) {
        if (selectedLatLng==null) {
            locationHelper.getLastLocation(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // With no last location, the camera stays put.
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng).zoom(17).build();
                        // moveToLocation chooses between googleMap.animateCamera and googleMap.moveCamera.
                        if (moveToLocation) {
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                    locationHelper.setTracking(false);
                }
            });
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(selectedLatLng).zoom(17).build();
            if (moveToLocation) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            locationHelper.setTracking(false);
        }
    }

    protected void setupListeners () {
        // onMapReady arrives later, so googleMap stays null until then.
        mapView.getMapAsync(this);
        targetLocationButton.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        // The clear button starts hidden, and onTextChanged shows it only while the field holds
        // text.
        clearAddressButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence,int i, int i1,int i2){

            }

            @Override
            public void onTextChanged (CharSequence charSequence,int i, int i1, int i2){
                if (charSequence.length() > 0) {
                    clearAddressButton.setVisibility(View.VISIBLE);
                } else {
                    clearAddressButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged (Editable editable){
                // Any emptying of the field, by typing or through the clear button, drops the
                // chosen point, so Done asks for a new selection.
                if (editable.length() <= 0) {
                    selectedLatLng = null;
                }
            }
        });

        // A move marks a drag as in progress and lifting the finger ends it; ACTION_CANCEL and
        // other actions leave the flag as it is.
        mapFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mapTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mapTouched = false;
                        break;
                }
                return true;
            }
        });
    }

}
