/*
 * Maps the store review reply into status fields and two lists: the store's reviews and the
 * remaining-review entries. Gson fills them from separate keys.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.RemainingReview;
import com.allavik.models.datamodels.StoreReview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreReviewResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("store_review_list")
    @Expose
    private List<StoreReview> storeReviewList;
    /**
     * This list comes from its own key, independent of storeReviewList, so either list may be null
     * while the other is set.
     */
    @SerializedName("remaining_review_list")
    @Expose
    private List<RemainingReview> remainingReviewList;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<StoreReview> getStoreReviewList() {
        return storeReviewList;
    }

    public List<RemainingReview> getRemainingReviewList() {
        return remainingReviewList;
    }
}
