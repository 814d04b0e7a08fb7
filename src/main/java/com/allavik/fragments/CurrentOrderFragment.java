/*
 * Shows the orders returned by the orders endpoint in a pull-to-refresh list and opens a detail
 * screen for a tapped order. Each load posts the session token and user id, sorts the returned
 * orders newest first, toggles the empty view against the list, and builds a fresh adapter and
 * touch listener over the shared orders list. Loads run on resume, on swipe refresh, and on order
 * status changes reported by the host activity while this fragment is its listener, which is
 * between onResume and onPause. The host must be an OrdersActivity, views are bound in
 * onCreateView, and the list is created in onActivityCreated before the first load.
 */
package com.allavik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.goeat.user.R;
import com.allavik.CourierTrackActivity;
import com.allavik.OrderCompleteActivity;
import com.allavik.OrderTrackActivity;
import com.allavik.OrdersActivity;
import com.allavik.adapters.OrdersAdapter;
import com.allavik.BaseActivity.OrderStatusListener;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Order;
import com.allavik.models.responsemodels.OrdersResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentOrderFragment extends Fragment implements View.OnClickListener, OrderStatusListener {
    private OrdersActivity activity;
    private LinearLayout emptyView;
    private ArrayList<Order> orders;
    private OrdersAdapter adapter;
    private RecyclerView ordersList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerItemTouchListener itemTouchListener;

    // Sorts newest orders first
    private int compareDates(String createdAt1, String createdAt2) {
        // Both strings are parsed with the activity's shared API date format and the second is
        // compared to the first, which reverses the order: with createdAt1 at 09:00 and createdAt2
        // at 10:00 the result is positive, so the 09:00 order sorts after the 10:00 one.
        try {
            SimpleDateFormat utcDateFormat = activity.apiManager.dateFormat;
            return utcDateFormat.parse(createdAt2).compareTo(utcDateFormat.parse(createdAt1));
        } catch (ParseException e) {
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
        }

        // A string that fails to parse makes the pair compare as equal, so Collections.sort, being
        // stable, leaves those two orders in their received relative order.
        return 0;
    }

    private void loadOrders() {
        JSONObject params = new JSONObject();

        try {
            // If building the params fails, the exception is only logged and the request is still
            // sent with whatever was put.
            params.put("server_token", activity.sessionManager.getSessionToken());
            params.put("user_id", activity.sessionManager.getUserId());
        } catch (JSONException e) {
            AppLog.logException("CURRENT_ORDER_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .getOrders(ApiClient.createJsonBody(params)).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onFailure(Call<OrdersResponse> apiCall, Throwable t) {
                AppLog.logException("CURRENT_ORDER_FRAGMENT", t);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<OrdersResponse> apiCall, Response<OrdersResponse> response) {
                if (activity.apiManager.isSuccessful(response)) {
                    // The list is cleared before isSuccess is checked, so a body reporting failure
                    // shows the empty view instead of stale orders.
                    orders.clear();

                    if (response.body().isSuccess()) {
                        orders.addAll(response.body().getOrderList());
                        Collections.sort(orders, new Comparator<Order>() {
                            @Override
                            public int compare(Order order1, Order order2) {
                                return compareDates(order1.getCreatedAt(), order2.getCreatedAt());
                            }
                        });
                    }

                    updateEmptyState();
                    // Every load builds a new adapter and a new touch listener over the same
                    // orders field instead of notifying the old adapter.
                    setupList(orders);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void openCourierTrack(Order order) {
        Intent intent = new Intent(activity, CourierTrackActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openOrderComplete(Order order, boolean goToInvoice, boolean goToHome) {
        Intent intent = new Intent(activity, OrderCompleteActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("GO_TO_INVOICE", goToInvoice);
        intent.putExtra("GO_TO_HOME", goToHome);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openOrderTrack(Order order) {
        Intent intent = new Intent(activity, OrderTrackActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setupList(final ArrayList<Order> orders) {
        adapter = new OrdersAdapter(this, orders);
        ordersList.setLayoutManager(new LinearLayoutManager(activity));
        ordersList.setAdapter(adapter);
        // The previous listener must be removed, or each reload would stack another one and a
        // single tap would open several screens.
        if (itemTouchListener != null)
            ordersList.removeOnItemTouchListener(itemTouchListener);
        itemTouchListener = new RecyclerItemTouchListener(activity, ordersList, new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the adapter was built on, so it maps directly
                // to the tapped row.
                Order order = orders.get(position);

                // Status 25 opens OrderCompleteActivity with the invoice and home flags set;
                // otherwise delivery type 2 opens courier tracking and every other order opens
                // standard order tracking.
                if (order.getOrderStatus() == 25)
                    openOrderComplete(order, true, true);
                else if (order.getDeliveryType() == 2)
                    openCourierTrack(order);
                else
                    openOrderTrack(order);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        ordersList.addOnItemTouchListener(itemTouchListener);
    }

    private void updateEmptyState() {
        if (orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ordersList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            ordersList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrderStatusChanged() {
        loadOrders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creating the list here means it exists before onResume triggers the first load.
        orders = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (OrdersActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_order, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlCurrentOrders);
        ordersList = (RecyclerView) view.findViewById(R.id.rcvCurrentOrder);
        emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops status changes reported while the fragment is paused from starting
        // loads against it.
        activity.setOrderStatusListener(null);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setOrderStatusListener(this);
        // The spinner is shown at once and cleared by the failure callback or by a response that
        // apiManager accepts.
        refreshLayout.setRefreshing(true);
        loadOrders();
    }
}
