/*
 * Shows the signed-in user's favourite stores in a list and lets them remove chosen ones. Each
 * time the screen resumes, it posts the user id and server token, clears the shared stores list
 * and refills it. It then works out each store's closed status, currency and price text before
 * attaching the adapter. The adapter gets the same stores list once in setupAdapter, so later
 * refills change what it holds. The toolbar delete button gathers the ids of stores flagged for
 * removal and sends them. On success it replaces the favourites cached in CurrentBooking and loads
 * the list again.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.FavouriteStoreAdapter;
import com.allavik.models.datamodels.RemoveFavourite;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.responsemodels.FavouriteStoreResponse;
import com.allavik.models.responsemodels.SetFavouriteResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteStoreActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FavouriteStoreAdapter adapter;
    /**
     * Built once in onCreate and afterwards only cleared and refilled, never reassigned, so the
     * adapter always holds this same object.
     */
    private List<Store> stores;
    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_store);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_favourite));
        // Must run before setupAdapter, which hands this list to the adapter, and before onResume
        // starts the first load.
        stores = new ArrayList<>();
        // Must come before setupAdapter, which sets a layout manager on recyclerView.
        findViews();
        initListeners();
        setupDeleteButton();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the screen comes back
        // into view, for example after returning from a store's products.
        loadFavouriteStores();
    }

    private void loadFavouriteStores() {
        AppUtils.showProgressDialog(this,false);
        JSONObject json = new JSONObject();
        // If a put fails the error is only logged, and the request still goes out with whatever
        // fields were added.
        try {
            json.put("user_id", sessionManager.getUserId());
            json.put("server_token", sessionManager.getServerToken());
        } catch (JSONException e) {
            AppLog.logException("STORES_ACTIVITY",e);
        }

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        service.getFavouriteStores(ApiClient.createJsonBody(json)).enqueue(new Callback<FavouriteStoreResponse>() {
            @Override
            public void onFailure(Call<FavouriteStoreResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("STORES_ACTIVITY",t);
            }

            @Override
            public void onResponse(Call<FavouriteStoreResponse> call, Response<FavouriteStoreResponse> response) {
                AppUtils.dismissProgressDialog();

                AppLog.logInfo("FAVOURITE_STORE",ApiClient.toJson(response.body()));

                // The list is emptied before the response is checked, so an error response leaves
                // no stale stores behind.
                stores.clear();
                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        stores.addAll(response.body().getStoreDetail());
                        for (Store store : stores) {
                            // Closed status comes from the store's opening times compared with the
                            // server's time, read in the store city's timezone.
                            StoreClosedResult result = AppUtils.getStoreClosedStatus(FavouriteStoreActivity.this,
                                    store, store.getStoreTime(), response.body().getServerTime(), store.getCityDetail().getTimezone(), false, null);
                            store.setStoreClosed(result.isStoreClosed());
                            store.setReOpenTime(result.getReOpenAt());
                            store.setDistance(0.0);
                            // Currency and price text both come from the store's country currency
                            // sign.
                            store.setCurrency(store.getCountries().getCurrencySign());
                            store.setPriceRattingAndTag(AppUtils.buildBulletList(store.getFamousProductsTags(),
                                    store.getPriceRating(), store.getCountries().getCurrencySign()));
                        }
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(),FavouriteStoreActivity.this);
                    }

                    // With no stores the delete button is hidden, so the user cannot start a
                    // removal with nothing to select.
                    if(stores.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        toolbarRightButton.setVisibility(View.GONE);
                    }
                    else {
                        emptyView.setVisibility(View.GONE);
                        toolbarRightButton.setVisibility(View.VISIBLE);
                    }
                    // The adapter is attached only after a response passes isSuccessful, so the
                    // list stays blank until the first such response; attaching it again redraws
                    // from the refilled list.
                    recyclerView.setAdapter(adapter);
                } else {
                    // This only redraws the now-empty list if an earlier load already attached the
                    // adapter.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavouriteStoreAdapter(this, stores);
    }

    /**
     * Sends every id in storeIds in one request. On success the cached favourites are replaced
     * with the list the server returns. The screen then reloads from the server rather than
     * editing the local list.
     */
    private void removeFavourites(ArrayList<String> storeIds) {
        AppUtils.showProgressDialog(this,false);
        ApiInterface serviceInterface = ApiClient.getClient().create(ApiInterface.class);
        serviceInterface.removeAsFavouriteStore(ApiClient.toJsonRequestBody(new RemoveFavourite(sessionManager.getServerToken(), sessionManager.getUserId(), storeIds)))
                .enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("STORES_ACTIVITY",t);
            }

            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        CurrentBooking.getInstance().getFavourite().clear();
                        CurrentBooking.getInstance().setFavourite(response.body().getFavouriteStores());
                        loadFavouriteStores();
                    }
                }
            }
        });
    }

    /**
     * Left empty: the only click handling here is the listener set on the delete button.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The tapped store is passed whole in the "selected_store" extra, and the slide animation
     * matches the reverse one in onBackPressed.
     */
    public void openStoreProduct(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rcvFavoriteStore);
        emptyView = findViewById(R.id.ivEmpty);
    }

    protected void initListeners() {
    }

    private void setupDeleteButton() {
        // Clears this icon so that only the text delete button shows.
        rightIcon3.setImageDrawable(null);
        toolbarRightButton.setText(getResources().getString(R.string.text_delete));
        toolbarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> selectedIDs = new ArrayList<>();
                // Collects every store the user has flagged, for example flags on the second of
                // three stores give a list holding only that store's id.
                for (int i = 0; i < stores.size(); i++) {
                    if (stores.get(i).isFavouriteRemove()) {
                        selectedIDs.add(stores.get(i).getId());
                    }
                }
                // Nothing selected means no request is sent, only a prompt to tick one or more
                // stores.
                if (selectedIDs.isEmpty()) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_check_one_ro_more), FavouriteStoreActivity.this);
                } else {
                    removeFavourites(selectedIDs);
                }
            }
        });
    }
}
