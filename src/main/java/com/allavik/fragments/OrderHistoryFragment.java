package com.allavik.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.goeat.user.R;
import com.allavik.HistoryDetailActivity;
import com.allavik.OrdersActivity;
import com.allavik.adapters.OrderHistoryAdapter;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.OrderHistory;
import com.allavik.models.responsemodels.OrderHistoryResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays past orders grouped by date with an optional date-range filter.
 *
 * <p>Orders are fetched from the server and displayed in a date-grouped
 * RecyclerView. Users can filter by a from/to date range using
 * date picker dialogs. {@link #openOrderDetail} opens the detail screen of an order.</p>
 *
 * @see OrdersActivity
 */
public class OrderHistoryFragment extends Fragment implements View.OnClickListener {

    // ── Date filter state ─────────────────────────────────────────────────────

    /** Milliseconds since epoch for the selected "from" date. */
    private long fromDateMillis;

    /** Milliseconds since epoch for the selected "to" date. */
    private long toDateMillis;

    /** {@code true} once the user has picked a "from" date. */
    private boolean fromDateSet;

    /** {@code true} once the user has picked a "to" date. */
    private boolean toDateSet;

    // ── Data / display state ──────────────────────────────────────────────────

    /** Order list fetched from the server. */
    private ArrayList<OrderHistory> orders;

    /**
     * Flattened list used by the RecyclerView: contains {@link OrderHistory} header
     * items (with only the date set) followed by the actual order items for that date.
     */
    private ArrayList<OrderHistory> displayList;

    /** Unique dates present in {@link #orders}, used to insert header items. */
    private ArrayList<Date> uniqueDates;

    /** Sorted set of RecyclerView positions that are section-header items. */
    private TreeSet<Integer> headerPositions;

    /** RecyclerView adapter for the order history list. */
    private OrderHistoryAdapter adapter;

    /** Item decoration added to the history list. */
    private AdapterHelpers itemDecoration;

    // ── UI references ─────────────────────────────────────────────────────────

    /** Parent activity for context and API access. */
    private OrdersActivity activity;

    /** Swipe-to-refresh wrapper around the history list. */
    private SwipeRefreshLayout swipeRefresh;

    /** Shown when {@link #orders} is empty. */
    private LinearLayout emptyView;

    /** RecyclerView showing the date-grouped order list. */
    private RecyclerView historyList;

    /** Collapsible layout containing the from/to/apply/reset filter controls. */
    public LinearLayout dateFilterLayout;

    /** Displays the selected from-date (or the default from-text). */
    private CustomFontTextView fromDateText;

    /** Displays the selected to-date (or the default to-text). */
    private CustomFontTextView toDateText;

    /** Applies the date filter and reloads the list. */
    private CustomFontTextView applyButton;

    /** Resets the date filter and reloads the full order list. */
    private CustomFontTextView resetButton;

    /** Date-set listener for the "from" field. */
    private DatePickerDialog.OnDateSetListener fromDateListener;

    /** Date-set listener for the "to" field. */
    private DatePickerDialog.OnDateSetListener toDateListener;

    private int dayOfMonth;
    private int month;
    private int year;
    private Calendar calendar;

    // ── Date pickers ──────────────────────────────────────────────────────────

    /**
     * Shows the "from date" picker. The maximum selectable date is capped at
     * today or the already-selected "to" date.
     */
    private void showFromDatePicker() {
        // Both pickers open on the date captured in onActivityCreated. The listeners' parameters
        // shadow year, month and dayOfMonth, so picking a date never updates these fields.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, fromDateListener, year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        datePickerDialog.getDatePicker();
        // The from-date is capped at the chosen to-date so the range cannot be inverted. With no
        // to-date chosen, the cap is now.
        if (toDateSet) {
            datePickerDialog.getDatePicker().setMaxDate(toDateMillis);
        } else {
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        datePickerDialog.show();
    }

    /**
     * Shows the "to date" picker. The minimum selectable date is the already-selected
     * "from" date, and the maximum is today.
     */
    private void showToDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, toDateListener, year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_to_date));
        // The minimum keeps to-date on or after from-date. The maximum is now in both branches, so
        // neither end can lie in the future.
        if (fromDateSet) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(fromDateMillis);
        } else {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        datePickerDialog.show();
    }

    /**
     * Toggles the visibility of the date-filter layout and updates the
     * right toolbar icon to reflect the new state.
     */
    private void toggleDateFilter() {
        if (dateFilterLayout.getVisibility() == View.VISIBLE) {
            hideDateFilter();
        } else {
            dateFilterLayout.setVisibility(View.VISIBLE);
            // The cancel icon shows while the filter panel is open. hideDateFilter restores the
            // filter icon.
            activity.rightIcon3.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.ic_cancel));
        }
    }

    /**
     * Shows the empty-state view when {@link #orders} is empty; hides it otherwise.
     */
    private void updateEmptyState() {
        if (orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all date-filter state to its initial "no date selected" values.
     */
    private void resetDateFilter() {
        // Zeroing the millis matters because the apply handler treats 0 as "no date chosen".
        fromDateSet = false;
        toDateSet = false;
        toDateText.setText(getResources().getString(R.string.text_to));
        fromDateText.setText(getResources().getString(R.string.text_from));
        fromDateMillis = 0;
        toDateMillis = 0;
        // This moves only the shared calendar. year, month and dayOfMonth keep their creation-day
        // values.
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Compares two server date strings by their re-formatted values, in reverse order.
     *
     * @param dateStr1 First date string
     * @param dateStr2 Second date string
     * @return Negative, zero, or positive per {@link String#compareTo}
     */
    private int compareDates(String dateStr1, String dateStr2) {
        // Each string is parsed with utcFormat, reformatted with dateTimeFormat, and the text is
        // compared. An unparsable string makes the method return 0, so it compares equal to
        // everything.
        try {
            SimpleDateFormat utcFormat   = activity.apiManager.utcFormat;
            SimpleDateFormat localFormat = activity.apiManager.dateTimeFormat;

            String dateToDisplayLocalized1 = localFormat.format(utcFormat.parse(dateStr1));
            String dateToDisplayLocalized2 = localFormat.format(utcFormat.parse(dateStr2));

            // The operands are swapped, which sorts newest first. Because this is string
            // comparison, it is chronological only if dateTimeFormat's pattern puts larger units
            // first.
            return dateToDisplayLocalized2.compareTo(dateToDisplayLocalized1);

        } catch (ParseException e) {
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
        }
        return 0;
    }

    /**
     * Hides the date-filter layout and restores the filter toggle icon.
     */
    private void hideDateFilter() {
        dateFilterLayout.setVisibility(View.GONE);
        activity.rightIcon3.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.filter_store));
    }

    /**
     * Fetches the order history from the server for the given date range.
     *
     * <p>Empty strings are sent when no date range is selected.</p>
     *
     * @param startDate Formatted start date, or empty
     * @param endDate   Formatted end date, or empty
     */
    private void fetchOrders(String startDate, String endDate) {
        // The spinner is stopped in the response and failure callbacks.
        swipeRefresh.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty start and end dates request the unfiltered history. The first load,
            // swipe-refresh and reset all send these.
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            // A JSONException here is only logged, and the request is still sent with whatever
            // fields were put.
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
        } catch (JSONException e) {
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
        }
        retrofit2.Call<OrderHistoryResponse> responseCall = ApiClient.getRetrofit().create(ApiInterface.class).getOrdersHistory(ApiClient.createJsonBody(jsonObject));
        responseCall.enqueue(new retrofit2.Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(retrofit2.Call<OrderHistoryResponse> call, retrofit2.Response<OrderHistoryResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (activity.apiManager.isResponseOk(response)) {
                    if (response.body().isSuccess()) {
                        // clear before addAll so a filtered fetch replaces the list instead of
                        // appending to it. On an error code, the previous orders are kept.
                        orders.clear();
                        orders.addAll(response.body().getOrderList());
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                    // This runs on both success and error codes, so the list is rebuilt from
                    // whatever orders currently holds.
                    updateEmptyState();
                    setupList();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<OrderHistoryResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                AppLog.logException(OrderHistoryFragment.class.getName(), t);
            }
        });
    }

    /**
     * Groups the raw order list by date, inserts date-header items, and
     * populates the RecyclerView.
     */
    private void setupList() {
        // displayList and headerPositions must be rebuilt before the adapter is created, because
        // the adapter receives these two collections.
        groupOrdersByDate();
        historyList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OrderHistoryAdapter(this, headerPositions, displayList);
        historyList.setAdapter(adapter);
        if (itemDecoration != null) {
            historyList.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new AdapterHelpers();
        historyList.addItemDecoration(itemDecoration);
    }

    /**
     * Groups {@link #orders} by date and builds {@link #displayList} as a flattened
     * list with date-header {@link OrderHistory} items interleaved between groups.
     *
     * <p>Orders are first sorted with {@link #compareDates}.</p>
     */
    private void groupOrdersByDate() {
        // All three collections are cleared so header positions are counted from index 0 of the
        // new displayList.
        displayList.clear();
        uniqueDates.clear();
        headerPositions.clear();
        try {
            // The grouping key is the Date that dateFormat parses from createdAt. This is a
            // different format from the utcFormat used for sorting. DateFormat.parse(String) may
            // stop before the end of the text, so two orders share a header exactly when that
            // leading part parses to the same instant.
            SimpleDateFormat serverFormat   = activity.apiManager.dateFormat;
            Calendar dateCalendar = Calendar.getInstance();
            // Sorting first makes uniqueDates, and therefore the headers, follow the comparator's
            // newest-first order. Within each group, orders also keep that order.
            Collections.sort(orders, new Comparator<OrderHistory>() {
                @Override
                public int compare(OrderHistory o1, OrderHistory o2) {
                    return compareDates(o1.getCreatedAt(), o2.getCreatedAt());
                }
            });

            // The HashSet rejects duplicate dates, while the ArrayList keeps the dates in
            // first-seen order.
            HashSet<Date> uniqueDatesSet = new HashSet<>();
            for (int index = 0; index < orders.size(); index++) {
                AppLog.logInfo(OrderHistoryFragment.class.getName(), "" + orders.get(index).getCreatedAt());
                if (uniqueDatesSet.add(serverFormat.parse(orders.get(index).getCreatedAt()))) {
                    uniqueDates.add(serverFormat.parse(orders.get(index).getCreatedAt()));
                }
            }

            // Each date gets a header OrderHistory holding only createdAt, followed by every order
            // with the same parsed date. For example, orders on D1, D1, D2 give [H(D1), o1, o2,
            // H(D2), o3] with headerPositions {0, 3}.
            for (int index = 0; index < uniqueDates.size(); index++) {
                dateCalendar.setTime(uniqueDates.get(index));
                OrderHistory orderHistory = new OrderHistory();
                orderHistory.setCreatedAt(serverFormat.format(uniqueDates.get(index)));
                displayList.add(orderHistory);
                headerPositions.add(displayList.size() - 1);
                // Every date rescans all orders, so the cost is dates × orders parses.
                for (int i = 0; i < orders.size(); i++) {
                    Calendar secondCalendar = Calendar.getInstance();
                    secondCalendar.setTime(serverFormat.parse(orders.get(i).getCreatedAt()));
                    if (dateCalendar.getTime().compareTo(secondCalendar.getTime()) == 0) {
                        displayList.add(orders.get(i));
                    }
                }
            }

        } catch (ParseException e) {
            // One unparsable createdAt stops the build at that point. displayList and
            // headerPositions keep only what was added before it.
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // These lists must exist before fetchOrders, because its callback clears and fills them.
        uniqueDates   = new ArrayList<>();
        headerPositions = new TreeSet<>();
        displayList   = new ArrayList<>();
        orders        = new ArrayList<>();

        fetchOrders("", "");

        calendar    = Calendar.getInstance();
        dayOfMonth  = calendar.get(Calendar.DAY_OF_MONTH);
        month       = calendar.get(Calendar.MONTH);
        year        = calendar.get(Calendar.YEAR);

        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // clear() zeroes the time fields, so the stored millis are local midnight of the
                // picked day. That value is positive for any day after 1970, which the apply check
                // relies on.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                fromDateMillis = calendar.getTimeInMillis();
                fromDateSet = true;
                fromDateText.setText(activity.apiManager.dateFormat.format(calendar.getTime()));
            }
        };

        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                toDateMillis = calendar.getTimeInMillis();
                toDateSet = true;
                toDateText.setText(activity.apiManager.dateFormat.format(calendar.getTime()));
            }
        };

        // Pull-to-refresh always reloads the unfiltered history, even while a range is shown in
        // the filter fields.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchOrders("", "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFromDate:
                showFromDatePicker();
                break;
            case R.id.tvToDate:
                showToDatePicker();
                break;
            case R.id.tvApply:
                // Both dates must be set. resetDateFilter puts both back to 0, which fails this
                // check.
                if (toDateMillis > 0 && fromDateMillis > 0) {
                    Date fromDate = new Date(fromDateMillis);
                    Date toDate   = new Date(toDateMillis);
                    // The server receives both midnight instants formatted with shortDateFormat.
                    fetchOrders(activity.apiManager.shortDateFormat.format(fromDate), activity.apiManager.shortDateFormat.format(toDate));
                    hideDateFilter();
                } else {
                    AppUtils.showToast(activity.getResources().getString(R.string.msg_plz_select_valid_date), activity);
                }
                break;
            case R.id.tvReset:
                // The state is reset before the fetch so the filter fields show defaults while the
                // full list loads.
                resetDateFilter();
                fetchOrders("", "");
                break;
            case R.id.ivToolbarRightIcon3:
                toggleDateFilter();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to OrdersActivity. Any other host throws ClassCastException
        // here.
        activity = ((OrdersActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here because onActivityCreated, which attaches their listeners, runs
        // after onCreateView.
        View orderHistoryView = inflater.inflate(R.layout.fragment_history, container, false);
        dateFilterLayout = (LinearLayout) orderHistoryView.findViewById(R.id.llDateFilter);
        applyButton      = (CustomFontTextView) orderHistoryView.findViewById(R.id.tvApply);
        resetButton      = (CustomFontTextView) orderHistoryView.findViewById(R.id.tvReset);
        fromDateText     = (CustomFontTextView) orderHistoryView.findViewById(R.id.tvFromDate);
        toDateText       = (CustomFontTextView) orderHistoryView.findViewById(R.id.tvToDate);
        historyList      = (RecyclerView) orderHistoryView.findViewById(R.id.rcvOrderHistory);
        emptyView        = (LinearLayout) orderHistoryView.findViewById(R.id.ivEmpty);
        swipeRefresh     = (SwipeRefreshLayout) orderHistoryView.findViewById(R.id.srlOrdersHistory);
        return orderHistoryView;
    }

    /**
     * Opens {@link HistoryDetailActivity} for the given order.
     *
     * @param orderId Id of the order to show
     */
    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(activity, HistoryDetailActivity.class);
        // The "order_id" key must match the key HistoryDetailActivity reads.
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
