/*
 * Lays out a store's reviews as one section. The section header holds a nested list of orders
 * waiting for the user's review. Each item row is one StoreReview with author, rating, comment,
 * like and dislike counts, and date. Each bind works out whether the current user liked or
 * disliked a review from the review's id lists and the session user id, and writes that back into
 * the StoreReview flags. Like and dislike taps go out through the abstract onLikeClicked and
 * onDislikeClicked; ratings from the header go to the fragment's writeReview.
 */
package com.allavik.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import androidx.appcompat.content.res.AppCompatResources;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.fragments.ReviewFragment;
import com.allavik.models.datamodels.RemainingReview;
import com.allavik.models.datamodels.StoreReview;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SectionedRecyclerAdapter;
import com.allavik.utils.SessionManager;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public abstract class ReviewAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Store reviews shown as item rows, indexed directly by the bound position.
     */
    private List<StoreReview> reviews;
    /**
     * Orders waiting for a review. When it is empty the header is collapsed; otherwise it feeds
     * the nested adapter.
     */
    private List<RemainingReview> remainingReviews;
    private ReviewFragment listener;

    public ReviewAdapter(List<RemainingReview> remainingReviews, List<StoreReview> reviews, ReviewFragment listener) {
        this.reviews = reviews;
        this.listener = listener;
        this.remainingReviews = remainingReviews;
    }


    @Override
    public int getItemCountInSection(int section) {
        // Returns the full review count whatever the section index. With getSectionCount fixed at
        // 1, that is the size of the single section.
        return reviews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type -1 builds a review row; any other type builds the header row.
        if (-1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2, parent, false);
            return new ReviewViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2_header, parent, false);
            return new ReviewHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int section) {
        final ReviewHeaderViewHolder mHolder = (ReviewHeaderViewHolder) holder;
        // With no pending reviews the header is hidden and its height forced to 0 so it takes no
        // space. The else branch restores WRAP_CONTENT because the holder may be reused.
        if (remainingReviews.isEmpty()) {
            mHolder.itemView.setVisibility(View.GONE);
            mHolder.itemView.getLayoutParams().height = 0;
        } else {
            mHolder.itemView.setVisibility(View.VISIBLE);
            mHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A new layout manager and a new RemainingReviewAdapter are created on each header
            // bind, replacing the old ones.
            mHolder.reviewList.setLayoutManager(new LinearLayoutManager(listener.getContext(), LinearLayoutManager.HORIZONTAL, false));
            RemainingReviewAdapter remainingReviewAdapter = new RemainingReviewAdapter(remainingReviews, listener) {
                @Override
                public void onRatingChanged(int position, float rating) {
                    // Maps the nested row position to its order id and sends the chosen rating to
                    // the fragment.
                    listener.writeReview(remainingReviews.get(position).getOrderId(), rating);
                }
            };
            mHolder.reviewList.setAdapter(remainingReviewAdapter);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, final int position, int relativePosition) {

        final ReviewViewHolder mHolder = (ReviewViewHolder) holder;
        final StoreReview review = reviews.get(position);
        // The user's avatar path is appended to a fixed server base, with the placeholder shown
        // while loading and on error.
        GlideApp.with(listener.getContext()).load("https://admin.app-server.example/" + review.getUserDetail().getImageUrl()).dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(listener.getContext().getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(listener.getContext().getResources(), R.drawable.placeholder, null)).into(mHolder.userImage);
        mHolder.userName.setText(review.getUserDetail().getFirstName() + " " + review.getUserDetail().getLastName());
        mHolder.rate.setText(String.valueOf(review.getUserRatingToStore()));
        // Reviews with no text hide the comment and the like controls, but the counts below are
        // still set.
        if (TextUtils.isEmpty(review.getUserReviewToStore())) {
            mHolder.likeLayout.setVisibility(View.GONE);
            mHolder.comment.setVisibility(View.GONE);
        } else {
            mHolder.comment.setText(review.getUserReviewToStore());
            mHolder.comment.setVisibility(View.VISIBLE);
            mHolder.likeLayout.setVisibility(View.VISIBLE);
            // Both icons are reset to unselected first, because a recycled row may still show
            // another review's filled icon.
            mHolder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(listener.getContext(), R.drawable.ic_thumbs_up_01_unselect), null, null, null);
            mHolder.dislike.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(listener.getContext(), R.drawable.ic_thumbs_down_01_unselect), null, null, null);
            // Choosing one option clears the other. For example, tapping like on a disliked review
            // sets dislike false and like true, then reports the position. The icons don't change
            // here; they update only on a later bind.
            mHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    review.setDislike(false);
                    review.setLike(!review.isLike());
                    onLikeClicked(position);
                }
            });
            mHolder.dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    review.setLike(false);
                    review.setDislike(!review.isDislike());
                    onDislikeClicked(position);
                }
            });
            // The flags are cleared and rebuilt from the id lists on each bind, so tap state the
            // lists don't reflect is lost. Like wins: if the user id is in both lists, only like
            // is marked.
            review.setDislike(false);
            review.setLike(false);
            if (review.getIdOfUsersLikeStoreComment().contains(SessionManager.getInstance(listener.getContext()).getUserId())) {
                mHolder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(listener.getContext(), R.drawable.ic_thumbs_up_01), null, null, null);
                review.setLike(true);
            } else if (review.getIdOfUsersDislikeStoreComment().contains(SessionManager.getInstance(listener.getContext()).getUserId())) {
                mHolder.dislike.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(listener.getContext(), R.drawable.ic_thumbs_down_01), null, null, null);
                review.setDislike(true);
            }
        }
        // Counts are the sizes of the id lists, not the local flags, so they change only when the
        // lists change.
        mHolder.like.setText(String.valueOf(review.getIdOfUsersLikeStoreComment().size()));
        mHolder.dislike.setText(String.valueOf(review.getIdOfUsersDislikeStoreComment().size()));
        try {
            // createdAt is parsed with the shared UTC format and shown in the long date format. On
            // a parse failure the error is logged and the date view keeps its earlier text.
            Date date = ResponseParser.getInstance().utcFormat.parse(review.getCreatedAt());
            mHolder.date.setText(ResponseParser.getInstance().longDateFormat.format(date));
        } catch (ParseException e) {
            AppLog.logError(ReviewAdapter.class.getName(), e);
        }
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    /**
     * Called after the like flag is toggled, with the bind-time index into reviews.
     */
    public abstract void onLikeClicked(int position);

    public abstract void onDislikeClicked(int position);


    protected class ReviewHeaderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView reviewList;

        public ReviewHeaderViewHolder(View itemView) {
            super(itemView);
            reviewList = itemView.findViewById(R.id.rcvOrderReview);
            // The snap helper makes the nested list stop on one card at a time. It is attached
            // once, when the header holder is created.
            new PagerSnapHelper().attachToRecyclerView(reviewList);
        }
    }

    protected class ReviewViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle userName;
        CustomFontTextView rate;
        CustomFontTextView comment;
        CustomFontTextView date;
        CustomFontTextView like;
        CustomFontTextView dislike;
        ImageView userImage;
        LinearLayout likeLayout;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tvUserName);
            rate = itemView.findViewById(R.id.tvRate);
            date = itemView.findViewById(R.id.tvDate);
            comment = itemView.findViewById(R.id.tvUserComment);
            like = itemView.findViewById(R.id.tvLike);
            dislike = itemView.findViewById(R.id.tvDisLike);
            userImage = itemView.findViewById(R.id.ivUserImage);
            likeLayout = itemView.findViewById(R.id.llLike);
        }
    }
}
