/*
 * Holds one store review as parsed from JSON by Gson: the reviewer, the rating and text, the ids
 * of users who liked or disliked it, and its creation time. Two extra flags hold this device's
 * like and dislike choice, apart from the parsed fields. Apart from those two flags it is
 * read-only, with no setters.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreReview {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("user_detail")
    @Expose
    private User userDetail;
    @SerializedName("user_rating_to_store")
    @Expose
    private double userRatingToStore;
    @SerializedName("user_review_to_store")
    @Expose
    private String userReviewToStore;
    /**
     * Both id lists are returned as the parsed List objects; nothing in this class keeps them in
     * step with isLike and isDislike, so changing one leaves the other as it was.
     */
    @SerializedName("id_of_users_like_store_comment")
    @Expose
    private List<String> idOfUsersLikeStoreComment;
    @SerializedName("id_of_users_dislike_store_comment")
    @Expose
    private List<String> idOfUsersDislikeStoreComment;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    private boolean isLike;
    private boolean isDislike;

    public User getUserDetail() {
        return userDetail;
    }

    public double getUserRatingToStore() {
        return userRatingToStore;
    }

    public String getUserReviewToStore() {
        return userReviewToStore;
    }

    public List<String> getIdOfUsersLikeStoreComment() {
        return idOfUsersLikeStoreComment;
    }

    public List<String> getIdOfUsersDislikeStoreComment() {
        return idOfUsersDislikeStoreComment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isDislike() {
        return isDislike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setDislike(boolean dislike) {
        isDislike = dislike;
    }

    public String getId() {
        return id;
    }
}
