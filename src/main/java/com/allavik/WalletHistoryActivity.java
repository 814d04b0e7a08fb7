/*
 * Loads the user's wallet history from the server, sorts it and shows it in a list whose rows open
 * WalletDetailActivity. setupRecyclerView creates the list and adapter before fetchWalletHistory
 * runs, because the response callback fills that same list and notifies that adapter. Entries are
 * ordered by comparing formatted creation dates in reverse. A tapped row passes its entry as a
 * Parcelable under the "bundle" key, which WalletDetailActivity reads back.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.WalletHistoryAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.WalletHistory;
import com.allavik.models.responsemodels.WalletHistoryResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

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
 * This is class which is used to handle operations for WalletHistoryActivity
 */

public class WalletHistoryActivity extends BaseActivity {

    public static final String TAG = WalletHistoryActivity.class.getName();
    private RecyclerView rcvWalletData;
    private ArrayList<WalletHistory> walletHistoryList;
    private WalletHistoryAdapter walletAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_wallet_history));
        initViews();
        setListeners();
        setupRecyclerView();
        fetchWalletHistory();
    }

    protected void initViews() {
        rcvWalletData = (RecyclerView) findViewById(R.id.rcvWalletData);
    }

    protected void setListeners() {

    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Parses both UTC timestamps, reformats them with apiManager.dateTimeFormat and compares the
     * strings with the arguments swapped, so the lexically greater string sorts first. If either
     * value fails to parse, the pair counts as equal. Because Collections.sort is stable, such a
     * pair keeps its server order.
     */
    private int compareDates(String date1, String date2) {
        try {
            SimpleDateFormat utcFormat = apiManager.utcFormat;
            Date startingDate = utcFormat.parse(date1);
            Date endingDate = utcFormat.parse(date2);
            SimpleDateFormat simpleDateFormat = apiManager.dateTimeFormat;
            String startOrderDate = simpleDateFormat.format(startingDate);
            String closeOrderDate = simpleDateFormat.format(endingDate);
            return closeOrderDate.compareTo(startOrderDate);
        } catch (ParseException e) {
            AppLog.logError(WalletHistoryResponse.class.getName(), e);
        }
        return 0;
    }

    private void fetchWalletHistory() {
        // This progress dialog is dismissed in both onResponse and onFailure, so it closes whether
        // the request succeeds or fails.
        AppUtils.showProgressDialog(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("id", sessionManager.getUserId());
            // The request carries the session's server token and user id, plus a fixed type value.
            jsonObject.put("type", 7);
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }

        Call<WalletHistoryResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getWalletHistory(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                AppLog.logInfo("WALLET_HISTORY", ApiClient.toJson(response.body()));
                AppUtils.dismissProgressDialog();
                if (apiManager.isResponseOk(response)) {
                    if (response.body().isSuccess()) {
                        // The adapter was given this same list instance, so the list is cleared
                        // and refilled in place. A new list object would not reach the adapter.
                        walletHistoryList.clear();
                        walletHistoryList.addAll(response.body().getWalletHistory());
                        Collections.sort(walletHistoryList, new Comparator<WalletHistory>() {
                            @Override
                            public int compare(WalletHistory walletHistory, WalletHistory walletHistory2) {
                                return compareDates(walletHistory.getCreatedAt(), walletHistory2.getCreatedAt());
                            }
                        });
                        walletAdapter.notifyDataSetChanged();
                    } else {
                        // An OK response that reports failure shows a toast for its error code and
                        // leaves the current list unchanged.
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), WalletHistoryActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                AppLog.logException(TAG, t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    private void setupRecyclerView() {
        walletHistoryList = new ArrayList<>();
        rcvWalletData.setLayoutManager(new LinearLayoutManager(this));

        walletAdapter = new WalletHistoryAdapter(this, walletHistoryList);
        rcvWalletData.setAdapter(walletAdapter);

        // A click position indexes walletHistoryList directly, which lines up with the adapter
        // rows because both use the same list.
        rcvWalletData.addOnItemTouchListener(new RecyclerItemTouchListener(this, rcvWalletData, new RecyclerItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                openWalletDetail(walletHistoryList.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void openWalletDetail(WalletHistory walletHistory) {
        Intent walletDetailIntent = new Intent(this, WalletDetailActivity.class);
        // The key "bundle" must match the one WalletDetailActivity reads with getParcelable.
        walletDetailIntent.putExtra("bundle", walletHistory);
        startActivity(walletDetailIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
