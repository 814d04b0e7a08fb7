/*
 * Shows orders still waiting for a review, each with its order number, a rating bar and a
 * write-review button. Pressing the button passes the row position and the rating bar's current
 * value to onRatingChanged, which a subclass supplies. The ReviewFragment is used only to look up
 * string resources.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.fragments.ReviewFragment;
import com.allavik.models.datamodels.RemainingReview;

import java.util.List;

public abstract class RemainingReviewAdapter extends RecyclerView.Adapter<RemainingReviewAdapter.RemainingReviewViewHolder> {

    /**
     * ReviewAdapter builds this adapter from its own remaining-review list, so both read the same
     * list.
     */
    private List<RemainingReview> reviews;
    private ReviewFragment listener;

    public RemainingReviewAdapter(List<RemainingReview> reviews, ReviewFragment listener) {
        this.reviews = reviews;
        this.listener = listener;
    }

    @Override
    public RemainingReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_1, parent, false);
        return new RemainingReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RemainingReviewViewHolder holder, final int position) {
        // The text is the order-number label, then " #", then the order's unique id.
        String text = listener.getResources().getString(R.string.text_order_number) + " #" + reviews.get(position).getOrderUniqueId();
        holder.orderIdText.setText(text);
        // The rating is read only when the button is pressed, so the value sent is whatever the
        // bar shows then. The position is the bind-time index held by the closure.
        holder.writeReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRatingChanged(position, holder.ratingBar.getRating());
            }
        });
    }

    /**
     * Gets the row index and the rating in the bar's own units. ReviewAdapter's implementation
     * uses the index to fetch the order id from the same list.
     */
    public abstract void onRatingChanged(int position, float rating);

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    protected class RemainingReviewViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView orderIdText;
        CustomFontTextView writeReviewButton;
        RatingBar ratingBar;

        public RemainingReviewViewHolder(View itemView) {
            super(itemView);
            writeReviewButton = itemView.findViewById(R.id.btnWriteReview);
            ratingBar = itemView.findViewById(R.id.ratingBarReview);
            orderIdText = itemView.findViewById(R.id.tvOrderId);
        }
    }
}
