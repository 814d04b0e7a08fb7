/*
 * Shows the stores of one delivery category as a list and, when asked, as map markers, with text
 * search and price, time, distance and tag filters. onActivityCreated reads the category from the
 * arguments, starts the pin download, wires the listeners and requests the store list. The
 * response fills allStores and deliveryStores, then rebuilds the adapter, clears the filters and
 * redraws the markers. The radio group picks which of those two lists feeds the adapter and the
 * map. Filter buttons only record choices in fields; applyFilters reads them when Apply is
 * pressed, and text search goes through the adapter's own filter under a search type of store,
 * item or tag.
 */
package com.allavik.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.allavik.DeliveryLocationActivity;
import com.allavik.StoreProductActivity;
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

/**
 * Acts as the click listener for most of its views and, through OnMapReadyCallback, receives the
 * map in onMapReady. The activity field used throughout comes from the base class.
 */
public class StoresFragment extends HomeBaseFragment implements OnMapReadyCallback {

    private static final String TAG = "STORES_ACTIVITY";
    /**
     * Upper delivery-time bound in minutes set by a time button (20, 60 or 120). 0 means no time
     * chosen. applyFilters raises it to Integer.MAX_VALUE when the time filter is off.
     */
    private int maxDeliveryTime = 0;
    /**
     * allStores holds every store from the last response. deliveryStores holds the subset that
     * delivers anywhere or whose delivery radius reaches the user. filteredStores holds the output
     * of applyFilters, which is handed to the adapter.
     */
    private ArrayList<Store> allStores, deliveryStores, filteredStores;
    private ArrayList<Ads> ads;
    /**
     * Distance bound set by a distance button (5, 15 or 25), compared with each store's distance,
     * which fetchStores computes in kilometres. 0 means no distance chosen.
     */
    private double maxDistance = 0;
    private CustomFontButton applyFilterButton, resetFilterButton;
    private LinearLayout deliveryAddressLayout, emptyLayout, storeFilterLayout, categoryFilterLayout;
    private CustomFontTextView timeOneView, timeTwoView, timeThreeView, priceOneView, priceTwoView, priceThreeView, priceFourView, distanceOneView, distanceTwoView, distanceThreeView, selectedPriceView, selectedDistanceView, selectedTypeView, selectedTimeView, storeButton, itemButton, tagButton;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView clearAddressButton, storeFilterIcon, categoryArrow;
    /**
     * Price ratings 1 to 4 that are toggled on. An empty list turns the price filter off in
     * onClick.
     */
    private ArrayList<Integer> priceFilters;
    /**
     * Tag strings picked in the tag view. A store passes the tag filter if it carries any one of
     * them.
     */
    private ArrayList<String> selectedTags;
    private RecyclerView recyclerView;
    private StoreListAdapter adapter;
    private RadioGroup storeTypeGroup;
    private RadioButton deliveryRangeRadio, collectAllRadio;
    /**
     * Stays null until the Glide request in loadPinIcon finishes. Markers built before then keep
     * the default map icon.
     */
    private Bitmap pinBitmap;

    private Deliveries deliveries;
    private GoogleMap googleMap;
    private MapView mapView;
    /**
     * Camera update that frames the store markers, built in updateMapMarkers and applied when the
     * map is shown. It keeps its old value when the current list is empty.
     */
    private CameraUpdate mapBounds;
    private TagView tagGroup;
    private CustomFontEditTextView searchEditText;

    /**
     * Each flag says whether one filter is active. Time, distance and price are tested together in
     * one pass, then the tag filter narrows that result. For example, with time 60, distance 15
     * and price {2}, a store at 45 minutes, 8 km and rating 2 passes, and one at 20 km does not.
     */
    private void applyFilters(boolean flagPrice, boolean flagTime, boolean flagDistance, boolean flagTag) {
        // The source list follows the radio buttons. When it is empty the method returns before
        // filteredStores or the adapter are touched.
        if (collectAllRadio.isChecked() ? allStores.isEmpty() : deliveryStores.isEmpty()) {
            return;
        }
        filteredStores.clear();
        // A disabled bound is widened to the largest value so the single condition below lets
        // every store through on that field.
        if (!flagTime) {
            maxDeliveryTime = Integer.MAX_VALUE;
        }
        if (!flagDistance) {
            maxDistance = Double.MAX_VALUE;
        }
        // With no filter active, the whole source list is copied unchanged.
        if (!flagPrice && !flagTime && !flagDistance && !flagTag) {
            filteredStores.addAll(collectAllRadio.isChecked() ? allStores : deliveryStores);
        } else {
            ArrayList<Store> storeList = collectAllRadio.isChecked() ? allStores : deliveryStores;
            for (Store s : storeList) {
                // Price is tested against the set only when the price flag is on. Otherwise
                // priceFilters is ignored, even if it holds stale values.
                if (s.getDeliveryTime() <= maxDeliveryTime && s.getDistance() <= maxDistance && (!flagPrice || priceFilters.contains(s.getPriceRating()))) {
                    filteredStores.add(s);
                }
            }
            // The tag match is any-of. With selected tags "pizza" and "sushi", a store tagged only
            // "sushi" is kept, and one with neither tag is dropped.
            if (flagTag) {
                ArrayList<Store> stores = new ArrayList<>();
                for (Store s : filteredStores) {
                    boolean haveTag = false;
                    for (String tag : selectedTags) {
                        if (s.getFamousProductsTags().contains(tag)) {
                            haveTag = true;
                        }
                    }
                    if (haveTag) {
                        stores.add(s);
                    }
                }
                filteredStores.clear();
                filteredStores.addAll(stores);
            }
        }
        // The adapter gets filteredStores itself, so later clears of that list also change what
        // the adapter holds.
        adapter.setStores(filteredStores);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs for every click routed through onClick. Ids other than the three type buttons return at
     * default, leaving the highlight alone. A type button re-runs the adapter filter on the
     * current text under the new type and updates the hint.
     */
    private void onSearchTypeClick(View v) {
        switch (v.getId()) {
            case R.id.btnItem: {
                searchBy(searchEditText.getText().toString(), getResources().getString(R.string.text_item));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_item));
                break;
            }
            case R.id.btnStore: {
                searchBy(searchEditText.getText().toString(), getResources().getString(R.string.text_store));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                break;
            }
            case R.id.btnTag: {
                searchBy(searchEditText.getText().toString(), getResources().getString(R.string.text_tag));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_tag));
                break;
            }
            default:
                return;
        }
        // resetTypeHighlight clears the search text when a type was already highlighted. Through
        // the text watcher this filters again with an empty query.
        resetTypeHighlight();
        highlightType((CustomFontTextView) v);
    }

    /**
     * Sets maxDistance from one of three buttons. It is a single choice: the previous button loses
     * its highlight. Other ids return before anything changes.
     */
    private void onDistanceClick(View v) {
        double d = 0;
        switch (v.getId()) {
            case R.id.btnDistanceOne: {
                d = 5;
                break;
            }
            case R.id.btnDistanceTwo: {
                d = 15;
                break;
            }
            case R.id.btnDistanceThree: {
                d = 25;
                break;
            }
            default:
                return;
        }
        maxDistance = d;
        resetDistanceHighlight();
        highlightDistance((CustomFontTextView) v);
    }

    /**
     * Toggles a price rating 1 to 4. A second click on a selected rating removes it and
     * un-highlights it without touching the others, so several ratings can be active at once.
     */
    private void onPriceClick(View v) {
        int i = 0;
        switch (v.getId()) {
            case R.id.btnPriceOne: {
                i = 1;
                if (priceFilters.contains(i)) {
                    // The cast picks remove(Object). A plain int would call remove(int index) and,
                    // for rating 1, drop whatever sits at index 1.
                    priceFilters.remove((Integer) i);
                    unhighlightView((CustomFontTextView) v);
                    return;
                }
                break;
            }
            case R.id.btnPriceTwo: {
                i = 2;
                if (priceFilters.contains(i)) {
                    priceFilters.remove((Integer) i);
                    unhighlightView((CustomFontTextView) v);
                    return;
                }
                break;
            }
            case R.id.btnPriceThree: {
                i = 3;
                if (priceFilters.contains(i)) {
                    priceFilters.remove((Integer) i);
                    unhighlightView((CustomFontTextView) v);
                    return;
                }
                break;
            }
            case R.id.btnPriceFour: {
                i = 4;
                if (priceFilters.contains(i)) {
                    priceFilters.remove((Integer) i);
                    unhighlightView((CustomFontTextView) v);
                    return;
                }
                break;
            }
            default:
                return;
        }
        // Only a newly added rating reaches this point. A removed rating returned inside its case.
        priceFilters.add(i);
        highlightPrice((CustomFontTextView) v);
    }

    /**
     * Sets maxDeliveryTime in minutes from one of three buttons, as a single choice like distance.
     * Unknown ids return at default.
     */
    private void onTimeClick(View v) {
        int t = 0;
        switch (v.getId()) {
            case R.id.btnTimeOne: {
                t = 20;
                break;
            }
            case R.id.btnTimeThree: {
                t = 120;
                break;
            }
            case R.id.btnTimeTwo: {
                t = 60;
                break;
            }
            default:
                return;
        }
        maxDeliveryTime = t;
        resetTimeHighlight();
        highlightTime((CustomFontTextView) v);
    }

    /**
     * Posts the city, the category id, the session values and the user's position, then rebuilds
     * every list from the reply. The call is asynchronous, so callers see no change until
     * onResponse runs on the callback thread.
     */
    private void fetchStores(String cityId, String storeCategoryId) {
        // Without a current position no request is sent at all.
        if (activity.currentBooking.getCurrentLatLng() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city_id", cityId);
                jsonObject.put("store_delivery_id", storeCategoryId);
                jsonObject.put("server_token", activity.sessionManager.getSessionToken());
                jsonObject.put("user_id", activity.sessionManager.getUserId());
                jsonObject.put("cart_unique_token", activity.sessionManager.getCartUniqueToken());
                if (activity.currentBooking != null && activity.currentBooking.getCurrentLatLng() != null) {
                    jsonObject.put("latitude", activity.currentBooking.getCurrentLatLng().latitude);
                    jsonObject.put("longitude", activity.currentBooking.getCurrentLatLng().longitude);
                }
            } catch (JSONException e) {
                AppLog.logException(TAG, e);
            }
            // Retrofit runs the request in the background. Both callbacks stop the refresh
            // indicator.
            ApiClient.getClient().create(ApiInterface.class).getSelectedStoreList(ApiClient.makeJsonRequestBody(jsonObject)).enqueue(new Callback<StoreResponse>() {
                @Override
                public void onFailure(Call<StoreResponse> apiCall, Throwable t) {
                    AppLog.logException(TAG, t);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<StoreResponse> apiCall, Response<StoreResponse> result) {
                    // The screen may have been left while the request ran; its views are then gone.
                    if (!isAdded()) {
                        return;
                    }
                    AppLog.logInfo("STORE_RESPONSE", ApiClient.toJson(result.body()));
                    // The lists are cleared before the success checks, so an unsuccessful reply
                    // leaves them empty.
                    allStores.clear();
                    deliveryStores.clear();
                    deliveryAddressLayout.setVisibility(View.GONE);

                    // isSuccessful guards the body. Only then is body() read for the success flag
                    // and the error code.
                    if (activity.apiManager.isSuccessful(result)) {
                        if (result.body().isSuccess()) {
                            if (result.body().getStores() != null && !result.body().getStores().isEmpty()) {
                                deliveryAddressLayout.setVisibility(View.VISIBLE);
                            } else {
                                deliveryAddressLayout.setVisibility(View.GONE);
                            }
                            if (result.body().getStores() != null) {
                                for (Store s : result.body().getStores()) {
                                    StoreClosedResult storeClosedResult = AppUtils.getStoreClosedStatus(activity, s, s.getStoreTime(), result.body().getServerTime(), CurrentBooking.getInstance().getTimeZone(), false, null);
                                    AppUtils.isStoreOpen(activity, s.getStoreTime(), result.body().getServerTime(), CurrentBooking.getInstance().getTimeZone());
                                    s.setStoreClosed(storeClosedResult.isStoreClosed());
                                    s.setReOpenTime(storeClosedResult.getReOpenAt());
                                    // The location list holds latitude at index 0 and longitude at
                                    // index 1. The final true asks for kilometres, the unit the
                                    // distance buttons and the radius test use.
                                    s.setDistance(distanceBetween(activity.currentBooking.getCurrentLatLng(), new LatLng(s.getLocation().get(0), s.getLocation().get(1)), true));
                                    s.setCurrency(CurrentBooking.getInstance().getCurrency());
                                    // Builds the display line from the store's tags, its price
                                    // rating and the currency just set on it.
                                    s.setPriceRattingAndTag(AppUtils.buildBulletList(s.getFamousProductsTags(), s.getPriceRating(), s.getCurrency()));
                                    allStores.add(s);
                                    // Distance and radius are compared exactly. A store 5.9 away
                                    // with a delivery radius of 5 is out of range. Stores that
                                    // deliver anywhere are always added.
                                    if ((s.isProvideDeliveryAnywhere()) || (!s.isProvideDeliveryAnywhere() && s.getDistance() <= s.getDeliveryRadius())) {
                                        deliveryStores.add(s);
                                    }
                                }
                                AppLog.logInfo("storeListOriginal.size", "***SIZE***" + allStores.size());
                                AppLog.logInfo("storeListDeliveryOriginal.size", "***SIZE***" + deliveryStores.size());
                                // Ads are replaced, not appended, so a refresh does not duplicate
                                // them.
                                ads.clear();
                                if (result.body().getAds() != null) {
                                    ads.addAll(result.body().getAds());
                                }
                                // setupAdapter runs before resetFilters. The adapter therefore
                                // shows the full source list, and resetFilters then clears only
                                // the filter choices and filteredStores.
                                updateEmptyView();
                                setupAdapter();
                                resetFilters();
                                updateMapMarkers();
                                // After each load the search type goes back to store, matching the
                                // hint and the highlighted button.
                                adapter.setSearchType(getResources().getString(R.string.text_store));
                                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                                resetTypeHighlight();
                                highlightType(storeButton);
                            }
                        } else {
                            AppUtils.showErrorCodeToast(result.body().getErrorCode(), activity);
                        }
                    }
                    // These run for every response, successful or not. The empty view follows the
                    // lists cleared above. Clearing the search text also re-runs the adapter filter
                    // with an empty query. onFailure logs, stops the refresh indicator and leaves
                    // the lists as they are.
                    updateEmptyView();
                    swipeRefresh.setRefreshing(false);
                    searchEditText.getText().clear();
                }
            });
        }
    }

    /**
     * Runs from a click on the toolbar title set in onActivityCreated. It does nothing once the
     * activity reference is gone.
     */
    private void openDeliveryLocation() {
        if (activity != null) {
            Intent intent = new Intent(activity, DeliveryLocationActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The filter extra carries the search text only when the list was being searched by item.
     * Otherwise it is null.
     */
    private void openStoreProduct(Store store, View itemView, String searchQuery, boolean isAdapterClick) {
        Intent intent = new Intent(activity, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        intent.putExtra("filter", searchQuery);
        // From a list card on Lollipop or later, the card and its image are shared with the next
        // screen under the transition names from resources. Other cases use the slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAdapterClick) {
            Pair<View, String> p1 = Pair.create(itemView.findViewById(R.id.llStoreCard), getResources().getString(R.string.transition_string_store_card));
            Pair<View, String> p2 = Pair.create(itemView.findViewById(R.id.ivStoreImage), getResources().getString(R.string.transition_string_store_image));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, p2);
            ContextCompat.startActivity(activity, intent, options.toBundle());
        } else {
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Used by the map info window, which has no card view to share. It therefore passes no search
     * query and uses the slide transition.
     */
    private void openStoreProductDirect(Store store) {
        Intent intent = new Intent(activity, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The first call builds the adapter and its click handling. Later calls only swap the list it
     * shows, chosen by the radio buttons.
     */
    private void setupAdapter() {
        if (adapter != null) {
            adapter.setStores(collectAllRadio.isChecked() ? allStores : deliveryStores);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Clicks and favourite toggles are handled by overriding the adapter's callbacks here,
            // so they can reach this fragment's fields.
            StoreListAdapter storeListAdapter = new StoreListAdapter(activity, collectAllRadio.isChecked() ? allStores : deliveryStores, ads) {

                @Override
                public void onStoreClick(View v, int position) {
                    // The position indexes the adapter's current list, which may be filteredStores
                    // or a search result rather than allStores.
                    final Store s = adapter.getStores().get(position);
                    // The closed state is copied to the shared booking before any dialog, so the
                    // next screen can read it.
                    activity.currentBooking.setStoreClosed(s.isStoreClosed());
                    // A busy store that is still open only shows a notice. A closed store skips
                    // this branch even when busy.
                    if (s.isBusy() && !s.isStoreClosed()) {
                        new CustomAlertDialog(activity, "Store is Busy", "The store is currently set to busy please try again shortly.", "", getResources().getString(R.string.text_close)) {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                this.dismiss();
                            }
                        }.show();
                    } else if (s.isVerifyAge()) {
                        // The store opens only after the right-hand confirm button. The left
                        // button does nothing.
                        new CustomAlertDialog(activity, "Verification Detail", "Please confirm you are over 18", "", getResources().getString(R.string.text_confirm)) {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                this.dismiss();
                                String searchQuery = null;
                                // Same query rule as in the else branch below. The text is passed
                                // on only when the search type is item and the box is not empty.
                                if (TextUtils.equals(adapter.getSearchType(), getResources().getString(R.string.text_item)) && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                                    searchQuery = searchEditText.getText().toString();
                                }
                                openStoreProduct(s, v, searchQuery, true);
                            }
                        }.show();
                    } else {
                        String searchQuery = null;
                        if (TextUtils.equals(adapter.getSearchType(), getResources().getString(R.string.text_item)) && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                            searchQuery = searchEditText.getText().toString();
                        }
                        openStoreProduct(s, v, searchQuery, true);
                    }

                }

                @Override
                public void onFavouriteChanged(int position, boolean flagFav) {
                    // true calls remove and false calls add, then the list is redrawn from the
                    // server's reply.
                    if (flagFav) {
                        removeFavourite(adapter.getStores().get(position));
                    } else {
                        addFavourite(adapter.getStores().get(position));
                    }
                }

            };
            adapter = storeListAdapter;

            // The store adapter is wrapped twice, fade then scale, and only the outer wrapper goes
            // to the RecyclerView. The adapter field keeps the inner one for data calls.
            FadeInAnimationAdapter fadeInAnimationAdapter = new FadeInAnimationAdapter(storeListAdapter);
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(fadeInAnimationAdapter);
            recyclerView.setAdapter(scaleInAnimationAdapter);
        }
    }

    /**
     * Fills the tag view from the category and toggles membership in selectedTags on each tap. The
     * picks take effect only when Apply runs applyFilters.
     */
    private void setupTags() {
        tagGroup.setTags(deliveries.getFamousProductsTags());
        tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View v, int position) {
                // -1 comes from the tag view for a tap on no tag and is ignored.
                if (position == -1) {
                    return;
                }
                if (deliveries.getFamousProductsTags().size() > 0) {
                    if (selectedTags.contains(deliveries.getFamousProductsTags().get(position))) {
                        selectedTags.remove(deliveries.getFamousProductsTags().get(position));
                        tagGroup.setTagSelected(v, false);
                    } else {
                        selectedTags.add(deliveries.getFamousProductsTags().get(position));
                        tagGroup.setTagSelected(v, true);
                    }
                }
            }
        });
    }

    /**
     * deliveries stays null without arguments. refreshStores, setupTags and loadPinIcon all read
     * it, so this must run before them.
     */
    private void readArguments() {
        if (getArguments() != null) {
            deliveries = getArguments().getParcelable("delivery_store");
        }
    }

    /**
     * Shows the spinner first, then asks for stores of the booked city and this category.
     */
    private void refreshStores() {
        swipeRefresh.setRefreshing(true);
        fetchStores(CurrentBooking.getInstance().getBookCityId(), deliveries.getId());
    }

    /**
     * Sends a one-element id list. A successful reply replaces the booking's favourites with the
     * server's list.
     */
    private void removeFavourite(Store store) {
        AppUtils.showProgressDialog(activity, false);
        ArrayList<String> favouriteIds = new ArrayList<>();
        favouriteIds.add(store.getId());
        ApiClient.getClient().create(ApiInterface.class).removeAsFavouriteStore(ApiClient.toJsonRequestBody(new RemoveFavourite(activity.sessionManager.getSessionToken(), activity.sessionManager.getUserId(), favouriteIds))).enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onFailure(Call<SetFavouriteResponse> apiCall, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException(TAG, t);
            }

            @Override
            public void onResponse(Call<SetFavouriteResponse> apiCall, Response<SetFavouriteResponse> result) {
                AppUtils.dismissProgressDialog();
                if (activity.apiManager.isSuccessful(result)) {
                    if (result.body().isSuccess()) {
                        // The local favourites are cleared and replaced, not merged, so they
                        // mirror the server exactly.
                        activity.currentBooking.getFavourite().clear();
                        activity.currentBooking.setFavourite(result.body().getFavouriteStores());
                    }
                    // The list is redrawn whenever the HTTP call succeeds, even if the body
                    // reports failure, so each heart goes back to the stored favourite state.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the four price buttons to the outlined look. It acts only once some price has been
     * highlighted, since selectedPriceView is null before that.
     */
    private void resetFilterColors() {
        if (selectedPriceView != null) {
            priceOneView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceOneView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));

            priceTwoView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceTwoView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));

            priceThreeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceThreeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));

            priceFourView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceFourView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Clears every filter choice back to "off": both bounds to 0, and prices and tags emptied. It
     * does not touch the adapter, so the list shown stays whatever was last set.
     */
    private void resetFilters() {
        resetTimeHighlight();
        resetFilterColors();
        resetDistanceHighlight();

        maxDistance = 0;
        maxDeliveryTime = 0;
        priceFilters.clear();
        filteredStores.clear();
        tagGroup.clearSelectedTags();
        selectedTags.clear();
    }

    /**
     * Besides un-highlighting the current type button, this empties the search box, which triggers
     * the text watcher.
     */
    private void resetTypeHighlight() {
        if (selectedTypeView != null) {
            searchEditText.getText().clear();
            selectedTypeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));selectedTypeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Un-highlights the last chosen distance button. Before any choice there is nothing to reset.
     */
    private void resetDistanceHighlight() {
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Used by price toggles, where several buttons can be highlighted and each must be turned off
     * by itself.
     */
    private void unhighlightView(CustomFontTextView v) {
        v.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    private void resetTimeHighlight() {
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Location.distanceTo gives metres. Multiplying by 0.001 gives kilometres, and by 0.000621371
     * gives miles, so 2500 m gives 2.5 km or about 1.55 miles. If either point is null the result
     * is 0.0.
     */
    private double distanceBetween(LatLng latLng1, LatLng latLng2, boolean km) {
        double result = 0.0;
        if (latLng1 != null & latLng2 != null) {
            // The provider name is unused. The Location objects only carry coordinates for
            // distanceTo.
            Location sourceLocation = new Location("");
            sourceLocation.setLatitude(latLng1.latitude);
            sourceLocation.setLongitude(latLng1.longitude);
            Location destinationLocation = new Location("");
            destinationLocation.setLatitude(latLng2.latitude);
            destinationLocation.setLongitude(latLng2.longitude);
            if (km) {
                result = sourceLocation.distanceTo(destinationLocation) * 0.001;
            } else {
                result = sourceLocation.distanceTo(destinationLocation) * 0.000621371;
            }

        }
        return result;
    }

    /**
     * Marks one store as a favourite. A successful reply replaces the booking's favourites as
     * removeFavourite does, and the list is redrawn.
     */
    private void addFavourite(Store store) {
        AppUtils.showProgressDialog(activity, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("server_token", activity.sessionManager.getSessionToken());
            jsonObject.put("store_id", store.getId());
        } catch (JSONException e) {
            AppLog.logException(TAG, e);
        }
        ApiClient.getClient().create(ApiInterface.class).setFavouriteStore(ApiClient.makeJsonRequestBody(jsonObject)).enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onFailure(Call<SetFavouriteResponse> apiCall, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException(TAG, t);
            }

            @Override
            public void onResponse(Call<SetFavouriteResponse> apiCall, Response<SetFavouriteResponse> apiResponse) {
                AppUtils.dismissProgressDialog();
                if (activity.apiManager.isSuccessful(apiResponse)) {
                    if (apiResponse.body().isSuccess()) {
                        activity.currentBooking.getFavourite().clear();
                        activity.currentBooking.setFavourite(apiResponse.body().getFavouriteStores());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The price buttons repeat the currency symbol one to four times to match ratings 1 to 4. With
     * "$", button three reads "$$$".
     */
    private void setCurrencyLabels() {
        priceOneView.setText(activity.currentBooking.getCurrency());
        priceTwoView.setText(activity.currentBooking.getCurrency() + activity.currentBooking.getCurrency());
        priceThreeView.setText(activity.currentBooking.getCurrency() + activity.currentBooking.getCurrency() + activity.currentBooking.getCurrency());
        priceFourView.setText(activity.currentBooking.getCurrency() + activity.currentBooking.getCurrency() + activity.currentBooking.getCurrency() + activity.currentBooking.getCurrency());
    }

    /**
     * Each highlight method records its view so the matching reset method can undo it later.
     */
    private void highlightType(CustomFontTextView v) {
        selectedTypeView = v;
        selectedTypeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedTypeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void highlightDistance(CustomFontTextView v) {
        selectedDistanceView = v;
        selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void highlightPrice(CustomFontTextView v) {
        selectedPriceView = v;
        selectedPriceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedPriceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void highlightTime(CustomFontTextView v) {
        selectedTimeView = v;
        selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Redraws every marker from the list picked by the radio buttons and recomputes mapBounds.
     * Before onMapReady the map is null and nothing happens.
     */
    private void updateMapMarkers() {
        if (googleMap != null) {
            googleMap.clear();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            ArrayList<Store> storeList = collectAllRadio.isChecked() ? allStores : deliveryStores;
            for (Store s : storeList) {
                // Stores without coordinates are left off the map and out of the bounds.
                if (s.getLocation() != null && !s.getLocation().isEmpty()) {
                    LatLng latLng = new LatLng(s.getLocation().get(0), s.getLocation().get(1));
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(s.getName())
                            .snippet(String.valueOf(s.getDeliveryTime()) + " " + activity.getResources().getString(R.string.unit_mins));
                    if (pinBitmap != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
                    }
                    // The Store is stored as the marker tag. The info window and the info-window
                    // click read it back from there.
                    googleMap.addMarker(markerOptions).setTag(s);
                    boundsBuilder.include(latLng);
                }
            }
            // The user's drop marker has no tag and is not part of the bounds, so the camera
            // frames only the stores.
            if (activity.currentBooking.getCurrentLatLng() != null) {
                LatLng latLng = activity.currentBooking.getCurrentLatLng();
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title(getResources().getString(R.string.text_drop_location))
                        .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(AppCompatResources.getDrawable(activity, R.drawable.ic_pin_delivery))));
                googleMap.addMarker(markerOptions).setSnippet(activity.sessionManager.getFirstName() + " " + activity.sessionManager.getLastName());
            }
            // The bounds are built only when the shown list has stores, since
            // LatLngBounds.Builder.build throws when no point was included.
            if ((collectAllRadio.isChecked() && !allStores.isEmpty()) || (deliveryRangeRadio.isChecked() && !deliveryStores.isEmpty())) {
                mapBounds = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce));
            }
        }
    }

    /**
     * Runs once the map is ready. It sets the controls, a custom info window that shows store
     * details and opens the store when tapped, and the my-location layer when allowed.
     */
    private void setupMap() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                // A new view is inflated for every info window the map asks for.
                View mWindow = getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                Store s = (Store) marker.getTag();
                TextView title = (CustomFontTextViewTitle) mWindow.findViewById(R.id.title);
                TextView snippet = (CustomFontTextView) mWindow.findViewById(R.id.snippet);
                TextView isOpen = (CustomFontTextView) mWindow.findViewById(R.id.tvOpen);
                // The drop marker carries no tag, so its window shows the layout's own text
                // unchanged.
                if (s != null) {
                    isOpen.setText(s.getReOpenTime());
                    title.setText(s.getName());
                    // A delivery time of 0 hides the minutes line rather than showing "0".
                    if (s.getDeliveryTime() == 0) {
                        snippet.setVisibility(View.GONE);
                    } else {
                        snippet.setText(s.getDeliveryTime() + " " + getResources().getString(R.string.unit_mins));
                    }
                }

                return mWindow;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default frame and uses getInfoContents for the
                // inside.
                return null;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getTag() != null) {
                    openStoreProductDirect((Store) marker.getTag());
                }
            }
        });

        // The my-location layer needs either fine or coarse location permission. With neither
        // granted, setup stops here.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * The text is trimmed first, so " pizza " and "pizza" give the same result. Before the adapter
     * exists the text is ignored.
     */
    private void filterByText(CharSequence s) {
        if (adapter != null) {
            adapter.getFilter().filter(s.toString().trim());
        }
    }

    /**
     * The type is set before filtering so the filter already matches on the new field.
     */
    private void searchBy(String text, String type) {
        if (adapter != null) {
            adapter.setSearchType(type);
            adapter.getFilter().filter(text.trim());
        }
    }

    /**
     * The map and the filter panel are never shown together. Each branch hides the panel and swaps
     * the toolbar icons: a pin to open the map and a cancel icon to close it.
     */
    private void toggleMapVisibility() {
        if (mapView.getVisibility() == View.VISIBLE) {
            mapView.setVisibility(View.GONE);
            storeFilterLayout.setVisibility(View.GONE);
            activity.rightIcon2.setImageDrawable(null);
            activity.setRightIcon3(R.drawable.ic_location_on_black_24dp, this);
        } else {
            mapView.setVisibility(View.VISIBLE);
            storeFilterLayout.setVisibility(View.GONE);
            activity.rightIcon2.setImageDrawable(null);
            activity.setRightIcon3(R.drawable.ic_cancel, this);
            // The move is delayed by half a second so the map, just made visible, has a size. A
            // bounds update with padding needs the map laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mapBounds != null) {
                        googleMap.moveCamera(mapBounds);
                    }
                }
            }, 500);
        }
    }

    /**
     * Mirrors toggleMapVisibility for the filter panel. The open panel puts the cancel icon in the
     * second toolbar slot instead of the third.
     */
    private void toggleFilterPanel() {
        if (storeFilterLayout.getVisibility() == View.VISIBLE) {
            storeFilterLayout.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            activity.rightIcon2.setImageDrawable(null);
            activity.setRightIcon3(R.drawable.ic_location_on_black_24dp, this);
        } else {
            storeFilterLayout.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            activity.rightIcon3.setImageDrawable(null);
            activity.setRightIcon2(R.drawable.ic_cancel, this);
        }
    }

    /**
     * Only allStores is checked. With "delivery range" selected and no store in range, the list
     * stays visible but empty.
     */
    private void updateEmptyView() {
        if (allStores.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the category's map pin at the pin size. The listener keeps the result in
     * pinBitmap, or a bundled pickup pin on failure.
     */
    public void loadPinIcon() {
        GlideApp.with(this).asBitmap().load("https://admin.storefront.example/" + deliveries.getMapPinUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.driver_car)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        AppLog.logError(getClass().getSimpleName(), e);
                        AppLog.logInfo("STORE_PIN", "Download failed");
                        pinBitmap = AppUtils.drawableToBitmap(AppCompatResources.getDrawable(activity, R.drawable.ic_pin_pickup));
                        // Returning true from both callbacks tells Glide the result is handled, so
                        // no target is updated. pinBitmap is the only output.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        pinBitmap = resource;
                        AppLog.logInfo("STORE_PIN", "Download Successfully");
                        return true;
                    }
                }).dontAnimate().override(getResources().getDimensionPixelSize(R.dimen.store_pin_width), getResources().getDimensionPixelSize(R.dimen.store_pin_width))
                .submit(getResources().getDimensionPixelSize(R.dimen.store_pin_width), getResources().getDimensionPixelSize(R.dimen.store_pin_width));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setupMap();
    }

    @Override
    protected void setupListeners() {
        categoryArrow.setOnClickListener(this);
        // The map arrives asynchronously in onMapReady.
        mapView.getMapAsync(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStores();
            }
        });


        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        timeOneView.setOnClickListener(this);
        timeTwoView.setOnClickListener(this);
        timeThreeView.setOnClickListener(this);

        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        clearAddressButton.setVisibility(View.GONE);

        storeButton.setOnClickListener(this);
        itemButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        // Each keystroke re-filters the list and shows the clear button only while there is text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterByText(s);
                if (s.length() > 0) {
                    clearAddressButton.setVisibility(View.VISIBLE);
                } else {
                    clearAddressButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Switching between all stores and delivery range rebuilds the list, drops all filter
        // choices and search text, redraws the markers and returns to store search.
        storeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateEmptyView();
                setupAdapter();
                resetFilters();
                updateMapMarkers();
                adapter.setSearchType(getResources().getString(R.string.text_store));
                searchEditText.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                resetTypeHighlight();
                highlightType(storeButton);
                AppUtils.hideKeyboard(activity);
            }
        });
        distanceOneView.setOnClickListener(this);
        distanceTwoView.setOnClickListener(this);
        distanceThreeView.setOnClickListener(this);
        storeFilterIcon.setOnClickListener(this);
    }

    /**
     * Expands or collapses the category area with a 300 ms height animation and flips the arrow
     * icon.
     */
    public void toggleCategory() {
        if (categoryFilterLayout.getVisibility() == View.GONE) {
            categoryArrow.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_drop_up_black_24dp));
            HeightAnimation animation = new HeightAnimation(categoryFilterLayout, getResources().getDimensionPixelSize(R.dimen.dimen_filter_height), categoryFilterLayout.getHeight());
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            categoryFilterLayout.startAnimation(animation);
            // When expanding, the view is shown at once so the growing height is visible.
            categoryFilterLayout.setVisibility(View.VISIBLE);
        } else {
            categoryArrow.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_drop_down_black_24dp));
            HeightAnimation animation = new HeightAnimation(categoryFilterLayout, 1, categoryFilterLayout.getHeight());
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            categoryFilterLayout.startAnimation(animation);
            // When collapsing, the view is hidden only after the animation ends. Hiding it sooner
            // would cut the shrink short.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setRightIcon3(R.drawable.ic_location_on_black_24dp, this);
        activity.setToolbarTitle(getResources().getString(R.string.text_ASAP) + " " + activity.currentBooking.getCurrentAddress());
        activity.toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeliveryLocation();
            }
        });
        storeFilterLayout.setVisibility(View.GONE);
        categoryFilterLayout.setVisibility(View.GONE);

        readArguments();
        loadPinIcon();
        setupListeners();
        // MapView must receive onCreate before its other lifecycle calls, which the overrides
        // below forward.
        mapView.onCreate(savedInstanceState);

        allStores = new ArrayList<>();
        deliveryStores = new ArrayList<>();
        filteredStores = new ArrayList<>();
        priceFilters = new ArrayList<>();
        ads = new ArrayList<>();
        selectedTags = new ArrayList<>();
        // The spinner shows during the first load, which has no swipe gesture of its own.
        swipeRefresh.setRefreshing(true);
        refreshStores();
        setCurrencyLabels();
        setupTags();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCategoryFilter: {
                toggleCategory();
                break;
            }
            case R.id.btnApplyFilter: {
                // The flags come from the recorded choices. Time 60, no distance and prices {1, 3}
                // give price and time on, and distance off.
                applyFilters(!priceFilters.isEmpty(), maxDeliveryTime > 0, (maxDistance > 0), !selectedTags.isEmpty());
                toggleFilterPanel();
                searchEditText.getText().clear();
                break;
            }
            case R.id.btnResetFilter: {
                // Reset reloads from the server, and the reply clears every filter choice and
                // shows the unfiltered list.
                refreshStores();
                break;
            }
            case R.id.ivStoreFilter:
            case R.id.ivToolbarRightIcon2: {
                toggleFilterPanel();
                break;
            }
            case R.id.ivClearDeliveryAddressTextMap: {
                searchEditText.getText().clear();
                filterByText(searchEditText.getText().toString());
                break;
            }
            case R.id.ivToolbarRightIcon3: {
                toggleMapVisibility();
                break;
            }
            default:
                break;
        }
        // A price, time, distance or type button matches no case above and is handled only here.
        onPriceClick(v);
        onTimeClick(v);
        onDistanceClick(v);
        onSearchTypeClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        mapView = (MapView) view.findViewById(R.id.mapViewStore);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvStore);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srlSelectedStore);

        storeFilterLayout = (LinearLayout) view.findViewById(R.id.llSoreFilter);
        priceOneView = (CustomFontTextView) view.findViewById(R.id.btnPriceOne);
        priceTwoView = (CustomFontTextView) view.findViewById(R.id.btnPriceTwo);
        priceThreeView = (CustomFontTextView) view.findViewById(R.id.btnPriceThree);
        priceFourView = (CustomFontTextView) view.findViewById(R.id.btnPriceFour);
        applyFilterButton = (CustomFontButton) view.findViewById(R.id.btnApplyFilter);
        resetFilterButton = (CustomFontButton) view.findViewById(R.id.btnResetFilter);
        timeThreeView = (CustomFontTextView) view.findViewById(R.id.btnTimeThree);
        timeOneView = (CustomFontTextView) view.findViewById(R.id.btnTimeOne);
        timeTwoView = (CustomFontTextView) view.findViewById(R.id.btnTimeTwo);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ivEmpty);
        searchEditText = (CustomFontEditTextView) view.findViewById(R.id.etStoreSearch);
        clearAddressButton = (ImageView) view.findViewById(R.id.ivClearDeliveryAddressTextMap);
        distanceOneView = (CustomFontTextView) view.findViewById(R.id.btnDistanceOne);
        distanceTwoView = (CustomFontTextView) view.findViewById(R.id.btnDistanceTwo);
        distanceThreeView = (CustomFontTextView) view.findViewById(R.id.btnDistanceThree);
        tagGroup = (TagView) view.findViewById(R.id.tag_group);
        categoryArrow = (ImageView) view.findViewById(R.id.ivCategoryFilter);
        categoryFilterLayout = (LinearLayout) view.findViewById(R.id.llCategoryFilter);
        storeButton = (CustomFontTextView) view.findViewById(R.id.btnStore);
        itemButton = (CustomFontTextView) view.findViewById(R.id.btnItem);
        tagButton = (CustomFontTextView) view.findViewById(R.id.btnTag);
        storeFilterIcon = (ImageView) view.findViewById(R.id.ivStoreFilter);
        deliveryAddressLayout = (LinearLayout) view.findViewById(R.id.llDeliveryAddress);
        storeTypeGroup = (RadioGroup) view.findViewById(R.id.rgStoresType);
        collectAllRadio = (RadioButton) view.findViewById(R.id.rbCollectAll);
        deliveryRangeRadio = (RadioButton) view.findViewById(R.id.rbDeliveryRange);
        return view;
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears both toolbar icons this fragment set, and their listeners, so the next screen
        // does not call back into this view.
        activity.setRightIcon2(-1, null);
        activity.setRightIcon3(-1, null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The list is redrawn on return, which picks up any change made in the shared booking
        // while another screen was open.
        super.onResume();
        mapView.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        // Marks home as the selected bottom menu item whenever this fragment becomes visible.
        super.onStart();
        this.activity.selectMenuItem(R.id.action_home);
        mapView.onStart();
    }

    @Override
    public void onStop() {
        // Stops the adapter's automatic scrolling while the fragment is not visible.
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
        mapView.onStop();
        super.onStop();
    }

}
