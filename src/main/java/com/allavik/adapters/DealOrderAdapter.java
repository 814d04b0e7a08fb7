/*
 * Binds a list of deal orders to RecyclerView rows. Each row shows the order's first image, title,
 * store name, deal code, and the price of its first listed item. Rows are inflated in
 * onCreateViewHolder, DealOrderViewHolder finds their views once, and onBindViewHolder fills them
 * from the order at the given position. The currency comes from each order, and the item is taken
 * as listed, with no sorting. Prices and percentages are formatted through the shared
 * ResponseParser instance.
 */
package com.allavik.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.DealItem;
import com.allavik.models.datamodels.DealOrder;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class DealOrderAdapter extends RecyclerView.Adapter<DealOrderAdapter.DealOrderViewHolder> {

    /**
     * Shared formatter supplying priceFormat and integerFormat for the price and discount texts.
     */
    private ResponseParser formatter;
    private Context context;
    private List<DealOrder> orders;

    public DealOrderAdapter(Context context, List<DealOrder> orders) {
        this.context = context;
        this.orders = orders;
        formatter = ResponseParser.getInstance();
    }

    @Override
    public void onBindViewHolder(DealOrderViewHolder holder, int position) {
        DealOrder order = orders.get(position);
        // Only the first image path is used, appended to a fixed server base address; a null or
        // empty path list shows the placeholder directly.
        if (order.getImageUrl() != null && !order.getImageUrl().isEmpty()) {
            GlideApp.with(context)
                    .load("https://admin.mealorders.example/" + order.getImageUrl().get(0))
                    .dontAnimate().listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException exception, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    // On a failed load the placeholder is set here; returning false lets Glide
                    // also apply the error drawable given below.
                    holder.dealImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,
                            R.drawable.placeholder));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target,
                                 com.bumptech.glide.load.DataSource dataSource,
                                 boolean isFirstResource) {
                    // Shown once the image is ready; returning false lets Glide place the drawable
                    // into the view.
                    holder.dealImage.setVisibility(View.VISIBLE);
                    return false;
                }
            }).error(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.placeholder)).placeholder(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,
                    R.drawable.placeholder)).into(holder.dealImage);
        }
        else {
            holder.dealImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,
                    R.drawable.placeholder));
        }
        holder.titleText.setText(order.getDealTitle());
        holder.storeText.setText(order.getStoreName());
        holder.codeText.setText(order.getDealUniqueCode());
        // The price, original price and discount views are set only when the order lists at least
        // one item.
        if (order.getItemDetails().size() > 0) {
            // The first item in the order's list is shown as given, with no search for the
            // cheapest one.
            DealItem item = order.getItemDetails().get(0);
            holder.priceText.setText("Offer " + order.getCurrency() + formatter
                    .priceFormat.format(
                            item.getDiscountPrice()));
            holder.originalPriceText.setText(order.getCurrency() + formatter
                    .priceFormat
                    .format(item.getOriginalPrice()));
            // Percent saved against the original price: an original of 40 and a discount price of
            // 30 give 100 - 3000 / 40 = 25, shown as 25% Off.
            double calPer =
                    100.0 - (item.getDiscountPrice() * 100.0) / item.getOriginalPrice();

            holder.discountText.setText(formatter.integerFormat
                    .format(calPer) + "% Off");
        }
    }

    @Override
    public DealOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_deal_order, viewGroup, false);
        return new DealOrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the row views, found once at creation, so each bind only sets their content.
     */
    public class DealOrderViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView dealImage;
        CustomFontTextViewTitle titleText;
        CustomFontTextView storeText;
        CustomFontTextViewTitle priceText, originalPriceText;
        CustomFontTextViewTitle codeText;
        CustomFontTextView discountText;

        public DealOrderViewHolder(View itemView) {
            super(itemView);
            dealImage = (RoundedImageView) itemView.findViewById(R.id.ivDealImage);
            titleText = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvDealTitle);
            storeText = (CustomFontTextView) itemView.findViewById(R.id.tvDealStore);
            priceText =
                    (CustomFontTextViewTitle) itemView.findViewById(R.id.tvProductPricing);
            codeText = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvDealCode);
            originalPriceText = (CustomFontTextViewTitle) itemView.findViewById(R.id
                    .tvProductPricingWithoutOffer);
            // Strike-through is added to the original price once, when the row is created, and
            // stays on for every later bind.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            discountText =
                    (CustomFontTextView) itemView.findViewById(R.id.tvProductOffer);
        }
    }
}
