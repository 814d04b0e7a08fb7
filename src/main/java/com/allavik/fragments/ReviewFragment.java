/*
 * Lists a store's reviews in one ReviewAdapter, together with the user's orders from that store
 * still waiting for a review. loadReviews fills the two lists, and sendLikeDislike posts the
 * user's choice and then reloads. writeReview opens FeedbackActivity with request code 1, and an
 * OK result from it reloads again. onCreate must run first, because every request reads the
 * session and apiManager through activity.
 */
package com.allavik.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.BaseActivity;
import com.allavik.FeedbackActivity;
import com.allavik.ReviewActivity;
import com.allavik.StoreProductActivity;
import com.allavik.adapters.ReviewAdapter;
import com.allavik.models.datamodels.RemainingReview;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreReview;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.StoreReviewResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reviews tab of a store (in ReviewActivity and StoreProductActivity): the store's reviews,
 * with like and dislike, and above them the user's orders from this store not yet reviewed.
 * Rating one of those opens the feedback screen for that order.
 */
public class ReviewFragment extends Fragment {

    /**
     * Cast once to BaseActivity for its sessionManager and apiManager; getStore casts it further
     * to reach the store.
     */
    private BaseActivity activity;
    private RecyclerView reviewList;
    /**
     * Both lists are handed to the adapter once, so loadReviews clears and refills these same
     * instances and then tells the adapter to redraw.
     */
    private List<StoreReview> reviews = new ArrayList<>();
    private List<RemainingReview> remainingReviews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        reviewList = view.findViewById(R.id.rcvReview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reviewList.setLayoutManager(new LinearLayoutManager(activity));
        // Both clicks send the same request, since it carries the like and dislike flags together.
        // position is used directly as an index into reviews.
        reviewList.setAdapter(new ReviewAdapter(remainingReviews, reviews, this) {
            @Override
            public void onLikeClicked(int position) {
                sendLikeDislike(reviews.get(position));
            }

            @Override
            public void onDislikeClicked(int position) {
                sendLikeDislike(reviews.get(position));
            }
        });
        loadReviews();
    }

    /**
     * Both hosts carry the store they show.
     */
    private Store getStore() {
        // Any host that is not a ReviewActivity is taken as a StoreProductActivity; a third kind
        // of host would throw ClassCastException.
        if (activity instanceof ReviewActivity) {
            return ((ReviewActivity) activity).store;
        }
        return ((StoreProductActivity) activity).store;
    }

    private void loadReviews() {
        JSONObject json = new JSONObject();
        try {
            json.put("store_id", getStore().getId());
            json.put("user_id", activity.sessionManager.getUserId());
            json.put("server_token", activity.sessionManager.getServerToken());
        } catch (JSONException e) {
            AppLog.logException("REVIEW_FRAGMENT", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getStoreReviews(ApiClient.createJsonBody(json)).enqueue(new Callback<StoreReviewResponse>() {
            @Override
            public void onFailure(Call<StoreReviewResponse> call, Throwable t) {
                AppLog.logException("REVIEW_FRAGMENT", t);
            }

            @Override
            public void onResponse(Call<StoreReviewResponse> call, Response<StoreReviewResponse> response) {
                // No progress dialog is shown while loading, so none is dismissed here.
                if (activity.apiManager.isResponseOk(response)) {
                    // The lists are cleared before the success check, so a response with success
                    // false leaves both empty and the tab redraws with no reviews.
                    reviews.clear();
                    remainingReviews.clear();
                    if (response.body().isSuccess()) {
                        if (response.body().getStoreReviewList() != null) {
                            reviews.addAll(response.body().getStoreReviewList());
                        }
                        if (response.body().getRemainingReviewList() != null) {
                            remainingReviews.addAll(response.body().getRemainingReviewList());
                        }
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                    // The header holds the orders waiting for a review, so it shows even before the
                    // store's first review.
                    ((ReviewAdapter) reviewList.getAdapter()).setShowEmptySections(!remainingReviews.isEmpty());
                    reviewList.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The adapter has already set the review's like and dislike flags to what the user chose.
     */
    private void sendLikeDislike(StoreReview review) {
        // The dialog is closed in onFailure or once apiManager accepts the response.
        AppUtils.showProgressDialog(activity, false);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", activity.sessionManager.getUserId());
            json.put("server_token", activity.sessionManager.getServerToken());
            json.put("review_id", review.getId());
            json.put("is_user_clicked_like_store_review", review.isLike());
            json.put("is_user_clicked_dislike_store_review", review.isDislike());
        } catch (JSONException e) {
            AppLog.logException("REVIEW_FRAGMENT", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .likeDislikeStoreReview(ApiClient.createJsonBody(json)).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("REVIEW_FRAGMENT", t);
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (activity.apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    // A refused choice still leads to the reload below, so any flags the adapter
                    // changed locally are replaced by what the server holds.
                    if (!response.body().isSuccess()) {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                    // The counts and the user's choice are shown as the server now has them
                    loadReviews();
                }
            }
        });
    }

    /**
     * Opens the feedback screen for an order of this store, with the rating already given.
     */
    public void writeReview(String orderId, float rating) {
        // The store travels as an Intent extra, which Android allows only for Parcelable or
        // Serializable values.
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("selected_store", getStore());
        intent.putExtra("order_id", orderId);
        intent.putExtra("rating", rating);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // under request code 1.
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled feedback screen leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadReviews();
        }
    }
}
