/*
 * Lists the user's deal orders newest first in a swipe-to-refresh list, with a placeholder shown
 * when there are none. onCreate takes the hosting OrdersActivity, onCreateView binds the views,
 * onActivityCreated creates the shared orders list and the refresh listener, and onResume starts a
 * load, so the list and views exist before any request returns. Each load posts the session token
 * and user id. An accepted response replaces the list contents, sorts them and rebuilds the
 * adapter. The spinner is switched off on every outcome.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.goeat.user.R;
import com.allavik.OrdersActivity;
import com.allavik.adapters.DealOrderAdapter;
import com.allavik.models.datamodels.DealOrder;
import com.allavik.models.responsemodels.GetDealOrdersResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class CurrentOrdersFragment2 extends Fragment implements View.OnClickListener {
	private LinearLayout emptyView;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView ordersList;
	private ArrayList<DealOrder> orders;
	private OrdersActivity ordersActivity;
	private DealOrderAdapter adapter;

	/**
	 * Acts as the sort comparator with its arguments swapped, so later dates sort first: d1 at
	 * 09:00 and d2 at 10:00 returns a positive value, which puts d2 ahead. If either string fails
	 * to parse, the error is logged and 0 is returned, so the pair is treated as equal.
	 */
	private int compareDates(String d1, String d2){
		try {
			SimpleDateFormat dateFormat = ordersActivity.apiManager.utcFormat;
			Date date1 = dateFormat.parse(d1);
			Date date2 = dateFormat.parse(d2);
			return date2.compareTo(date1);
		} catch (ParseException e) {
			AppLog.logError(OrderHistoryFragment.class.getName(), e);
		}

		return 0;
	}

	private void loadOrders(){
		JSONObject request = new JSONObject();

		// A JSON error here is only logged, and the request is still sent with whatever fields
		// were added.
		try {
			request.put("server_token", ordersActivity.sessionManager.getServerToken());
			request.put("user_id", ordersActivity.sessionManager.getUserId());
		} catch (JSONException e){
			AppLog.logException("CURRENT_ORDER_FRAGMENT", e);
		}

		ApiClient.getRetrofit().create(ApiInterface.class).getDealOrders(ApiClient.createJsonBody(request))
				.enqueue(new Callback<GetDealOrdersResponse>() {
					@Override
					public void onFailure(Call<GetDealOrdersResponse> call, Throwable t) {
						AppLog.logException("CURRENT_ORDER_FRAGMENT", t);
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onResponse(Call<GetDealOrdersResponse> call, Response<GetDealOrdersResponse> response) {
						// When the response is not accepted, the current list and its adapter stay
						// as they are and only the spinner stops.
						if (ordersActivity.apiManager.isResponseOk(response)){
							// The list is emptied before the success check, so a response that
							// reports failure shows the empty view instead of stale orders.
							orders.clear();
							if (response.body().isSuccess()){
								orders.addAll(response.body().getDealOrders());

								Collections.sort(orders, new Comparator<DealOrder>() {
									@Override
									public int compare(DealOrder dealOrder, DealOrder t1) {
										return compareDates(dealOrder.getCreatedAt(), t1.getCreatedAt());
									}
								});
							}

							updateEmptyState();
							showOrders(orders);
						}
						refreshLayout.setRefreshing(false);
					}
				});
	}

	/**
	 * Builds a fresh adapter and layout manager on every load instead of notifying the old
	 * adapter.
	 */
	private void showOrders(ArrayList<DealOrder> orders){
		adapter = new DealOrderAdapter(ordersActivity, orders);
		ordersList.setLayoutManager(new LinearLayoutManager(ordersActivity));
		ordersList.setAdapter(adapter);
	}

	private void updateEmptyState(){
		if (orders.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
			ordersList.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			ordersList.setVisibility(View.VISIBLE);
		}
	}

	public CurrentOrdersFragment2() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orders = new ArrayList<>();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadOrders();
			}
		});
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ordersActivity = (OrdersActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_current_order, container, false);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlCurrentOrders);
		ordersList = (RecyclerView) view.findViewById(R.id.rcvCurrentOrder);
		emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the activity's order status listener and stops the spinner, since a request may
		// still be pending when the fragment pauses.
		ordersActivity.setOrderStatusListener(null);
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the spinner up front. Any response or failure turns it off again.
		refreshLayout.setRefreshing(true);
		loadOrders();
	}
}
