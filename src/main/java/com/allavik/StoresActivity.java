/*
 * Shows the stores of one delivery category as a list and as map markers, and lets the user narrow
 * them by store type, price, delivery time, distance, tags and a text search. loadStores sends the
 * city, category, session tokens and current location to the server, sorts each returned store
 * into open and closed buckets for three views (all stores, stores in delivery range,
 * table-booking stores), then joins each pair with open stores first. filterMode picks which
 * joined list getCurrentStoreList returns, and the adapter, the map markers and applyFilters all
 * read through it, so filterMode must be set before they run. Filter choices sit in fields where
 * zero or empty means unset until Apply is pressed, and resetFilters returns them to that state
 * after each load or mode change. Tapping another category in the horizontal strip records it in
 * the CurrentBooking singleton and reloads.
 */
package com.allavik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.goeat.user.R;
import com.allavik.adapters.HomeAdapter;
import com.allavik.adapters.StoreListAdapter;
import com.allavik.animations.FadeInAnimationAdapter;
import com.allavik.animations.HeightAnimation;
import com.allavik.animations.ScaleInAnimationAdapter;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.component.TagView;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Ads;
import com.allavik.models.datamodels.Deliveries;
import com.allavik.models.datamodels.RemoveFavourite;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.responsemodels.SetFavouriteResponse;
import com.allavik.models.responsemodels.StoreResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoresActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Every store of the last successful load, available ones first and then the rest. filterMode
     * 1 shows it, and both updateEmptyState and applyFilters test only this list for emptiness,
     * whatever mode is active.
     */
    private ArrayList<Store> storeListOriginal;
    private MapView mapView;
    private GoogleMap googleMap;
    private RecyclerView storeRecycler, categoryRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout filterLayout;
    /**
     * Working lists rebuilt on each response. The open and closed buckets are filled store by
     * store and then joined into storeListOriginal, offerBookingStores and deliveryStores.
     * filteredStores holds the output of applyFilters and is the list handed to the adapter after
     * Apply.
     */
    private ArrayList<Store> openStores, closedStores, offerBookingStores, openOfferStores, closedOfferStores, filteredStores;
    private CustomFontTextView priceOneButton, priceTwoButton, priceThreeButton, priceFourButton, selectedPriceButton, selectedTimeButton, selectedDistanceButton,
            storeTypeButton, itemTypeButton, tagTypeButton, selectedStoreTypeButton, timeOneButton, timeTwoButton, timeThreeButton, distanceOneButton, distanceTwoButton,
            distanceThreeButton, deliveringButton, collectionButton, bookButton;
    /**
     * maxDeliveryTime and maxDistance stay 0 while no time or distance button is chosen, and
     * onClick reads a value above 0 as a chosen filter. filterMode selects the list shown: 0
     * delivery range, 1 all stores, 2 table booking; any other value falls back to all stores.
     */
    private int maxDeliveryTime = 0, filterMode = 0;
    private double maxDistance = 0;
    private CustomFontEditTextView searchEditText;
    private CustomFontButton applyFilterButton, resetFilterButton;
    /**
     * Price ratings 1 to 4 switched on by the four price buttons; a store passes the price filter
     * only when its rating is in this list.
     */
    private ArrayList<Integer> selectedPriceRatings;
    private StoreListAdapter storeAdapter;
    private HomeAdapter deliveryAdapter;
    private LinearLayout emptyStateView;
    /**
     * Filled asynchronously by loadMarkerPin; markers drawn before it is set fall back to the
     * map's default icon.
     */
    private Bitmap storePinBitmap;
    private LinearLayout deliveryAddressLayout;
    /**
     * Bounds move computed by updateMapMarkers and applied by toggleMapView when the map is shown;
     * a refresh that places no store leaves the previous value here.
     */
    private CameraUpdate cameraUpdate;
    private TagView tagView;
    private ImageView clearSearchButton;
    /**
     * Tag texts chosen in tagView; a store passes the tag filter when its famous-products tags
     * contain at least one of them.
     */
    private ArrayList<String> selectedTags;
    private ImageView categoryFilterIcon;
    private LinearLayout categoryFilterLayout;
    /**
     * Ads from the last successful response, handed to each new StoreListAdapter.
     */
    private ArrayList<Ads> ads;
    /**
     * The category whose stores are listed. It comes from the launching intent and is replaced
     * when another category is tapped; loadStoresForDelivery, setupTagFilter and loadMarkerPin
     * dereference it without a null check, so it must be set before they run.
     */
    private Deliveries selectedDelivery;
    private RadioGroup storeTypeGroup, storeTypeGroup2;
    private RadioButton collectAllRadio, deliveryRangeRadio, availableNowRadio, bookTableRadio;
    /**
     * Stores that deliver anywhere or whose distance lies within their delivery radius, available
     * ones first; shown when filterMode is 0.
     */
    private ArrayList<Store> deliveryStores;
    private ArrayList<Store> openDeliveryStores;
    private ArrayList<Store> closedDeliveryStores;
    /**
     * storeTypeGroup and storeTypeGroup2 act as one group: a check in either clears the other.
     * clearCheck reports checkedId -1, and that value is ignored. The checked radio sets filterMode:
     * delivery range 0, book table 2, and collect all or available now 1 (all stores).
     */
    private RadioGroup.OnCheckedChangeListener storeTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // The other group's listener is detached during clearCheck so that clearing it
                // runs no second mode change, then reattached so later taps on that group still
                // work.
                storeTypeGroup2.setOnCheckedChangeListener(null);
                storeTypeGroup2.clearCheck();
                storeTypeGroup2.setOnCheckedChangeListener(storeTypeListener2);
                storeTypeGroup.getCheckedRadioButtonId();
                storeTypeGroup2.getCheckedRadioButtonId();
                filterMode = checkedId == R.id.rbCollectAll ? 1 : 0;
                updateEmptyState();
                // filterMode is written first because setupStoreList, updateMapMarkers and later
                // filters all read the list through getCurrentStoreList; the rebuilt adapter
                // starts with the whole list for the new mode.
                setupStoreList();
                resetFilters();
                updateMapMarkers();
                // The adapter is put back to store search and the store button highlighted, so the
                // search hint, the button and the adapter agree after the mode change.
                storeAdapter.setSearchType(getResources().getString(R.string.text_store));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                resetStoreTypeButton();
                selectStoreTypeButton(storeTypeButton);
                AppUtils.hideKeyboard(StoresActivity.this);
            }
        }
    };
    /**
     * Mirror of storeTypeListener for the second group: it clears the first group, then runs the
     * same refresh sequence with its own mode mapping.
     */
    private RadioGroup.OnCheckedChangeListener storeTypeListener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Detached while clearing for the same reason as in storeTypeListener, so the
                // first group's handler does not fire during the clear.
                storeTypeGroup.setOnCheckedChangeListener(null);
                storeTypeGroup.clearCheck();
                storeTypeGroup.setOnCheckedChangeListener(storeTypeListener);
                storeTypeGroup.getCheckedRadioButtonId();
                storeTypeGroup2.getCheckedRadioButtonId();
                filterMode = checkedId == R.id.rbBookTable ? 2 : 1;
                updateEmptyState();
                setupStoreList();
                resetFilters();
                updateMapMarkers();
                storeAdapter.setSearchType(getResources().getString(R.string.text_store));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                resetStoreTypeButton();
                selectStoreTypeButton(storeTypeButton);
                AppUtils.hideKeyboard(StoresActivity.this);
            }
        }
    };

    /**
     * The category strip is shown only while CurrentBooking holds at least one delivery category.
     */
    private void updateDeliveryCategoryVisibility(){
        categoryRecycler.setVisibility(!currentBooking.getDeliveryStoreList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The map and the filter panel are never shown together: opening the map hides the panel and
     * swaps the toolbar icons so that icon 3 becomes a cancel button and icon 2 is blank. Closing
     * restores both icons, and the same two toolbar buttons reach this method and
     * toggleFilterPanel through onClick.
     */
    private void toggleMapView() {
        if ((mapView.getVisibility() == View.VISIBLE)) {
            mapView.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            setRightIcon2(R.drawable.filter_store,this);
            setRightIcon3(R.drawable.ic_location_on_black_24dp,this);
        } else {
            mapView.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);
            rightIcon2.setImageDrawable(null);
            setRightIcon3(R.drawable.ic_cancel,this);
            // A bounds-based CameraUpdate built without a size needs the map to have been laid
            // out, and the map was GONE until this call, so the move is posted half a second later
            // instead of running at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cameraUpdate != null) {
                        googleMap.moveCamera(cameraUpdate);
                    }
                }
            }, 500);
        }
    }

    /**
     * Opening the filter panel hides the map and blanks icon 3, leaving icon 2 as a cancel button;
     * closing restores the filter and location icons.
     */
    private void toggleFilterPanel() {
        if ((filterLayout.getVisibility() == View.VISIBLE)) {
            filterLayout.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            setRightIcon2(R.drawable.filter_store,this);
            setRightIcon3(R.drawable.ic_location_on_black_24dp,this);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            rightIcon3.setImageDrawable(null);
            setRightIcon2(R.drawable.ic_cancel,this);
        }
    }

    /**
     * Chooses between the empty-state view and the list from storeListOriginal alone, so a mode
     * whose own list is empty still shows the list view.
     */
    private void updateEmptyState() {
        if (storeListOriginal.isEmpty()) {
            emptyStateView.setVisibility(View.VISIBLE);
            storeRecycler.setVisibility(View.GONE);
        } else {
            emptyStateView.setVisibility(View.GONE);
            storeRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds filteredStores from the list for the current mode and gives it to the adapter. A
     * store needs to pass all chosen filters among time, distance and price, then at least one
     * chosen tag; unchosen filters let every store through. With an empty storeListOriginal it
     * returns at once and leaves the adapter as it was.
     */
    private void applyFilters(boolean isPriceSelected, boolean isTimeSelected, boolean isDistanceSelected, boolean isTagSelected) {
        if (storeListOriginal.isEmpty()) return;
        filteredStores.clear();
        // An unchosen bound is raised to the largest value so the comparison below lets every
        // store through; the fields keep these values after the call.
        if (!isTimeSelected) {
            maxDeliveryTime = Integer.MAX_VALUE;
        }
        if (!isDistanceSelected) {
            maxDistance = Double.MAX_VALUE;
        }
        // With nothing chosen the whole current list is copied without testing any store.
        if (!isPriceSelected && !isTimeSelected && !isDistanceSelected && !isTagSelected) {
            filteredStores.addAll(getCurrentStoreList());
        } else {
            for (Store store : getCurrentStoreList()) {
                // For example, with time 60, no distance and prices [1, 3]: a store at 45 minutes
                // with rating 3 passes, one at 45 minutes with rating 2 fails on price, and one at
                // 90 minutes fails on time.
                if ((store.getDeliveryTime() <= maxDeliveryTime && store.getDistance() <= maxDistance) && (!isPriceSelected || selectedPriceRatings.contains(store.getPriceRating()))) {
                    filteredStores.add(store);
                }
            }
            // Second pass over the survivors: for tags [pizza, sushi], a store tagged [sushi,
            // ramen] stays and one tagged [burger] is dropped.
            if (isTagSelected) {
                ArrayList<Store> taggedStores = new ArrayList<>();
                for (Store s : filteredStores) {
                    boolean found = false;
                    for (String str : selectedTags) {
                        if (s.getFamousProductsTags().contains(str)) {
                            found = true;
                        }
                    }
                    if (found) taggedStores.add(s);
                }
                filteredStores.clear();
                filteredStores.addAll(taggedStores);
            }
        }
        // The adapter is given filteredStores itself, and resetFilters clears that list on the
        // next reset.
        storeAdapter.setStores(filteredStores);
        storeAdapter.notifyDataSetChanged();
    }

    // A closed store still counts as available when it takes pre-delivery orders
    // or can be collected through pickup slots.
    private boolean isStoreAvailable(Store store) {
        // For example, a closed store that uses pickup slots, is outside its delivery time and
        // inside its pickup time counts as available; the same store inside its delivery time does
        // not, unless it uses pre-delivery slots.
        if (!store.isStoreClosed() || store.isUsePreDeliverySlots()) return true;
        return store.isUsePickupSlots() && !store.isInDeliveryTime() && store.isInPickUpTime();
    }

    /**
     * Runs on every click through onClick and reacts only to the three search-type buttons. Each
     * one reruns the text search with the current query under the new search type, updates the
     * hint, and moves the highlight to the tapped button.
     */
    private void onSearchTypeClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnStore:
                searchStores(searchEditText.getText().toString(), getResources().getString(R.string.text_store));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                resetStoreTypeButton();
                selectStoreTypeButton((CustomFontTextView) view);
                break;
            case R.id.btnItem:
                searchStores(searchEditText.getText().toString(), getResources().getString(R.string.text_item));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_item));
                resetStoreTypeButton();
                selectStoreTypeButton((CustomFontTextView) view);
                break;
            case R.id.btnTag:
                searchStores(searchEditText.getText().toString(), getResources().getString(R.string.text_tag));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_tag));
                resetStoreTypeButton();
                selectStoreTypeButton((CustomFontTextView) view);
                break;
        }
    }

    /**
     * Runs on every click and reacts only to the distance buttons, setting limits of 5, 15 or 25.
     * Store distances are compared in kilometres, as loadStores computes them with kmOrMiles set
     * to true. Only one distance button stays highlighted.
     */
    private void onDistanceFilterClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnDistanceOne:
                maxDistance = 5;
                resetDistanceButtons();
                selectDistanceButton((CustomFontTextView) view);
                break;
            case R.id.btnDistanceTwo:
                maxDistance = 15;
                resetDistanceButtons();
                selectDistanceButton((CustomFontTextView) view);
                break;
            case R.id.btnDistanceThree:
                maxDistance = 25;
                resetDistanceButtons();
                selectDistanceButton((CustomFontTextView) view);
                break;
        }
    }

    /**
     * Runs on every click and reacts only to the price buttons. Each button toggles its own
     * rating, so several price levels can be chosen at once, unlike the time and distance buttons.
     */
    private void onPriceFilterClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnPriceOne:
                if (selectedPriceRatings.contains(1)) {
                    // The cast makes ArrayList pick remove(Object) and take out the value 1;
                    // without it remove(int) would take out the element at index 1.
                    selectedPriceRatings.remove((Integer) 1);
                    resetPriceButton((CustomFontTextView) view);
                } else {
                    selectedPriceRatings.add(1);
                    selectPriceButton((CustomFontTextView) view);
                }
                break;
            case R.id.btnPriceTwo:
                if (selectedPriceRatings.contains(2)) {
                    selectedPriceRatings.remove((Integer) 2);
                    resetPriceButton((CustomFontTextView) view);
                } else {
                    selectedPriceRatings.add(2);
                    selectPriceButton((CustomFontTextView) view);
                }
                break;
            case R.id.btnPriceThree:
                if (selectedPriceRatings.contains(3)) {
                    selectedPriceRatings.remove((Integer) 3);
                    resetPriceButton((CustomFontTextView) view);
                } else {
                    selectedPriceRatings.add(3);
                    selectPriceButton((CustomFontTextView) view);
                }
                break;
            case R.id.btnPriceFour:
                if (selectedPriceRatings.contains(4)) {
                    selectedPriceRatings.remove((Integer) 4);
                    resetPriceButton((CustomFontTextView) view);
                } else {
                    selectedPriceRatings.add(4);
                    selectPriceButton((CustomFontTextView) view);
                }
                break;
        }
    }

    /**
     * Runs on every click and reacts only to the time buttons, setting limits of 20, 60 or 120,
     * the same unit the map snippets label as minutes. Only one time button stays highlighted.
     */
    private void onTimeFilterClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnTimeOne:
                maxDeliveryTime = 20;
                resetTimeButtons();
                selectTimeButton((CustomFontTextView) view);
                break;
            case R.id.btnTimeTwo:
                maxDeliveryTime = 60;
                resetTimeButtons();
                selectTimeButton((CustomFontTextView) view);
                break;
            case R.id.btnTimeThree:
                maxDeliveryTime = 120;
                resetTimeButtons();
                selectTimeButton((CustomFontTextView) view);
                break;
        }
    }

    // Returns the distance in kilometres when kmOrMiles is true, otherwise in miles.
    private double calculateDistance(LatLng from, LatLng to, boolean kmOrMiles) {
        // Either point missing gives a distance of 0.
        if (from != null && to != null) {
            Location locationA = new Location("");
            locationA.setLatitude(from.latitude);
            locationA.setLongitude(from.longitude);
            Location locationB = new Location("");
            locationB.setLatitude(to.latitude);
            locationB.setLongitude(to.longitude);
            double km = 0.001;
            double miles = 0.000621371;
            // distanceTo returns metres, so 2000 m becomes 2.0 km, or about 1.24 miles with the
            // miles factor.
            return locationA.distanceTo(locationB) * (kmOrMiles ? km : miles);
        }
        return 0;
    }

    /**
     * Returns the shared list object itself, so clearing or refilling that list also changes what
     * this returns.
     */
    private ArrayList<Store> getCurrentStoreList() {
        switch (filterMode) {
            case 0:
                return deliveryStores;
            case 1:
                return storeListOriginal;
            case 2:
                return offerBookingStores;
            default:
                return storeListOriginal;
        }
    }

    /**
     * Posts the category request and, on a successful answer, rebuilds every store list, marks
     * each store open or closed, works out its distance, resets the filters, redraws the markers
     * and refreshes the adapter. The swipe spinner is stopped on every outcome.
     */
    private void loadStores(String cityId, String deliveryId) {
        JSONObject json = new JSONObject();
        try {
            json.put("city_id", cityId);
            json.put("store_delivery_id", deliveryId);
            json.put("server_token", sessionManager.getServerToken());
            json.put("user_id", sessionManager.getUserId());
            json.put("cart_unique_token", sessionManager.getCartUniqueToken());
            // Coordinates are sent only when the current position is known; without them the JSON
            // carries no latitude or longitude.
            if ((currentBooking != null && currentBooking.getCurrentLatLng() != null)) {
                json.put("latitude", currentBooking.getCurrentLatLng().latitude);
                json.put("longitude", currentBooking.getCurrentLatLng().longitude);
            }
        } catch (JSONException e) {
            AppLog.logException("STORES_ACTIVITY", e);
        }
        // The request is asynchronous; both callbacks below update the views afterwards.
        Call<StoreResponse> storesRequest = ApiClient.getRetrofit().create(ApiInterface.class).getSelectedStoreList(ApiClient.createJsonBody(json));
        storesRequest.enqueue(new Callback<StoreResponse>() {
            @Override
            public void onFailure(Call<StoreResponse> call, Throwable t) {
                // On a network failure the lists keep their previous contents and only the spinner
                // is stopped.
                AppLog.logException("STORES_ACTIVITY", t);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                AppLog.logInfo("STORE_RESPONSE", ApiClient.toJson(response.body()));
                // Every bucket is emptied before refilling so a reload never appends to the
                // previous result.
                deliveryStores.clear();
                openDeliveryStores.clear();
                closedDeliveryStores.clear();
                storeListOriginal.clear();
                openStores.clear();
                closedStores.clear();
                offerBookingStores.clear();
                openOfferStores.clear();
                closedOfferStores.clear();
                deliveryAddressLayout.setVisibility(View.GONE);
                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        if (response.body().getStores() != null) {
                            if (!response.body().getStores().isEmpty()) {
                                // The map and filter icons are set only when the answer holds
                                // stores; with an empty answer they stay as they were.
                                setRightIcon3(R.drawable.ic_location_on_black_24dp,StoresActivity.this);
                                setRightIcon2(R.drawable.filter_store,StoresActivity.this);
                                deliveryAddressLayout.setVisibility(View.VISIBLE);
                            } else {
                                deliveryAddressLayout.setVisibility(View.GONE);
                            }
                            for (Store store : response.body().getStores()) {
                                // Each store's closed flag and reopen time are derived from its
                                // hours against the server time and the booking's time zone, not
                                // the device clock.
                                StoreClosedResult result = AppUtils.getStoreClosedStatus(StoresActivity.this, store, store.getStoreTime(), response.body().getServerTime(), CurrentBooking.getInstance().getTimeZone(), false, null);
                                store.setStoreClosed(result.isStoreClosed());
                                store.setReOpenTime(result.getReOpenAt());
                                store.setServerTime(response.body().getServerTime());
                                // Distance is set only when the user position is known and the
                                // store has both coordinates non-zero; otherwise the store keeps
                                // whatever distance it already had.
                                if (currentBooking.getCurrentLatLng() != null && store.getLocation() != null && !store.getLocation().isEmpty() && store.getLocation().get(0) != 0 && store.getLocation().get(1) != 0) {
                                    LatLng storeLatLng = new LatLng(store.getLocation().get(0), store.getLocation().get(1));
                                    store.setDistance(calculateDistance(currentBooking.getCurrentLatLng(), storeLatLng, true));
                                }
                                // The currency is set before the bullet text is built, because
                                // that text reads store.getCurrency().
                                store.setCurrency(CurrentBooking.getInstance().getCurrency());
                                store.setPriceRattingAndTag(AppUtils.buildBulletList(store.getFamousProductsTags(), store.getPriceRating(), store.getCurrency()));
                                (isStoreAvailable(store) ? openStores : closedStores).add(store);
                                if (store.isOfferBookings()) {
                                    (isStoreAvailable(store) ? openOfferStores : closedOfferStores).add(store);
                                }
                                // A store counts as a delivery store when it delivers anywhere or
                                // its distance is within its delivery radius.
                                if ((store.isProvideDeliveryAnywhere() || (!store.isProvideDeliveryAnywhere() && store.getDistance() <= store.getDeliveryRadius()))) {
                                    (isStoreAvailable(store) ? openDeliveryStores : closedDeliveryStores).add(store);
                                }
                            }
                            // Joining open then closed puts available stores first: open [A, C]
                            // and closed [B] give storeListOriginal [A, C, B], and the same order
                            // holds for the offer and delivery lists.
                            storeListOriginal.addAll(openStores);
                            storeListOriginal.addAll(closedStores);
                            offerBookingStores.addAll(openOfferStores);
                            offerBookingStores.addAll(closedOfferStores);
                            deliveryStores.addAll(openDeliveryStores);
                            deliveryStores.addAll(closedDeliveryStores);
                            AppLog.logInfo("storeListOriginal.size", "***SIZE***" + storeListOriginal.size());
                            AppLog.logInfo("storeListDeliveryOriginal.size", "***SIZE***" + deliveryStores.size());
                            AppLog.logInfo("storeListOpenOriginal.size", "***SIZE***" + openStores.size());
                            AppLog.logInfo("storeListOfferBookingOriginal.size", "***SIZE***" + offerBookingStores.size());
                            ads.clear();
                            if (response.body().getAds() != null) {
                                ads.addAll(response.body().getAds());
                            }
                            // Filters are reset and markers redrawn from the new lists before the
                            // adapter is pointed at the list for the current filterMode.
                            updateEmptyState();
                            resetFilters();
                            updateMapMarkers();
                            // Guarded because the adapter may not exist yet; setupStoreList
                            // creates it.
                            if (storeAdapter != null) {
                                storeAdapter.setStores(getCurrentStoreList());
                                storeAdapter.setSearchType(getResources().getString(R.string.text_store));
                                storeAdapter.notifyDataSetChanged();
                            }
                            searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                            resetStoreTypeButton();
                            selectStoreTypeButton(storeTypeButton);
                        }
                    } else {
                        // The server answered with success false; its error code is shown as a
                        // toast and the lists stay empty.
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), StoresActivity.this);
                    }
                }
                // The lists were cleared above whatever the answer, so the list view follows them.
                updateEmptyState();
                swipeRefreshLayout.setRefreshing(false);
                // Clearing the text fires the TextWatcher, which reruns the adapter filter with an
                // empty query.
                searchEditText.getText().clear();
            }
        });
    }

    /**
     * Opens the product screen for a store, with an optional item-search text as the filter extra.
     * On Lollipop and later with the flag set, the card and image views are passed as shared
     * elements matched by transition name; otherwise a slide animation is used. Every caller in
     * this class passes true.
     */
    private void openStoreWithTransition(Store store, View view, String filter, boolean isAppliedCategoryFilter) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        intent.putExtra("filter", filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAppliedCategoryFilter) {
            ActivityOptionsCompat options;
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(view.findViewById(R.id.llStoreCard), getResources().getString(R.string.transition_string_store_card)), Pair.create(view.findViewById(R.id.ivStoreImage), getResources().getString(R.string.transition_string_store_image)));
            ContextCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the product screen with a plain slide and no filter extra; used from the map's info
     * window.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds the horizontal category strip once; later calls only refresh its rows and visibility.
     */
    private void setupDeliveryList() {
        updateDeliveryCategoryVisibility();
        if (deliveryAdapter != null) {
            deliveryAdapter.notifyDataSetChanged();
        } else {
            // The adapter reads the category list held by CurrentBooking, so notifyDataSetChanged
            // picks up the selected flags changed in the click handler.
            deliveryAdapter = new HomeAdapter(null, currentBooking.getDeliveryStoreList(), new ArrayList<>(), true);
            FadeInAnimationAdapter animationAdapter = new FadeInAnimationAdapter(deliveryAdapter);
            categoryRecycler.setAdapter(new ScaleInAnimationAdapter(animationAdapter));
            categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            categoryRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, categoryRecycler, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Adapter positions include header rows, so headerCount is subtracted to index
                    // into the category list: with one header, position 3 maps to category 2.
                    selectedDelivery = currentBooking.getDeliveryStoreList().get(position - deliveryAdapter.headerCount);
                    // Exactly the categories whose id matches the tapped one end up selected, so
                    // the strip highlights one entry.
                    for (Deliveries deliveries : currentBooking.getDeliveryStoreList()) {
                        deliveries.setSelected(TextUtils.equals(selectedDelivery.getId(), deliveries.getId()));
                    }
                    // The selected category and its booking flag are stored in the CurrentBooking
                    // singleton, where other screens can read them.
                    CurrentBooking.getInstance().setSelectedDeliveryId(selectedDelivery.getId());
                    CurrentBooking.getInstance().setBooking(selectedDelivery.isBookings());
                    // The tag row is rebuilt from the new category's tags before its stores are
                    // loaded.
                    setupTagFilter();
                    // delivery type 2 is the courier service
                    if(selectedDelivery.getDeliveryType()==2){
                        if(hasUserId())
                            openCourierOrder();
                        else
                            AppUtils.showToast(getResources().getString(R.string.text_need_login_for_courier),StoresActivity.this);
                    }else {
                        loadStoresForDelivery();
                    }
                    deliveryAdapter.notifyDataSetChanged();
                    // Checking the delivery-range radio shows that mode in the groups, and
                    // setDeliveryMode(0) then sets filterMode to 0 whether or not the check
                    // changed.
                    deliveryRangeRadio.setChecked(true);
                    setDeliveryMode(0);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        }
    }

    /**
     * Creates a new adapter on each call with the list for the current filterMode and ads, and
     * attaches it with a fresh vertical layout manager. filterMode must therefore be set before
     * calling.
     */
    private void setupStoreList() {
        storeRecycler.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter = new StoreListAdapter(StoresActivity.this, getCurrentStoreList(), ads) {
            @Override
            public void onStoreClick(View view, int position) {
                // The position indexes the adapter's current stores, which may be a filtered or
                // searched subset rather than the full list.
                Store selectedStore = storeAdapter.getStores().get(position);
                // Whether the chosen store is closed is stored in the shared booking before any
                // screen is opened.
                currentBooking.setStoreClosed(selectedStore.isStoreClosed());
                // A busy store that is open only gets an informational dialog and does not open; a
                // closed busy store falls through to the checks below.
                if (selectedStore.isBusy() && !selectedStore.isStoreClosed()) {
                    new CustomAlertDialog(StoresActivity.this, "Store is Busy", "The store is currently set to busy please try again shortly.", "", StoresActivity.this.getResources().getString(R.string.text_close)) {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            dismiss();
                        }
                    }.show();
                } else if (selectedStore.isVerifyAge()) {
                    new CustomAlertDialog(StoresActivity.this, "Verification", "Please confirm you are over 18", "", StoresActivity.this.getResources().getString(R.string.text_confirm)) {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            dismiss();
                            // When searching by item with non-empty text, that text is passed on
                            // as the filter for the product screen; otherwise no filter is sent.
                            if (TextUtils.equals(storeAdapter.getSearchType(), StoresActivity.this.getResources().getString(R.string.text_item)) && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                                openStoreWithTransition(selectedStore, view, searchEditText.getText().toString(), true);
                            } else {
                                openStoreWithTransition(selectedStore, view, null, true);
                            }
                        }
                    }.show();
                } else {
                    if (TextUtils.equals(storeAdapter.getSearchType(), StoresActivity.this.getResources().getString(R.string.text_item)) && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                        openStoreWithTransition(selectedStore, view, searchEditText.getText().toString(), true);
                    } else {
                        openStoreWithTransition(selectedStore, view, null, true);
                    }
                }
            }

            @Override
            public void onFavouriteChanged(int position, boolean isNewCardItem) {
                // isNewCardItem true removes the store from favourites and false adds it.
                if (isNewCardItem) {
                    removeFavourite(storeAdapter.getStores().get(position));
                } else {
                    addFavourite(storeAdapter.getStores().get(position));
                }
            }
        };
        storeRecycler.setAdapter(storeAdapter);
    }

    /**
     * Fills the tag row from the selected category and installs the toggle listener; the chosen
     * tags only take effect when Apply is pressed.
     */
    private void setupTagFilter() {
        tagView.setTags(selectedDelivery.getFamousProductsTags());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                // Tags are toggled by their text, so a tag already in selectedTags is taken out
                // and its view unhighlighted.
                if (selectedTags.contains(selectedDelivery.getFamousProductsTags().get(position))) {
                    selectedTags.remove(selectedDelivery.getFamousProductsTags().get(position));
                    tagView.setTagSelected(view, false);
                } else {
                    selectedTags.add(selectedDelivery.getFamousProductsTags().get(position));
                    tagView.setTagSelected(view, true);
                }
            }
        });
    }

    /**
     * Leaves selectedDelivery unchanged when the intent carries no extras.
     */
    private void readDeliveryFromIntent() {
        if (getIntent().getExtras() != null) {
            selectedDelivery = getIntent().getExtras().getParcelable("delivery_store");
        }
    }

    /**
     * Shows the spinner, requests the stores of the selected category in the booked city, and
     * titles the toolbar with the category name.
     */
    private void loadStoresForDelivery() {
        swipeRefreshLayout.setRefreshing(true);
        loadStores(CurrentBooking.getInstance().getBookCityId(), selectedDelivery.getId());
        setToolbarTitle(selectedDelivery.getDeliveryName());
    }

    /**
     * Sends a one-element id list to the remove-favourite endpoint behind a progress dialog.
     */
    private void removeFavourite(Store store) {
        AppUtils.showProgressDialog(this, false);
        ArrayList<String> storeId = new ArrayList<>();
        storeId.add(store.getId());
        RemoveFavourite removeFavourite = new RemoveFavourite(sessionManager.getServerToken(), sessionManager.getUserId(), storeId);
        Call<SetFavouriteResponse> removeFavouriteStore = ApiClient.getRetrofit().create(ApiInterface.class).removeAsFavouriteStore(ApiClient.toJsonRequestBody(removeFavourite));
        removeFavouriteStore.enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppLog.logException("STORES_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                storeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // On success the shared favourites are replaced with the server's list,
                        // then the cards are rebound from that state.
                        currentBooking.getFavourite().clear();
                        currentBooking.setFavourite(response.body().getFavouriteStores());
                    }
                    storeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unhighlights all four price buttons, but only after some price button has been selected at
     * least once.
     */
    private void resetPriceButtons() {
        if (selectedPriceButton != null) {
            priceOneButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceOneButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            priceTwoButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceTwoButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            priceThreeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceThreeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            priceFourButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceFourButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Clears the filter buttons, the chosen values and the tag highlights. Called after every load
     * and every mode change, so a new list never starts filtered.
     */
    private void resetFilters() {
        resetTimeButtons();
        resetPriceButtons();
        resetDistanceButtons();
        // Zero is the unset value that onClick tests with > 0 when Apply is pressed.
        maxDistance = 0;
        maxDeliveryTime = 0;
        selectedPriceRatings.clear();
        filteredStores.clear();
        tagView.resetSelection();
        selectedTags.clear();
    }

    /**
     * Only the button last highlighted is restored; selectStoreTypeButton records it.
     */
    private void resetStoreTypeButton() {
        if (selectedStoreTypeButton != null) {
            selectedStoreTypeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedStoreTypeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Restores only the distance button remembered by selectDistanceButton.
     */
    private void resetDistanceButtons() {
        if (selectedDistanceButton != null) {
            selectedDistanceButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Unhighlights one price button; the price filter toggles buttons one at a time, unlike the
     * single-choice groups.
     */
    private void resetPriceButton(CustomFontTextView customFontTextView) {
        customFontTextView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        customFontTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    /**
     * Restores only the time button remembered by selectTimeButton.
     */
    private void resetTimeButtons() {
        if (selectedTimeButton != null) {
            selectedTimeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Sends the user, token and store id to the set-favourite endpoint behind a progress dialog;
     * on success the shared favourites are replaced with the server's list.
     */
    private void addFavourite(final Store store) {
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", sessionManager.getUserId());
            json.put("server_token", sessionManager.getServerToken());
            json.put("store_id", store.getId());
        } catch (JSONException e) {
            AppLog.logException("STORES_ACTIVITY", e);
        }
        Call<SetFavouriteResponse> request = ApiClient.getRetrofit().create(ApiInterface.class).setFavouriteStore(ApiClient.createJsonBody(json));
        request.enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppLog.logException("STORES_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                storeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        currentBooking.getFavourite().clear();
                        currentBooking.setFavourite(response.body().getFavouriteStores());
                    }
                    storeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Labels the price buttons with the currency repeated one to four times, for example "$",
     * "$$", "$$$" and "$$$$".
     */
    private void setPriceLabels() {
        priceOneButton.setText(currentBooking.getCurrency());
        priceTwoButton.setText(currentBooking.getCurrency() + currentBooking.getCurrency());
        priceThreeButton.setText(currentBooking.getCurrency() + currentBooking.getCurrency() + currentBooking.getCurrency());
        priceFourButton.setText(currentBooking.getCurrency() + currentBooking.getCurrency() + currentBooking.getCurrency() + currentBooking.getCurrency());
    }

    /**
     * Remembers the button so resetStoreTypeButton can unhighlight it later, then shows it as
     * chosen.
     */
    private void selectStoreTypeButton(CustomFontTextView customFontTextView) {
        selectedStoreTypeButton = customFontTextView;
        selectedStoreTypeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedStoreTypeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Ignores null so the remembered distance button is never cleared by a missing view.
     */
    private void selectDistanceButton(CustomFontTextView v) {
        if (v != null) {
            selectedDistanceButton = v;
            selectedDistanceButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            selectedDistanceButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    private void selectPriceButton(CustomFontTextView v) {
        selectedPriceButton = v;
        selectedPriceButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedPriceButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void selectTimeButton(CustomFontTextView v) {
        selectedTimeButton = v;
        selectedTimeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedTimeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Does nothing until onMapReady has stored the map. Otherwise it clears all markers, adds one
     * per store with a location in the current list, adds the user's drop-location marker, and
     * recomputes cameraUpdate from the store positions.
     */
    private void updateMapMarkers() {
        if (googleMap != null) {
            googleMap.clear();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boolean hasStorePoint = false;
            for (Store s : getCurrentStoreList()) {
                if (s.getLocation() != null && !s.getLocation().isEmpty()) {
                    // The first location element is used as latitude and the second as longitude.
                    LatLng pos = new LatLng(s.getLocation().get(0), s.getLocation().get(1));
                    MarkerOptions markerOptions = new MarkerOptions().position(pos).title(s.getName()).snippet(String.valueOf(s.getDeliveryTime()) + " " + getResources().getString(R.string.unit_mins));
                    if (storePinBitmap != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(storePinBitmap));
                    }
                    Marker marker = googleMap.addMarker(markerOptions);
                    // The Store is kept on the marker so the info window and its click can read it
                    // back.
                    marker.setTag(s);
                    boundsBuilder.include(pos);
                    hasStorePoint = true;
                }
            }
            if (currentBooking.getCurrentLatLng() != null) {
                // The drop-location marker carries no Store tag, which the info-window code relies
                // on to tell it apart.
                Marker marker = googleMap.addMarker(new MarkerOptions().position(currentBooking.getCurrentLatLng()).title(getResources().getString(R.string.text_drop_location)).icon(BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(AppCompatResources.getDrawable(StoresActivity.this, R.drawable.ic_pin_delivery)))));
                marker.setSnippet(sessionManager.getFirstName() + " " + sessionManager.getLastName());
            }
            // LatLngBounds.Builder.build() throws IllegalStateException when no point was
            // included, so bounds are built only when at least one store of the list for the
            // current filterMode was placed on the map. Otherwise the previous cameraUpdate is kept.
            if (hasStorePoint && ((filterMode == 1 && !storeListOriginal.isEmpty()) || (filterMode == 0 && !deliveryStores.isEmpty()) || (filterMode == 2 && !offerBookingStores.isEmpty()))) {
                LatLngBounds bounds = boundsBuilder.build();
                // The padding keeps markers from sitting on the map edge when the camera fits the
                // bounds.
                int padding = getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce);
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            }
        }
    }

    /**
     * Configures controls, the custom info window and its click, then enables the my-location
     * layer only if location permission is granted.
     */
    private void setupMap() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // getInfoWindow returning null makes the map use its default frame and fill it with the
        // view from getInfoContents.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                View markerView = getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                Store store = (Store) marker.getTag();
                TextView title = (CustomFontTextViewTitle) markerView.findViewById(R.id.title);
                TextView snippet = (CustomFontTextView) markerView.findViewById(R.id.snippet);
                TextView tvOpen = (CustomFontTextView) markerView.findViewById(R.id.tvOpen);
                if (store != null) {
                    tvOpen.setText(store.getReOpenTime());
                    title.setText(store.getName());
                    // A delivery time of 0 hides the snippet rather than showing "0" minutes.
                    if ((store.getDeliveryTime() == 0)) {
                        snippet.setVisibility(View.GONE);
                    } else {
                        snippet.setText(store.getDeliveryTime() + " " + getResources().getString(R.string.unit_mins));
                    }
                }
                return markerView;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only store markers carry a tag, so tapping the drop-location window opens
                // nothing.
                if (marker.getTag() != null) {
                    openStoreProducts((Store) marker.getTag());
                }
            }
        });
        // setMyLocationEnabled requires fine or coarse location permission, so without either the
        // method stops here.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * requestFeature must run before any content is set, which is why onCreate calls this ahead of
     * setContentView.
     */
    private void requestActivityFeatures() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    /**
     * Reruns the adapter filter with the trimmed text under the current search type; it does
     * nothing before the adapter exists.
     */
    private void filterStoresByText(CharSequence text) {
        if (storeAdapter != null) {
            storeAdapter.getFilter().filter(text.toString().trim());
        }
    }

    /**
     * Sets the search type before filtering so the query is matched against the right field.
     */
    private void searchStores(String query, String searchType) {
        if (storeAdapter != null) {
            storeAdapter.setSearchType(searchType);
            storeAdapter.getFilter().filter(query.trim());
        }
    }

    /**
     * Sets filterMode, highlights the matching mode button and greys the other two, then rebuilds
     * the adapter, clears the filters and redraws the markers for the new list.
     */
    private void setDeliveryMode(int mode) {
        filterMode = mode;
        switch (mode) {
            case 0:
                deliveringButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_round_rect_shape_red));
                collectionButton.setBackground(getResources().getDrawable(R.drawable.selector_round_shape_gray));
                bookButton.setBackground(getResources().getDrawable(R.drawable.selector_round_shape_gray));
                break;
            case 1:
                deliveringButton.setBackground(getResources().getDrawable(R.drawable.selector_round_shape_gray));
                collectionButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_round_rect_shape_red));
                bookButton.setBackground(getResources().getDrawable(R.drawable.selector_round_shape_gray));
                break;
            case 2:
                deliveringButton.setBackground(getResources().getDrawable(R.drawable.selector_round_shape_gray));
                collectionButton.setBackground(getResources().getDrawable(R.drawable.selector_round_shape_gray));
                bookButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_round_rect_shape_red));
                break;
        }
        // Runs the same refresh sequence as the radio listeners, so every mode change ends in the
        // same state.
        updateEmptyState();
        setupStoreList();
        resetFilters();
        updateMapMarkers();
        storeAdapter.setSearchType(getResources().getString(R.string.text_store));
        searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
        resetStoreTypeButton();
        selectStoreTypeButton(storeTypeButton);
        AppUtils.hideKeyboard(StoresActivity.this);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Loads the selected category's pin image at the store pin size into storePinBitmap, falling
     * back to a bundled pin on failure; selectedDelivery must be set first.
     */
    public void loadMarkerPin() {
        GlideApp.with(this).asBitmap().load("https://admin.example/" + selectedDelivery.getMapPinUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.driver_car).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                AppLog.logError(getClass().getSimpleName(), e);
                AppLog.logInfo("STORE_PIN", "Download failed");
                storePinBitmap = AppUtils.drawableToBitmap(AppCompatResources.getDrawable(StoresActivity.this, R.drawable.ic_pin_pickup));
                // Returning true from both callbacks marks them as handled, so the result is only
                // kept in the field and not delivered to the target.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                storePinBitmap = resource;
                AppLog.logInfo("STORE_PIN", "Download Successfully");
                return true;
            }
        }).dontAnimate().override(getResources().getDimensionPixelSize(R.dimen.store_pin_width), getResources().getDimensionPixelSize(R.dimen.store_pin_width)).submit(getResources().getDimensionPixelSize(R.dimen.store_pin_width), getResources().getDimensionPixelSize(R.dimen.store_pin_width));
    }

    /**
     * Opens the courier order screen with a slide animation.
     */
    public void openCourierOrder(){
        Intent intent=new Intent(this,CourierOrderActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Looks up all views and hides the filter panel and the category filter until the user opens
     * them.
     */
    protected void bindViews() {
        mapView = (MapView) findViewById(R.id.mapViewStore);
        storeRecycler = (RecyclerView) findViewById(R.id.rcvStore);
        categoryRecycler = (RecyclerView) findViewById(R.id.rcvStoreCategory);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlSelectedStore);
        filterLayout = (LinearLayout) findViewById(R.id.llSoreFilter);
        priceOneButton = (CustomFontTextView) findViewById(R.id.btnPriceOne);
        priceTwoButton = (CustomFontTextView) findViewById(R.id.btnPriceTwo);
        priceThreeButton = (CustomFontTextView) findViewById(R.id.btnPriceThree);
        priceFourButton = (CustomFontTextView) findViewById(R.id.btnPriceFour);
        applyFilterButton = (CustomFontButton) findViewById(R.id.btnApplyFilter);
        resetFilterButton = (CustomFontButton) findViewById(R.id.btnResetFilter);
        timeThreeButton = (CustomFontTextView) findViewById(R.id.btnTimeThree);
        timeOneButton = (CustomFontTextView) findViewById(R.id.btnTimeOne);
        timeTwoButton = (CustomFontTextView) findViewById(R.id.btnTimeTwo);
        emptyStateView = (LinearLayout) findViewById(R.id.ivEmpty);
        searchEditText = (CustomFontEditTextView) findViewById(R.id.etStoreSearch);
        clearSearchButton = (ImageView) findViewById(R.id.ivClearDeliveryAddressTextMap);
        distanceOneButton = (CustomFontTextView) findViewById(R.id.btnDistanceOne);
        distanceTwoButton = (CustomFontTextView) findViewById(R.id.btnDistanceTwo);
        distanceThreeButton = (CustomFontTextView) findViewById(R.id.btnDistanceThree);
        filterLayout.setVisibility(View.GONE);
        tagView = (TagView) findViewById(R.id.tag_group);
        categoryFilterIcon = (ImageView) findViewById(R.id.ivCategoryFilter);
        categoryFilterLayout = (LinearLayout) findViewById(R.id.llCategoryFilter);
        categoryFilterLayout.setVisibility(View.GONE);
        storeTypeButton = (CustomFontTextView) findViewById(R.id.btnStore);
        itemTypeButton = (CustomFontTextView) findViewById(R.id.btnItem);
        tagTypeButton = (CustomFontTextView) findViewById(R.id.btnTag);
        deliveryAddressLayout = (LinearLayout) findViewById(R.id.llDeliveryAddress);
        storeTypeGroup = (RadioGroup) findViewById(R.id.rgStoresType);
        storeTypeGroup2 = (RadioGroup) findViewById(R.id.rgStoresType2);
        collectAllRadio = (RadioButton) findViewById(R.id.rbCollectAll);
        deliveryRangeRadio = (RadioButton) findViewById(R.id.rbDeliveryRange);
        availableNowRadio = (RadioButton) findViewById(R.id.rbAvailableNow);
        bookTableRadio = (RadioButton) findViewById(R.id.rbBookTable);
        deliveringButton = (CustomFontTextView) findViewById(R.id.btnDelivering);
        collectionButton = (CustomFontTextView) findViewById(R.id.btnCollection);
        bookButton = (CustomFontTextView) findViewById(R.id.btnBook);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map reference is stored first because setupMap and updateMapMarkers use the field.
        this.googleMap = googleMap;
        setupMap();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide matches the forward slide used when this screen opens other screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Every click from the buttons registered in setupListeners lands here; the switch handles
        // mode, toolbar, apply, reset, clear and category actions.
        switch (v.getId()) {
            case R.id.btnDelivering:
                setDeliveryMode(0);
                break;
            case R.id.btnCollection:
                setDeliveryMode(1);
                break;
            case R.id.btnBook:
                setDeliveryMode(2);
                break;
            case R.id.ivToolbarRightIcon3:
                toggleMapView();
                break;
            case R.id.ivToolbarRightIcon2:
                toggleFilterPanel();
                break;
            case R.id.btnApplyFilter:
                // Each flag is derived from the current choices, with 0 or empty meaning unset.
                // For example, tapping only the 60-minute button gives (false, true, false,
                // false), so stores are kept by delivery time alone.
                applyFilters(!selectedPriceRatings.isEmpty(), maxDeliveryTime > 0, maxDistance > 0, !selectedTags.isEmpty());
                toggleFilterPanel();
                searchEditText.getText().clear();
                break;
            case R.id.btnResetFilter:
                // Reset reloads from the server, and the response handler clears all filters.
                loadStoresForDelivery();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                searchEditText.getText().clear();
                // The adapter is refiltered with the now empty text, restoring the full current
                // list.
                filterStoresByText(searchEditText.getText().toString());
                break;
            case R.id.ivCategoryFilter:
                toggleCategoryFilter();
                break;
        }
        // Every click also passes through these four handlers; each acts only on its own button
        // ids and ignores the rest.
        onPriceFilterClicked(v);
        onTimeFilterClicked(v);
        onDistanceFilterClicked(v);
        onSearchTypeClicked(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as requestActivityFeatures explains.
        requestActivityFeatures();
        setContentView(R.layout.activity_stores);
        // Read before the pin, the store load and the tag row, which all use selectedDelivery.
        readDeliveryFromIntent();
        loadMarkerPin();
        bindViews();
        setupListeners();
        initToolbar();
        // MapView needs the activity lifecycle forwarded to it, starting with onCreate and the
        // saved state.
        mapView.onCreate(savedInstanceState);
        // The lists are created before setupStoreList and loadStoresForDelivery, which read and
        // clear them.
        storeListOriginal = new ArrayList<>();
        deliveryStores = new ArrayList<>();
        openDeliveryStores = new ArrayList<>();
        closedDeliveryStores = new ArrayList<>();
        openStores = new ArrayList<>();
        closedStores = new ArrayList<>();
        offerBookingStores = new ArrayList<>();
        openOfferStores = new ArrayList<>();
        closedOfferStores = new ArrayList<>();
        filteredStores = new ArrayList<>();
        selectedPriceRatings = new ArrayList<>();
        ads = new ArrayList<>();
        selectedTags = new ArrayList<>();
        swipeRefreshLayout.setRefreshing(true);
        // Creates the adapter for filterMode 0 before the response arrives, so the response
        // handler can fill it.
        setupStoreList();
        loadStoresForDelivery();
        setPriceLabels();
        // The tag row and category strip are built after the lists, from the selected category and
        // the booking's category list.
        setupTagFilter();
        setupDeliveryList();
    }

    @Override
    protected void onDestroy() {
        // Forwarded lifecycle call the MapView needs, like the onPause, onResume, onStart and
        // onStop calls below.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Rebinds every visible card when the screen returns to the foreground.
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        if (storeAdapter != null) {
            // Automatic scrolling in the adapter is stopped while the screen is not visible.
            storeAdapter.stopAutoScroll();
        }
        mapView.onStop();
        super.onStop();
    }

    protected void setupListeners() {
        categoryFilterIcon.setOnClickListener(this);
        // onMapReady receives the map later; until then updateMapMarkers does nothing.
        mapView.getMapAsync(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStoresForDelivery();
            }
        });
        priceOneButton.setOnClickListener(this);
        priceTwoButton.setOnClickListener(this);
        priceThreeButton.setOnClickListener(this);
        priceFourButton.setOnClickListener(this);
        timeOneButton.setOnClickListener(this);
        timeTwoButton.setOnClickListener(this);
        timeThreeButton.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        clearSearchButton.setVisibility(View.GONE);
        storeTypeButton.setOnClickListener(this);
        itemTypeButton.setOnClickListener(this);
        tagTypeButton.setOnClickListener(this);
        deliveringButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the list and shows the clear button only while there is
                // text.
                filterStoresByText(s);
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        distanceOneButton.setOnClickListener(this);
        distanceTwoButton.setOnClickListener(this);
        distanceThreeButton.setOnClickListener(this);
        // Both groups get their listeners last, after every view they touch has been bound.
        storeTypeGroup.setOnCheckedChangeListener(storeTypeListener);
        storeTypeGroup2.setOnCheckedChangeListener(storeTypeListener2);
    }

    /**
     * Expands or collapses the category filter with a 300 ms height animation, switching the arrow
     * icon to match.
     */
    public void toggleCategoryFilter() {
        if (categoryFilterLayout.getVisibility() == View.GONE) {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_24dp));
            Animation heightAnimation = new HeightAnimation(categoryFilterLayout, getResources().getDimensionPixelSize(R.dimen.dimen_filter_height), categoryFilterLayout.getHeight());
            heightAnimation.setInterpolator(new LinearInterpolator());
            heightAnimation.setDuration(300);
            categoryFilterLayout.startAnimation(heightAnimation);
            // Made visible right away so the expanding animation can be seen.
            categoryFilterLayout.setVisibility(View.VISIBLE);
        } else {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp));
            // Collapses towards a height of 1, and the view is only set GONE when the animation
            // ends, so the shrink stays visible.
            Animation heightAnimation = new HeightAnimation(categoryFilterLayout, 1, categoryFilterLayout.getHeight());
            heightAnimation.setInterpolator(new LinearInterpolator());
            heightAnimation.setDuration(300);
            categoryFilterLayout.startAnimation(heightAnimation);
            categoryFilterLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    categoryFilterLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
