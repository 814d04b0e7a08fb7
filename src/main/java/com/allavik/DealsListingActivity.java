/*
 * Fetches the deals for the city stored in the CurrentBooking singleton and lists them, and
 * tapping a row opens DealDetailsActivity. onCreate creates the deals list, binds the views and
 * starts loadDeals. The network callback refills that list and passes the response's currency to
 * showDeals, which sets up the adapter and the click listener. openDealDetails builds a minimal
 * Store from the chosen deal and sends it along with the deal as intent extras.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.DealAdapter;
import com.allavik.component.CustomFontTextView;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Deal;
import com.allavik.models.datamodels.Store;
import com.allavik.models.responsemodels.StoreDealsResponse;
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

public class DealsListingActivity extends BaseActivity {

    /**
     * Shared by the adapter and the click listener. It is cleared and refilled on each response,
     * so a clicked position indexes into the current contents.
     */
    public List<Deal> deals;
    private CustomFontTextView emptyView;
    private RecyclerView dealsRecycler;
    private LinearLayout dealsContainer;
    private DealAdapter dealsAdapter;

    /**
     * Posts the city id as a JSON body and shows a progress dialog, which both callbacks dismiss.
     * A JSONException while building the body is only logged, and the request is still sent.
     */
    private void loadDeals() {
        AppUtils.showProgressDialog(this, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", CurrentBooking.getInstance().getBookCityId());
        } catch (JSONException e) {
            AppLog.logException("STORES_PRODUCT_ACTIVITY", e);
        }

        final ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);

        final Call<StoreDealsResponse> dealsCall = apiService.getAllStoreDeals(ApiClient.createJsonBody(jsonObject));

        dealsCall.enqueue(new Callback<StoreDealsResponse>() {
            @Override
            public void onFailure(Call<StoreDealsResponse> call, Throwable error) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("STORES_PRODUCT_ACTIVITY", error);
            }

            @Override
            public void onResponse(Call<StoreDealsResponse> call, Response<StoreDealsResponse> response) {
                AppUtils.dismissProgressDialog();

                // The list is emptied before the response is checked, so any reply clears the
                // earlier deals.
                deals.clear();

                if (apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        if (response.body().getDeals() != null) {
                            deals.addAll(response.body().getDeals());
                            showDeals(response.body().getCurrency());
                        }
                    } else {
                        // When the server reports no success, the list has just been cleared, so
                        // the empty view is shown.
                        emptyView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows either the list container or the empty view, depending on whether deals has entries.
     */
    private void showDeals(String currency) {
        dealsContainer.setVisibility(deals.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);

        // The touch listener is attached on each call made while dealsAdapter is still null. It
        // keeps the currency passed to that call and uses it for every click it handles.
        if (dealsAdapter == null) {
            dealsRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, dealsRecycler, new RecyclerItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    openDealDetails(deals.get(position), currency);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }

        // A new adapter is built on each call that has deals.
        if (deals.size() > 0) {
            dealsAdapter = new DealAdapter(this, deals, currency, "");
            dealsRecycler.setAdapter(dealsAdapter);
            dealsRecycler.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * The Store carries only an id, a name and a currency. The currency comes from the listing
     * response, not from the deal.
     */
    public void openDealDetails(Deal deal, String currency) {
        final Intent detailsIntent = new Intent(this, DealDetailsActivity.class);

        Store store = new Store();
        store.setId(deal.getStoreId());
        store.setName(deal.getStoreName());
        store.setCurrency(currency);

        detailsIntent.putExtra("STORE_DETAIL", store);
        detailsIntent.putExtra("DEAL_DATA", deal);

        startActivity(detailsIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void bindViews() {
        emptyView = (CustomFontTextView) findViewById(R.id.tvNoDeals);
        dealsRecycler = (RecyclerView) findViewById(R.id.rcvDeals);
        dealsContainer = (LinearLayout) findViewById(R.id.llDeals);
    }

    protected void setupListeners() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * deals must exist before loadDeals runs, because the callback clears and fills it. The views
     * must be bound before the callback uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_list);

        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_allavik_deals));

        deals = new ArrayList<Deal>();
        bindViews();
        setupListeners();
        loadDeals();
    }
}
