/*
 * Loads a store's deals each time the fragment resumes and shows them in a list. The first deal's
 * included items, details and time left until it ends appear above the list. onCreateView binds
 * the views and resets the deal list and adapter. onResume posts the store id, and on a successful
 * reply bindDeals fills the list and the header texts. A tap on a row opens the details screen for
 * the deal at that position. The tap listener reads from the same list that the response callback
 * clears and refills in place.
 */
package com.allavik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.DealDetailsActivity;
import com.allavik.StoreProductActivity;
import com.allavik.adapters.DealAdapter;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Deal;
import com.allavik.models.responsemodels.StoreDealsResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDealsFragment extends Fragment implements View.OnClickListener {
    private StoreProductActivity storeActivity;
    public List<Deal> deals;
    private LinearLayout dealsContainer;
    private CustomFontTextView noDealsView;
    private CustomFontTextViewTitle expiryView;
    private CustomFontTextView whatsIncludedView;
    private CustomFontTextView detailsView;
    private DealAdapter adapter;
    private RecyclerView dealsList;
    private ResponseParser appConfig;
    private SessionManager progressHelper;

    /**
     * Splits a non-negative millisecond count into days, hours, minutes and seconds, dropping any
     * zero part and any leftover milliseconds. For example, 90061000 ms is 1 day, 1 hour, 1 minute
     * and 1 second, giving "1 Days 1 Hours 1 Minutes 1 Seconds". Anything under one second,
     * including 0, gives an empty string, and a negative value throws IllegalArgumentException.
     */
    public static String formatDuration(long durationInMillis) {
        if (!(durationInMillis >= 0)) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }
        // Time constant values
        final long SECOND_MILLIS=1000;
        final long MINUTE_MILLIS=60 * SECOND_MILLIS;
        final long HOUR_MILLIS=60 * MINUTE_MILLIS;
        final long DAY_MILLIS=24 * HOUR_MILLIS;

        // Duration values
        long days=durationInMillis / DAY_MILLIS;
        // Each remainder step strips the unit just counted, so the next division only sees what is
        // left.
        durationInMillis%=DAY_MILLIS;
        long hours=durationInMillis / HOUR_MILLIS;
        durationInMillis%=HOUR_MILLIS;
        long minutes=durationInMillis / MINUTE_MILLIS;
        durationInMillis%=MINUTE_MILLIS;
        long seconds=durationInMillis / SECOND_MILLIS;
        StringBuilder sb=new StringBuilder(64);
        if (days > 0) {
            sb.append(days);
            sb.append(" Days ");
        }
        if (hours > 0) {
            sb.append(hours);
            sb.append(" Hours ");
        }
        if (minutes > 0) {
            sb.append(minutes);
            sb.append(" Minutes ");
        }
        if (seconds > 0) {
            sb.append(seconds);
            sb.append(" Seconds");
        }
        return sb.toString();
    }

    /**
     * Opens a progress dialog that both callbacks dismiss, then posts the store id.
     */
    private void loadDeals(String storeId){
        AppUtils.showProgressDialog(storeActivity, false);

        JSONObject request = new JSONObject();

        try {
            request.put("store_id", storeId);
        } catch (JSONException e){
            AppLog.logException("STORES_PRODUCT_ACTIVITY", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).getStoreDeals(ApiClient.createJsonBody(request))
                .enqueue(new Callback<StoreDealsResponse>() {
                    @Override
                    public void onFailure(Call<StoreDealsResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("STORES_PRODUCT_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(Call<StoreDealsResponse> call, Response<StoreDealsResponse> response) {
                        AppUtils.dismissProgressDialog();
                        // The old deals are removed and the adapter notified before the reply is
                        // checked, so a rejected reply leaves an empty list on screen.
                        deals.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (storeActivity.apiManager.isResponseOk(response)){
                            if (response.body().isSuccess()){
                                if (response.body().getDeals() != null){
                                    deals.addAll(response.body().getDeals());
                                    // A successful reply with a null deal list binds nothing, so
                                    // the views stay as they were apart from the emptied list.
                                    bindDeals(response.body().getCurrency());
                                }
                            } else {
                                // Only a reply that reports failure reaches this line. Because
                                // deals was cleared above, this shows the no-deals text.
                                noDealsView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Toggles the list and the no-deals text on whether any deals arrived. For a non-empty list it
     * then builds a new adapter and fills the header from the first deal only.
     */
    private void bindDeals(String currency){
        dealsContainer.setVisibility(deals.isEmpty() ? View.GONE :  View.VISIBLE);
        noDealsView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);

        // The adapter stays null until a non-empty list has been bound to this view. After that,
        // reloads skip adding another touch listener.
        if (adapter == null && !deals.isEmpty()){
            dealsList.addOnItemTouchListener(new RecyclerItemTouchListener(storeActivity, dealsList, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Looks the deal up in the live list at tap time, so after a reload the
                    // position maps to the new contents.
                    openDealDetails(deals.get(position));
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }

        if (deals.size() > 0) {
            adapter = new DealAdapter(storeActivity, deals, currency, storeActivity.store.getName());
            dealsList.setAdapter(adapter);
            dealsList.setLayoutManager(new LinearLayoutManager(storeActivity));
            whatsIncludedView.setText(deals.get(0).getWhatsIncluded());
            detailsView.setText(deals.get(0).getDetails());

            try {
                SimpleDateFormat dateFormat = appConfig.utcFormat;
                // Formats and then re-parses the current time with the same format, so now keeps
                // only the precision that format keeps, matching the parsed end date.
                Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
                Date expiryDate = appConfig.utcFormat.parse(deals.get(0).getEndDate());

                // The time left is shown only while the end date is still ahead. A past or equal
                // end date leaves the expiry text unchanged, and a parse failure is caught below
                // and likewise skips it.
                if (expiryDate.getTime() > currentDate.getTime()){
                    expiryView.setText(formatDuration(expiryDate.getTime() - currentDate.getTime()));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the store and the chosen deal as extras to the details screen and plays a slide
     * transition.
     */
    public void openDealDetails(Deal deal){
        Intent p = new Intent(storeActivity, DealDetailsActivity.class);
        p.putExtra("STORE_DETAIL", storeActivity.store);
        p.putExtra("DEAL_DATA", deal);
        startActivity(p);
        storeActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public StoreDealsFragment() {
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeActivity = (StoreProductActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fragment_deals_new, container, false);
        whatsIncludedView = (CustomFontTextView) view.findViewById(R.id.tvWhatsIncludedDesc);
        detailsView = (CustomFontTextView) view.findViewById(R.id.tvDetailsDesc);
        expiryView = (CustomFontTextViewTitle) view.findViewById(R.id.tvExpText);
        noDealsView = (CustomFontTextView) view.findViewById(R.id.tvNoDeals);
        dealsList = (RecyclerView) view.findViewById(R.id.rcvDeals);
        dealsContainer = (LinearLayout) view.findViewById(R.id.llDeals);
        // The pager re-creates this view; its new list gets its touch listener in bindDeals.
        adapter = null;
        appConfig = ResponseParser.getInstance();
        progressHelper = SessionManager.getInstance(storeActivity);

        deals = new ArrayList<>();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Falls back to the activity's storeDetail when no store object is set, and reloads on
        // every resume.
        loadDeals(storeActivity.store != null ? storeActivity.store.getId() : storeActivity.storeDetail);
    }
}
