/*
 * Binds a list of deals to RecyclerView rows. Each row shows the deal's first image, its title, a
 * store name, and the price, struck-through original price and percent discount of its cheapest
 * item. onCreateViewHolder inflates a row, DealViewHolder finds its views once, and
 * onBindViewHolder fills them from the deal at that position. The constructor's currency goes in
 * front of each price. Number formats come from the shared ResponseParser instance.
 */
package com.allavik.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Deal;
import com.allavik.models.datamodels.DealItem;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {

    /**
     * Shared formatter whose priceFormat and integerFormat turn the prices and the discount
     * percent into text.
     */
    private ResponseParser formatter;
    private Context context;
    private List<Deal> deals;
    private String currency;
    private String storeName;

    public DealAdapter(Context context, List<Deal> deals,
                       String currency, String storeName) {
        this.context = context;
        this.deals = deals;
        this.currency = currency;
        this.storeName = storeName;
        formatter = ResponseParser.getInstance();
    }

    @Override
    public void onBindViewHolder(DealViewHolder holder, int position) {
        Deal dealItem = deals.get(position);

        // Only the first image path of the deal is loaded, appended to a fixed server base
        // address; a null or empty path list goes to the else branch instead.
        if (dealItem.getImageUrl() != null && !dealItem
                .getImageUrl().isEmpty()) {
            GlideApp.with(context)
                    .load("https://admin.mealorders.example/" + dealItem
                            .getImageUrl().get(0))
                    .dontAnimate().listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException exception, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    // A failed load shows the placeholder here; returning false still lets Glide
                    // apply the error drawable set below.
                    holder.dealImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,
                            R.drawable.placeholder));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target,
                                 com.bumptech.glide.load.DataSource dataSource,
                                 boolean isFirstResource) {
                    // Makes the image visible once it is ready; returning false leaves Glide to
                    // put the drawable into the view itself.
                    holder.dealImage.setVisibility(View.VISIBLE);
                    return false;
                }
            }).error(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.placeholder)).placeholder(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,
                    R.drawable.placeholder)).into(holder.dealImage);
        }
        else {
            // Clearing cancels any load still pending for this recycled view, so an earlier deal's
            // image cannot land on top of the placeholder.
            GlideApp.with(context).clear(holder.dealImage);
            holder.dealImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,
                    R.drawable.placeholder));
        }
        holder.titleView.setText(dealItem.getDealTitle());
        // A deal with no store name shows the name given to the constructor.
        String shownStoreName = storeName;
        if (!TextUtils.isEmpty(dealItem.getStoreName())) {
            shownStoreName = dealItem.getStoreName();
        }
        holder.storeView.setText(shownStoreName);
        // The price, original price and discount views are filled only when the deal has at least
        // one item.
        if (dealItem.getItemList().size() > 0) {
            // Sorting a copy leaves the deal's own item list in its original order.
            List<DealItem> sortedList = new ArrayList<>();
            sortedList.addAll(dealItem.getItemList());
            // Cheapest discounted item first
            Collections.sort(sortedList, new Comparator<DealItem>() {
                @Override
                public int compare(DealItem o1, DealItem o2) {

                    // Ascending order by discount price: with discount prices 8 and 5, the item at
                    // 5 comes first. Equal prices return 0 and keep their order, since
                    // Collections.sort is stable.
                    if (o1.getDiscountPrice() < o2.getDiscountPrice()) {
                        return -1;
                    }
                    else if (o1.getDiscountPrice() > o2
                            .getDiscountPrice()) {
                        return 1;
                    }
                    else {
                        return 0;
                    }

                }
            });

            // After the sort, index 0 holds the lowest discount price, and that same item's
            // original price is the one shown struck through.
            DealItem item = sortedList.get(0);
            holder.priceView.setText("Offer " + currency + formatter.priceFormat
                    .format(
                            item.getDiscountPrice()));
            holder.originalPriceView.setText(currency + formatter
                    .priceFormat.format(item.getOriginalPrice()));
            // Percent saved against the original price: an original of 20 and a discount price of
            // 15 give 100 - 1500 / 20 = 25, shown as 25% Off.
            double calPer =
                    100.0 - (item.getDiscountPrice() * 100.0) / item.getOriginalPrice();

            holder.offerView.setText(formatter.integerFormat.format(calPer) +
                    "% Off");
        }
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_deals_list, viewGroup, false);

        return new DealViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    /**
     * Looks up each row view once when the row is created, so binding only sets text and images.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView dealImage;
        CustomFontTextViewTitle titleView;
        CustomFontTextView storeView;
        CustomFontTextViewTitle priceView, originalPriceView;
        CustomFontTextView offerView;

        public DealViewHolder(View itemView) {
            super(itemView);
            dealImage =
                    (RoundedImageView) itemView.findViewById(R.id.ivDealImage);
            titleView =
                    (CustomFontTextViewTitle) itemView.findViewById(R.id.tvDealTitle);
            storeView =
                    (CustomFontTextView) itemView.findViewById(R.id.tvDealStore);
            priceView =
                    (CustomFontTextViewTitle) itemView.findViewById(R.id
                            .tvProductPricing);
            originalPriceView = (CustomFontTextViewTitle) itemView.findViewById(R.id
                    .tvProductPricingWithoutOffer);
            // ORs the strike-through flag into the existing paint flags once per row, so the
            // original price always appears crossed out.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            offerView =
                    (CustomFontTextView) itemView.findViewById(R.id.tvProductOffer);
        }
    }
}
