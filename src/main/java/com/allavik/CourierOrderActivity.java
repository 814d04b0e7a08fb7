/*
 * Builds a courier request and turns it into a cart, then opens its invoice. Each address field
 * offers place suggestions, and choosing one sends its text to the Google Geocoding API; a usable
 * reply is stored as an Addresses with [lat, lng] in the pickupAddress or destinationAddress
 * field. The vehicle list for the booking's city fills a horizontal list, and the selected
 * vehicle's id is kept on currentBooking. Gallery picks are copied to local paths in the image
 * adapter. Next validates both addresses and a vehicle, posts a product-less cart order, and on
 * success saves the cart id, city id and photo paths on currentBooking before opening the invoice.
 */
package com.allavik;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.ImagePickerAdapter;
import com.allavik.adapters.PlacesAutocompleteAdapter;
import com.allavik.adapters.VehicleAdapter;
import com.allavik.component.CustomFontAutoCompleteView;
import com.allavik.component.CustomFontButton;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartOrder;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.CartUserDetail;
import com.allavik.models.datamodels.Vehicle;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.VehicleListResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.ImageFileHelper;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A courier request: where to pick up, where to deliver, which vehicle, and photos of the items.
 * Next puts the request in the cart and opens its invoice (CourierOrderInvoiceActivity); payment
 * then reads the vehicle and the photos from the current booking.
 */
public class CourierOrderActivity extends BaseActivity {

    private CustomFontAutoCompleteView pickupAddressInput, destinationAddressInput;
    private RecyclerView vehicleList, imageList;
    private CustomFontButton nextButton;
    private VehicleAdapter vehicleAdapter;
    private ImagePickerAdapter imageAdapter;
    private ImageFileHelper imageFileHelper;
    /**
     * The same list object is handed to the VehicleAdapter, so the vehicles appended in
     * loadVehicles are the ones the adapter shows.
     */
    private ArrayList<Vehicle> vehicles;
    /**
     * Each stays null until a geocode reply for that field succeeds; validateRequest blocks Next
     * while either is null.
     */
    private Addresses pickupAddress, destinationAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_order);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_courier_order));
        // Copies each gallery pick to a local file path that the image adapter and, later, the
        // booking keep.
        imageFileHelper = new ImageFileHelper(this);
        vehicles = new ArrayList<>();
        setupViews();
        setupListeners();
        // Runs after setupViews because its callback sets the adapter on vehicleList.
        loadVehicles();
    }

    protected void setupViews() {
        pickupAddressInput = findViewById(R.id.acPickupAddress);
        destinationAddressInput = findViewById(R.id.acDestinationAddress);
        vehicleList = findViewById(R.id.rcvVehicle);
        imageList = findViewById(R.id.rcvCourierImage);
        nextButton = findViewById(R.id.btnCourierNext);

        // Each field gets its own adapter instance, so typing in one does not change the
        // suggestions of the other.
        pickupAddressInput.setAdapter(new PlacesAutocompleteAdapter(this));
        destinationAddressInput.setAdapter(new PlacesAutocompleteAdapter(this));

        vehicleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The anonymous subclass sends taps on the add-image tile to the gallery picker.
        imageAdapter = new ImagePickerAdapter() {
            @Override
            public void onAddImageClicked() {
                openGallery();
            }
        };
        imageList.setAdapter(imageAdapter);
    }

    protected void setupListeners() {
        nextButton.setOnClickListener(this);
        pickupAddressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Geocodes the text the field shows once the suggestion is chosen, not the
                // suggestion object itself; true routes the result to pickupAddress.
                geocodeAddress(pickupAddressInput.getText().toString(), true);
            }
        });
        destinationAddressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                geocodeAddress(destinationAddressInput.getText().toString(), false);
            }
        });
    }

    private void loadVehicles() {
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", sessionManager.getUserId());
            json.put("server_token", sessionManager.getServerToken());
            // The vehicle list is requested for the booking's city, so it has to be set before
            // this screen opens.
            json.put("city_id", currentBooking.getBookCityId());
        } catch (JSONException e) {
            AppLog.logException("COURIER_ORDER_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getVehicleList(ApiClient.createJsonBody(json)).enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("COURIER_ORDER_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                // The progress dialog is dismissed here only when isResponseOk passes.
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        if (response.body().getVehicles() != null) {
                            vehicles.addAll(response.body().getVehicles());
                        }
                        // The adapter marks the first vehicle selected
                        vehicleAdapter = new VehicleAdapter(vehicles) {
                            @Override
                            public void onVehicleSelected(Vehicle vehicle) {
                                // Each later tap overwrites the booking's vehicle id, so the
                                // booking always holds the latest choice.
                                currentBooking.setVehicleId(vehicle.getId());
                            }
                        };
                        vehicleList.setAdapter(vehicleAdapter);
                        // Because the adapter preselects a vehicle, the booking gets an id with no
                        // tap. With an empty list this is null, the booking is left as it was, and
                        // validateRequest reports that no vehicle is selected.
                        if (vehicleAdapter.getSelectedVehicle() != null) {
                            currentBooking.setVehicleId(vehicleAdapter.getSelectedVehicle().getId());
                        }
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CourierOrderActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Turns the chosen place's text into an address with its location; both are needed for the
     * distance of the trip.
     */
    private void geocodeAddress(final String address, final boolean isPickup) {
        // The Geocoding query carries the chosen text as "address" and the key from the session.
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("key", sessionManager.getApiKey());
        AppUtils.showProgressDialog(this, false);
        // A separate Retrofit is built on the Google Maps base URL, because this call does not go
        // to the app's own server.
        new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class)
                .getGoogleGeocode(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("COURIER_ORDER_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.dismissProgressDialog();
                HashMap<String, String> result = apiManager.parseGeocode(response);
                // A null map or a missing "lat" leaves the field unchanged, so an address geocoded
                // earlier for the same field still counts, and only a toast appears.
                if (result != null && result.get("lat") != null) {
                    Addresses addresses = buildAddress(address, result, isPickup);
                    if (isPickup) {
                        pickupAddress = addresses;
                    } else {
                        destinationAddress = addresses;
                    }
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_not_get_proper_address), CourierOrderActivity.this);
                }
            }
        });
    }

    private Addresses buildAddress(String address, HashMap<String, String> geocode, boolean isPickup) {
        Addresses addresses = new Addresses();
        addresses.setAddress(address);
        // A missing locality becomes an empty city instead of null.
        addresses.setCity(geocode.get("locality") != null ? geocode.get("locality") : "");
        addresses.setAddressType(isPickup ? "pickup" : "destination");
        addresses.setNote("");
        // User type 7 is also set on the cart order built in addCourierToCart.
        addresses.setUserType(7);
        // The location order is latitude then longitude. For example, lat "12.5" and lng "77.1"
        // give [12.5, 77.1].
        ArrayList<Double> location = new ArrayList<>();
        location.add(Double.valueOf(geocode.get("lat")));
        location.add(Double.valueOf(geocode.get("lng")));
        addresses.setLocation(location);
        // Contact details from the session go on each address. The name is first name, a space,
        // then last name.
        CartUserDetail cartUserDetail = new CartUserDetail();
        cartUserDetail.setEmail(sessionManager.getEmail());
        cartUserDetail.setCountryPhoneCode(sessionManager.getCountryPhoneCode());
        cartUserDetail.setName(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        cartUserDetail.setPhone(sessionManager.getPhoneNumber());
        cartUserDetail.setImageUrl(sessionManager.getProfilePic());
        addresses.setUserDetails(cartUserDetail);
        return addresses;
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1 is the value that onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no content Uri is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A null path means the copy failed, and the image list stays as it was.
            String path = imageFileHelper.copyImage(data.getData());
            if (path != null) {
                imageAdapter.addImage(path);
            }
        }
    }

    /**
     * Pickup, destination and a vehicle are required; photos are optional.
     */
    private boolean validateRequest() {
        // Checks run in order and only the first failing one is shown. With no pickup address, the
        // user sees only the pickup message even if everything else is missing.
        String message = null;
        if (pickupAddress == null) {
            message = getResources().getString(R.string.msg_plz_select_pickup_address);
        } else if (destinationAddress == null) {
            message = getResources().getString(R.string.msg_plz_select_destination_address);
        } else if (vehicleAdapter == null || vehicleAdapter.getSelectedVehicle() == null) {
            message = getResources().getString(R.string.msg_plz_select_vehicle);
        }
        if (message != null) {
            AppUtils.showToast(message, this);
            return false;
        }
        return true;
    }

    /**
     * The courier request goes into the cart with no products; the cart id it gets is what the
     * invoice and the order are made for.
     */
    private void addCourierToCart() {
        // Clearing first means addresses from an earlier press of Next do not stay in the
        // booking's lists before the current ones are set.
        currentBooking.getPickupAddresses().clear();
        currentBooking.getDestinationAddresses().clear();
        currentBooking.setPickupAddresses(pickupAddress);
        currentBooking.setDestinationAddresses(destinationAddress);

        // The order has no store, no products and zero totals, because only the addresses identify
        // the request at this step.
        CartOrder cartOrder = new CartOrder();
        cartOrder.setUserType(7);
        cartOrder.setUserId(sessionManager.getUserId());
        cartOrder.setAndroidId("");
        cartOrder.setServerToken(sessionManager.getServerToken());
        cartOrder.setStoreId("");
        cartOrder.setProducts(new ArrayList<CartProducts>());
        // The cart order carries the booking's own address lists, the ones just filled.
        cartOrder.setPickupAddresses(currentBooking.getPickupAddresses());
        cartOrder.setDestinationAddresses(currentBooking.getDestinationAddresses());
        cartOrder.setCartOrderTotalPrice(0);
        cartOrder.setCartOrderTotalTaxPrice(0);

        AppUtils.showProgressDialog(this, false);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.addItemInCart(ApiClient.toJsonRequestBody(cartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("COURIER_ORDER_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // The cart id and the city id the server returns are saved before the
                        // invoice opens, because the invoice and the order use them.
                        currentBooking.setCartId(response.body().getCartId());
                        currentBooking.setCartCityId(response.body().getCityId());
                        // Photo paths are captured at this moment, so images added after this
                        // reply are not included in the booking.
                        currentBooking.setCourierItems(imageAdapter.getImagePaths());
                        openCourierInvoice();
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CourierOrderActivity.this);
                    }
                }
            }
        });
    }

    private void openCourierInvoice() {
        Intent intent = new Intent(this, CourierOrderInvoiceActivity.class);
        // The invoice receives both address lists and the vehicle id as extras under these keys.
        intent.putParcelableArrayListExtra("pickup_addresses", currentBooking.getPickupAddresses());
        intent.putParcelableArrayListExtra("destination_addresses", currentBooking.getDestinationAddresses());
        intent.putExtra("vehicle_id", currentBooking.getVehicleId());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View view) {
        // Only the Next button is routed here. Any other clicked view falls through with no
        // action.
        switch (view.getId()) {
            case R.id.btnCourierNext:
                if (validateRequest()) {
                    addCourierToCart();
                }
                break;
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides back the other way from the slide-in used when screens open.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
