/*
 * Shows the items of a single order that arrives as the "order" Parcelable extra. onCreate
 * inflates the layout and binds views, then loadOrderFromIntent either renders the order at once,
 * when it already carries products, or first asks the server for the order detail and renders the
 * enriched copy. showOrder chooses the list form from the delivery type: type 2 shows courier item
 * images in a three-column grid under the courier-detail title, and any other type shows product
 * lines under the store name. showEmptyState then shows either the list or the empty view.
 */
package com.allavik;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.CartProductsAdapter;
import com.allavik.adapters.CourierDetailAdapter;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Order;
import com.allavik.models.responsemodels.OrderResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPreparedActivity extends BaseActivity {

    private CustomFontTextView orderNumberView;
    private RecyclerView productsRecycler;
    private LinearLayout emptyView;

    /**
     * Nothing loads when the extras or the "order" Parcelable are absent, so the views keep their
     * inflated state. An order whose products are null or empty is sent to the server lookup
     * instead of being rendered.
     */
    private void loadOrderFromIntent() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("order") != null) {

            Order order = getIntent().getExtras().getParcelable("order");

            if (order.getProducts() != null && !order.getProducts().isEmpty()) {
                showOrder(order);
            } else {
                fetchOrderDetails(order);
            }

        }
    }

    /**
     * Posts the user id, server token and order id. A JSONException is only logged, and the
     * request still goes out with whatever fields were put. On network failure, an invalid
     * response or a non-success body, the progress dialog is dismissed and no order is shown.
     */
    private void fetchOrderDetails(Order order) {

        AppUtils.showProgressDialog(this, false);

        JSONObject json = new JSONObject();
        try {
            json.put("user_id", sessionManager.getUserId());
            json.put("server_token", sessionManager.getServerToken());
            json.put("order_id", order.getId());
        } catch (JSONException e) {
            AppLog.logException("STORES_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<OrderResponse> call = apiInterface.getOrderDetail(ApiClient.createJsonBody(json));
        call.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("STORES_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {

                AppUtils.dismissProgressDialog();

                if (apiManager.isValidResponse(response)) {
                    if (response.body().isSuccess()) {

                        Order newOrder = response.body().getOrder();

                        // These three setters fill the fields that showOrder reads: the store name
                        // for the title, and the products and currency for CartProductsAdapter.
                        newOrder.setStoreName(order.getStoreName());
                        newOrder.setProducts(newOrder.getOrderData().getOrderDetails());
                        newOrder.setCurrency(newOrder.getCountries().getCurrencySign());

                        showOrder(newOrder);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), OrderPreparedActivity.this);
                    }
                }
            }
        });
    }

    private void showOrder(Order order) {
        // For example, a unique id of 1042 gives the order-number text followed by " #1042".
        orderNumberView.setText(getResources().getString(R.string.text_order_number) + " #" + order.getUniqueId());

        boolean items = false;
        // Delivery type 2 lists courier item images rather than store products.
        if (order.getDeliveryType() == 2) {
            setToolbarTitle(getString(R.string.text_courier_detail));
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            productsRecycler.setLayoutManager(layoutManager);
            CourierDetailAdapter adapter = new CourierDetailAdapter(order.getCourierItemsImages());
            productsRecycler.setAdapter(adapter);
            if (order.getCourierItemsImages() != null && !order.getCourierItemsImages().isEmpty()) {
                items = true;
            }
        } else {
            setToolbarTitle(order.getStoreName());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            productsRecycler.setLayoutManager(layoutManager);
            CartProductsAdapter adapter = new CartProductsAdapter(this, order.getProducts(), order.getCurrency(), true);
            productsRecycler.setAdapter(adapter);
            // The item decoration is added only on the product path, so the courier grid gets
            // none.
            productsRecycler.addItemDecoration(new AdapterHelpers());
            if (order.getProducts() != null && !order.getProducts().isEmpty()) {
                items = true;
            }
        }

        // items is true only when the list handed to the adapter is non-null and non-empty. The
        // adapter is set in both cases.
        showEmptyState(items);
    }

    private void showEmptyState(boolean items) {
        if (items) {
            emptyView.setVisibility(View.GONE);
            productsRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            productsRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        orderNumberView = (CustomFontTextView) findViewById(R.id.tvOrderNumber);
        productsRecycler = (RecyclerView) findViewById(R.id.rcvOrderProductItem);
        emptyView = (LinearLayout) findViewById(R.id.ivEmpty);
    }

    protected void setupListeners() {

    }

    /**
     * Plays the reverse slide so that closing mirrors the slide-in used when this screen is
     * opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_prepared);

        initToolbar();

        bindViews();
        setupListeners();

        // This must follow bindViews, because showOrder writes to the bound views.
        loadOrderFromIntent();
    }
}
