/*
 * Shows one past order in three tabs: details, invoice, and a cart or courier tab. Each onStart
 * reads order_id from the intent and fetches that order's detail from the server. The reply is
 * kept in the public orderDetail field, and courierDelivery is derived from it before the tabs are
 * built. The tabs are built only on the first successful reply; later fetches replace the stored
 * response and the toolbar title.
 */
package com.allavik;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.fragments.CartHistoryFragment;
import com.allavik.fragments.HistoryDetailFragment;
import com.allavik.fragments.OrderHistoryFragment;
import com.allavik.fragments.OrderInvoiceFragment;
import com.allavik.models.responsemodels.OrderHistoryDetailResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryDetailActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Latest successful reply, null until the first fetch succeeds.
     */
    public OrderHistoryDetailResponse orderDetail;
    /**
     * Created on the first successful reply and reused afterwards; once it is non-null the tabs
     * count as built.
     */
    public TabPagerAdapter detailsAdapter;
    /**
     * True when the order's delivery type equals 2. It picks the third tab's title and is what
     * isCourierDelivery returns.
     */
    private boolean courierDelivery;

    /**
     * Posts the order id, user id and session token. A success reply stores the response, derives
     * courierDelivery, builds the tabs and sets the toolbar title to the order-number text plus "
     * #" and the unique id, e.g. "… #1042". An error reply shows its code. The dialog is dismissed
     * in both cases once the response passes isSuccessful.
     */
    private void loadOrderDetail(String orderId) {
        AppUtils.showProgressDialog(HistoryDetailActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getSessionToken());
        } catch (JSONException e) {
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .getOrderHistoryDetail(ApiClient.createJsonBody(jsonObject))
                .enqueue(new Callback<OrderHistoryDetailResponse>() {

                    @Override
                    public void onFailure(Call<OrderHistoryDetailResponse> call, Throwable t) {
                        AppLog.logException(OrderHistoryFragment.class.getName(), t);
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<OrderHistoryDetailResponse> call,
                                           Response<OrderHistoryDetailResponse> sResponse) {
                        if (apiManager.isSuccessful(sResponse)) {
                            if (sResponse.body().isSuccess()) {
                                orderDetail = sResponse.body();
                                // Must be set before setupTabs, because the third tab's title is
                                // chosen from it.
                                courierDelivery = orderDetail.getOrderHistoryDetail().getDeliveryType() == 2;
                                setupTabs(viewPager);
                                setToolbarTitle(getResources().getString(R.string.text_order_number) + " #" + orderDetail.getOrderHistoryDetail().getUniqueId());
                            } else {
                                AppUtils.showErrorCodeToast(sResponse.body().getErrorCode(),
                                        HistoryDetailActivity.this);
                            }
                            AppUtils.dismissProgressDialog();
                        }

                    }
                });
    }

    private void setupTabs(ViewPager viewPager) {
        // The guard stops repeated onStart fetches from adding duplicate fragments. All tab
        // titles, including the cart-or-courier one, therefore stay as set by the first successful
        // reply.
        if (detailsAdapter == null) {
            detailsAdapter = new TabPagerAdapter(getSupportFragmentManager());
            detailsAdapter.addFragment(new HistoryDetailFragment(), getString(R.string.text_other_detail));
            detailsAdapter.addFragment(new OrderInvoiceFragment(), getString(R.string.text_invoice));
            detailsAdapter.addFragment(new CartHistoryFragment(), getString(courierDelivery ? R.string.text_courier_detail: R.string.text_cart));
            viewPager.setAdapter(detailsAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }


    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.historyTabsLayout);
        viewPager = (ViewPager) findViewById(R.id.historyViewpager);
        // View.setElevation exists only from API 21, so older devices skip the toolbar shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = getResources().getDimension(R.dimen.dimen_app_tab_elevation);
            toolbar.setElevation(elevation);
        }
    }

    protected void setupListeners() {
    }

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
        setContentView(R.layout.activity_history_detail);
        initToolbar();
        bindViews();
        setupListeners();
        // Adds the info icon to the toolbar with this activity as its click listener.
        setRightIcon3(R.drawable.ic_icon_info, this);
    }

    private void fetchOrderFromIntent() {
        // Without extras no request is sent, so the tabs are never built and orderDetail stays
        // null.
        if (getIntent().getExtras() != null) {
            String currentOrderId = getIntent().getExtras().getString("order_id");
            loadOrderDetail(currentOrderId);
        }
    }

    public boolean isCourierDelivery() {
        return courierDelivery;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fetchOrderFromIntent();
    }
}
