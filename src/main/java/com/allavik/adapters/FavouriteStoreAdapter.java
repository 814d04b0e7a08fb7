/*
 * Binds a list of Store objects to favourite-store rows in a RecyclerView. Each row shows the
 * store's image, name, pricing tag, delivery or pickup text, promotion, rating and closed or busy
 * state. The adapter and FavouriteStoreActivity share one store list. Binding marks every shown
 * store as favourite, and the row checkbox writes its checked state into that store's
 * favourite-remove flag, so the activity can read the user's choices from the same objects.
 * Tapping a row hands its store back to the activity through openStoreProduct.
 */
package com.allavik.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.FavouriteStoreActivity;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Store;
import com.allavik.utils.AppLog;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SessionManager;

import java.util.List;

/**
 * <h1>FavouriteStoreAdapter.java</h1>
 * <p> FavouriteStoreAdapter class has extended with RecyclerView.Adapter class to populate list of favourite stores to recycler_view</p>
 **/
public class FavouriteStoreAdapter extends RecyclerView.Adapter<FavouriteStoreAdapter.FavouriteStoreViewHolder> {

    private FavouriteStoreActivity activity;
    /**
     * The activity's list is held by reference, not copied. Row count and positions follow it
     * directly, and the checkbox listener writes into its elements, so any change to the list
     * needs a matching notify call on the adapter.
     */
    private List<Store> stores;

    /**
     * FavouriteStoreAdapter is a constructor to initialize the context and data set.
     *
     * @param activity activity is an instance of FavouriteStoreActivity.
     * @param stores   stores is a list of the favourite stores
     */
    public FavouriteStoreAdapter(FavouriteStoreActivity activity, List<Store> stores) {
        this.stores = stores;
        this.activity = activity;
    }

    @Override
    public FavouriteStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_store, parent, false);
        return new FavouriteStoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavouriteStoreViewHolder holder, int position) {

        Store mStore = stores.get(position);
        // Every bound store is flagged as favourite because this list only shows favourites. The
        // checkbox reflects the separate favourite-remove flag instead.
        mStore.setFavourite(true);
        holder.favouriteCheckBox.setChecked(mStore.isFavouriteRemove());

        // The image is fetched only when the session allows image loading. The store's relative
        // image path is appended to the admin host, and the same placeholder is used both while
        // loading and on failure.
        if (SessionManager.getInstance(activity).isLoadImage()) {
            AppLog.logInfo("STORE_IMG", mStore.getImageUrl());
            GlideApp.with(activity).load("https://admin.example/" + mStore.getImageUrl())
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .into(holder.storeImage);
        }

        holder.storeNameView.setText(mStore.getName());
        holder.pricingView.setText(mStore.getPriceRattingAndTag());

        // whole radius values are shown without decimals
        String deliveryRadius = (int) mStore.getDeliveryRadius() == mStore.getDeliveryRadius()
                ? String.valueOf((int) mStore.getDeliveryRadius())
                : String.valueOf(mStore.getDeliveryRadius());

        // A store counts as pickup-only when it uses pickup slots, is inside pickup hours, is
        // outside delivery hours and offers no pre-delivery slots. Any other combination gets the
        // delivery text.
        if (mStore.isUsePickupSlots() && mStore.isInPickUpTime() && !mStore.isInDeliveryTime() && !mStore.isUsePreDeliverySlots()) {
            holder.approxTimeView.setText(activity.getResources().getString(R.string.text_message_pickup_only));
        } else {
            // For radius 2.5, time 20 and max 30 this builds "Delivering up to 2.5 " + miles unit
            // + " - 20-30" + minutes unit. A radius of 1 or less takes the singular unit. When the
            // max is not above the time, only the single time appears. Stores delivering anywhere
            // drop the radius part entirely.
            holder.approxTimeView.setText((mStore.isProvideDeliveryAnywhere() ? "Delivering everywhere - " : "Delivering up to " + deliveryRadius + " " + (mStore.getDeliveryRadius() > 1 ? activity.getResources().getString(R.string.unit_miles) : activity.getResources().getString(R.string.unit_mile)) + " - ")
                    + (mStore.getDeliveryTimeMax() > mStore.getDeliveryTime() ? mStore.getDeliveryTime() + "-" + mStore.getDeliveryTimeMax() : mStore.getDeliveryTime())
                    + activity.getResources().getString(R.string.unit_mins));
        }

        // Null or empty promotion text hides the offer view. Both branches set visibility because
        // a recycled row may carry the other state.
        if (!TextUtils.isEmpty(mStore.getPromotionText())) {
            holder.offerTextView.setText(mStore.getPromotionText());
            holder.offerTextView.setVisibility(View.VISIBLE);
        } else
            holder.offerTextView.setVisibility(View.GONE);


        holder.ratingsView.setText(String.valueOf(mStore.getRate()));
        // The rating count is wrapped in parentheses, so 12 becomes "(12)".
        holder.ratingsCountView.setText("(" + String.valueOf(mStore.getRateCount()) + ")");

        // The closed banner shows for a closed store only when it has no pre-delivery slots.
        // Otherwise a busy store shows the busy tag with the reopen time hidden, and any other
        // store hides the banner.
        if (!mStore.isUsePreDeliverySlots() && mStore.isStoreClosed()) {
            holder.storeClosedLayout.setVisibility(View.VISIBLE);
            holder.tagView.setText(activity.getResources().getText(R.string.text_store_closed));
            holder.reOpenTimeView.setVisibility(View.VISIBLE);
            holder.reOpenTimeView.setText(mStore.getReOpenTime());
        } else if (mStore.isBusy()) {
            holder.storeClosedLayout.setVisibility(View.VISIBLE);
            holder.tagView.setText(activity.getResources().getText(R.string.text_store_busy));
            holder.reOpenTimeView.setVisibility(View.GONE);
        } else
            holder.storeClosedLayout.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * <h1>FavouriteStoreViewHolder</h1>
     * <p>FavouriteStoreViewHolder class has extended with RecyclerView.ViewHolder class to hold data of favourite stores and display to UI</p>
     **/
    protected class FavouriteStoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout storeClosedLayout;
        LinearLayout storeCardLayout;

        ImageView storeImage;
        CustomFontTextViewTitle storeNameView;
        CustomFontTextView pricingView;
        CustomFontTextViewTitle approxTimeView;

        CustomFontTextView ratingsView;
        CheckBox favouriteCheckBox;
        CustomFontTextView reOpenTimeView;
        CustomFontTextView offerTextView;

        CustomFontTextView ratingsCountView;
        CustomFontTextView tagView;

        /**
         * FavouriteStoreViewHolder is a constructor with parameter view.
         *
         * @param itemView itemView is an instance of view
         */
        public FavouriteStoreViewHolder(View itemView) {
            // Views are looked up once per holder. Listeners are attached here rather than on
            // bind, and they find their store through getAdapterPosition, so they follow the row
            // after it is rebound to another position.
            super(itemView);
            storeClosedLayout = (LinearLayout) itemView.findViewById(R.id.llStoreClosed);
            storeCardLayout = (LinearLayout) itemView.findViewById(R.id.llStoreCard);
            storeImage = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            storeNameView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvStoreName);
            pricingView = (CustomFontTextView) itemView.findViewById(R.id.tvStorePricing);
            ratingsView = (CustomFontTextView) itemView.findViewById(R.id.tvStoreRatings);
            reOpenTimeView = (CustomFontTextView) itemView.findViewById(R.id.tvStoreReOpenTime);
            approxTimeView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvStoreApproxTime);
            offerTextView = (CustomFontTextView) itemView.findViewById(R.id.tvStoreOfferText);

            favouriteCheckBox = (CheckBox) itemView.findViewById(R.id.checkboxFavourite);
            favouriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checked state is stored on the model itself. This keeps it across view
                    // recycling and lets the activity read which stores were ticked.
                    stores.get(getAdapterPosition()).setFavouriteRemove(isChecked);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openStoreProduct(stores.get(getAdapterPosition()));
                }
            });

            // In this list the favourite icon is hidden and the checkbox is shown in its place.
            itemView.findViewById(R.id.ivFavourites).setVisibility(View.GONE);
            favouriteCheckBox.setVisibility(View.VISIBLE);
            ratingsCountView = (CustomFontTextView) itemView.findViewById(R.id.tvRatingsCount);
            tagView = (CustomFontTextView) itemView.findViewById(R.id.tvTag);
        }
    }
}
