/*
 * Lists the user's current bookings, newest first, under a pull-to-refresh layout. onResume starts
 * the spinner and fetchBookings. A valid reply replaces the shared bookings list, sorts it,
 * switches between the list and the empty view, and builds a new adapter. The host OrdersActivity
 * is captured in onCreate, and the list and refresh listener are set up in onActivityCreated, both
 * before any fetch.
 */
package com.allavik.fragments;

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
import com.allavik.OrdersActivity;
import com.allavik.adapters.BookingAdapter;
import com.allavik.models.datamodels.Booking;
import com.allavik.models.responsemodels.BookingsListResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentOrdersFragment extends Fragment implements View.OnClickListener {
    private OrdersActivity ordersActivity;
    private BookingAdapter adapter;
    /**
     * Created in onActivityCreated and refilled in place on each fetch.
     */
    private ArrayList<Booking> bookings;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_order, container, false);
        refreshLayout = view.findViewById(R.id.srlCurrentOrders);
        recyclerView = view.findViewById(R.id.rcvCurrentOrder);
        emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }

    /**
     * Parses the second date before the first, so the result sorts in descending order. When the
     * first date is later, the result is negative and the first booking comes first. A date that
     * cannot be parsed counts as equal and returns 0.
     */
    private int compareDates(String firstDate, String secondDate) {
        try {
            SimpleDateFormat apiDateFormat = ordersActivity.apiManager.dateFormat;
            Date date1 = apiDateFormat.parse(secondDate);
            Date date2 = apiDateFormat.parse(firstDate);
            return date1.compareTo(date2);
        } catch (ParseException e) {
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
            return 0;
        }
    }

    /**
     * Posts the session token and user id to get bookings. The refresh spinner is stopped on
     * failure and on any valid reply.
     */
    private void fetchBookings() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", ordersActivity.sessionManager.getServerToken());
            jsonObject.put("user_id", ordersActivity.sessionManager.getUserId());
        } catch (JSONException e) {
            AppLog.logException("CURRENT_ORDER_FRAGMENT", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getBookings(ApiClient.createJsonBody(jsonObject)).enqueue(new Callback<BookingsListResponse>() {
            @Override
            public void onFailure(Call<BookingsListResponse> call, Throwable t) {
                AppLog.logException("CURRENT_ORDER_FRAGMENT", t);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<BookingsListResponse> call, Response<BookingsListResponse> response) {
                if (ordersActivity.apiManager.isValidResponse(response)) {
                    // The list is cleared before the success check, so a valid reply without
                    // success leaves it empty and shows the empty view.
                    bookings.clear();
                    if (response.body().isSuccess()) {
                        bookings.addAll(response.body().getBookingList());
                        Collections.sort(bookings, new Comparator<Booking>() {
                            @Override
                            public int compare(Booking first, Booking second) {
                                return compareDates(first.getCreatedAt(), second.getCreatedAt());
                            }
                        });
                    }
                    updateEmptyState();
                    // A new adapter and layout manager are set on each fetch instead of notifying
                    // the old adapter.
                    showBookings(bookings);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ordersActivity = (OrdersActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bookings = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchBookings();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown by hand because a fetch started from code does not trigger the
        // refresh listener.
        refreshLayout.setRefreshing(true);
        fetchBookings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this screen's order status listener from the activity while paused.
        ordersActivity.setOrderStatusListener(null);
        refreshLayout.setRefreshing(false);
    }

    private void showBookings(ArrayList<Booking> bookings) {
        adapter = new BookingAdapter(ordersActivity, bookings);
        recyclerView.setLayoutManager(new LinearLayoutManager(ordersActivity));
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyState() {
        if (bookings.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
