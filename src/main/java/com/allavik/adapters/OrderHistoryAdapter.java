/*
 * Shows an order history list in which date header rows and order rows are interleaved in one
 * OrderHistory list. headerPositions marks which indices are headers. getItemViewType consults
 * that set, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either a
 * header or an order row. A header shows Today, Yesterday or a formatted date; an order row shows
 * the store, status, price, order number and time. Header entries are compared using the shared
 * date format, while order rows parse their creation time with the UTC format from the
 * ResponseParser singleton. Taps on an order row pass the order id to the owning fragment.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.fragments.OrderHistoryFragment;
import com.allavik.models.datamodels.OrderHistory;
import com.allavik.models.datamodels.Store;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/**
 * <h1>OrderHistoryAdapter.java</h1>
 * <p> OrderHistoryAdapter class has extended with RecyclerView.Adapter class to populate list of order history to recycler_view</p>
 **/
public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterHelpers.HeaderTypeChecker {

    /**
     * View types returned by getItemViewType; isHeaderViewType reports true only for TYPE_HEADER.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * The fragment that receives order taps through openOrderDetail.
     */
    private OrderHistoryFragment orderClickListener;
    private ArrayList<OrderHistory> orders;

    /**
     * Holds the indices into orders that are date headers. It must stay in step with orders,
     * because both the view type and the divider logic read it.
     */
    private TreeSet<Integer> headerPositions;
    private Context context;
    /**
     * Shared date, time and price formatters taken from the ResponseParser singleton.
     */
    private ResponseParser formatters = ResponseParser.getInstance();

    /**
     * OrderHistoryAdapter is a constructor to initialize the context and data set.
     *
     * @param orderClickListener orderClickListener is an instance of OrderHistoryFragment
     * @param headerPositions    headerPositions is a set of the date header positions
     * @param orders             orders is a list of the order history
     */
    public OrderHistoryAdapter(OrderHistoryFragment orderClickListener, TreeSet<Integer> headerPositions, ArrayList<OrderHistory> orders) {
        this.orders = orders;
        this.headerPositions = headerPositions;
        this.orderClickListener = orderClickListener;
    }

    /**
     * <h1>OrderHistoryViewHolder</h1>
     * <p>OrderHistoryViewHolder class has extended with RecyclerView.ViewHolder class to hold data of order history and display to UI</p>
     **/
    protected class OrderHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView storeImage;
        CustomFontTextViewTitle storeNameView;
        CustomFontTextViewTitle priceView;
        CustomFontTextView orderNumberView;
        CustomFontTextView orderTimeView;
        CustomFontTextView refundView;
        View dividerView;
        ImageView canceledIcon;

        /**
         * OrderHistoryViewHolder is a constructor with parameter view.
         *
         * @param itemView itemView is an instance of view
         */
        public OrderHistoryViewHolder(View itemView) {
            super(itemView);
            storeImage = (ImageView) itemView.findViewById(R.id.ivHistoryStoreImage);
            storeNameView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvHistoryStoreName);
            orderTimeView = (CustomFontTextView) itemView.findViewById(R.id.tvHistoryOrderTime);
            priceView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvHistoryOrderPrice);
            orderNumberView = (CustomFontTextView) itemView.findViewById(R.id.tvHistoryOrderNumber);
            dividerView = itemView.findViewById(R.id.viewDivProductItem);
            canceledIcon = (ImageView) itemView.findViewById(R.id.ivCanceled);
            refundView = (CustomFontTextView) itemView.findViewById(R.id.tvRefundAmount);

            // Only the llProduct area takes clicks, which is why onClick switches on that id.
            itemView.findViewById(R.id.llProduct).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llProduct:
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is not bound to a current adapter position, for
                    // example while its item is being removed. The tap is ignored in that case.
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    orderClickListener.openOrderDetail(orders.get(position).getId());
                    break;
            }
        }
    }

    // the given value is a view type
    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    /**
     * <h1>HeaderViewHolder</h1>
     * <p>HeaderViewHolder class has extended with RecyclerView.ViewHolder class to hold header of order history list</p>
     **/
    protected class HeaderViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView headerText;

        /**
         * HeaderViewHolder is a constructor with parameter view.
         *
         * @param itemView itemView is an instance of view
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tvStoreProductName);
            // Depends on context, which onCreateViewHolder assigns before it constructs this
            // holder.
            AppUtils.setRoundRectBackground(context, headerText);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With headerPositions {0, 3}, positions 0 and 3 are headers and positions 1, 2 and 4
        // onward are orders.
        return headerPositions.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Get yesterday date
     *
     * @return yesterday's date formatted with the date format
     */
    private String yesterdayDate() {
        // Run on the 10th, this formats the 9th with dateFormat. Calendar handles month and year
        // rollover, so the 1st of a month yields the last day of the previous month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        Date yesterday = cal.getTime();
        return formatters.dateFormat.format(yesterday);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            OrderHistory mOrderHistory = orders.get(position);
            String orderDate = mOrderHistory.getCreatedAt();
            // A header entry's createdAt is compared as a string with today's date in dateFormat,
            // so it must already be in that format for Today or Yesterday to match.
            String currentDate = formatters.dateFormat.format(new Date());

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder mHeader = (HeaderViewHolder) holder;

                if (orderDate.equals(currentDate)) {
                    mHeader.headerText.setText(context.getString(R.string.text_today));
                } else if (orderDate.equals(yesterdayDate())) {
                    mHeader.headerText.setText(context.getString(R.string.text_yesterday));
                } else {
                    // Older dates are parsed back with dateFormat. They are shown as the day
                    // number passed through AppUtils.toOrdinal, followed by the month and year.
                    Date createdAtDate = formatters.dateFormat.parse(mOrderHistory.getCreatedAt());
                    mHeader.headerText.setText(AppUtils.toOrdinal(Integer.valueOf(formatters.dayFormat.format(createdAtDate))) + " " + formatters.monthYearFormat.format(createdAtDate));
                }
            } else {

                OrderHistoryViewHolder itemHolder = (OrderHistoryViewHolder) holder;

                // delivery type 2 is a courier order without a store
                if (mOrderHistory.getDeliveryType() == 2) {
                    itemHolder.storeNameView.setText("Courier");
                    // Clearing cancels any Glide load still pending for this recycled ImageView,
                    // so that load cannot replace the placeholder set next.
                    GlideApp.with(context).clear(itemHolder.storeImage);
                    itemHolder.storeImage.setImageResource(R.drawable.placeholder);
                } else {
                    Store mStore = mOrderHistory.getStoreDetail();

                    GlideApp.with(context).load("https://admin.example/" + mStore.getImageUrl())
                            .dontAnimate()
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                            .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                            .into(itemHolder.storeImage);

                    itemHolder.storeNameView.setText(mStore.getName());
                }

                // every status other than 25 is shown as canceled
                if (mOrderHistory.getOrderStatus() != 25) {
                    // The image is washed out with a transparent-white filter. A refund line is
                    // added only when the refund amount is positive.
                    itemHolder.canceledIcon.setVisibility(View.VISIBLE);
                    itemHolder.storeImage.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.color_app_transparent_white, null));

                    if (mOrderHistory.getRefundAmount() > 0) {
                        itemHolder.refundView.setVisibility(View.VISIBLE);
                        itemHolder.refundView.setText((context.getResources().getString(R.string.text_refund)) + " " + formatters.priceFormat.format(mOrderHistory.getRefundAmount()));
                    } else {
                        itemHolder.refundView.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.canceledIcon.setVisibility(View.GONE);
                    itemHolder.refundView.setVisibility(View.GONE);
                    // The filter is reset to transparent so a recycled row that was canceled does
                    // not keep its tint.
                    itemHolder.storeImage.setColorFilter(ResourcesCompat.getColor(context.getResources(), android.R.color.transparent, null));
                }

                // When the store pays delivery fees, the price is cash plus wallet for cash orders
                // and card plus wallet otherwise. For example, cash 10 and wallet 2.5 show the
                // currency followed by 12.5 through priceFormat. Otherwise the order total is
                // shown.
                if (mOrderHistory.isStorePayDeliveryFees()) {
                    if (mOrderHistory.isPaymentModeCash())
                        itemHolder.priceView.setText(String.format("%s%s", mOrderHistory.getCurrency(), ResponseParser.getInstance().priceFormat.format(mOrderHistory.getCashPayment() + mOrderHistory.getWalletPayment())));
                    else
                        itemHolder.priceView.setText(String.format("%s%s", mOrderHistory.getCurrency(), ResponseParser.getInstance().priceFormat.format(mOrderHistory.getCardPayment() + mOrderHistory.getWalletPayment())));
                } else
                    itemHolder.priceView.setText(mOrderHistory.getCurrency() + formatters.priceFormat.format(orders.get(position).getTotal()));

                itemHolder.orderNumberView.setText(context.getResources().getString(R.string.text_order_number) + " #" + mOrderHistory.getUniqueId());
                // The creation time is parsed as UTC, formatted in 12-hour form and upper-cased.
                itemHolder.orderTimeView.setText(formatters.time12Format.format(formatters.utcFormat.parse(mOrderHistory.getCreatedAt())).toUpperCase());

                // The divider shows unless this is the last row or the next row is a header. With
                // headers {0, 3} and five rows, row 1 shows it, while rows 2 and 4 hide it.
                if ((orders.size() - 1 != position) && !headerPositions.contains(position + 1))
                    itemHolder.dividerView.setVisibility(View.VISIBLE);
                else
                    itemHolder.dividerView.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            // A parse failure is logged, and the row keeps whatever was bound before the failing
            // step, possibly values from an earlier binding.
            AppLog.logError(OrderHistoryAdapter.class.getName(), e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here, before either holder is built, because HeaderViewHolder
        // and onBindViewHolder both use it.
        context = parent.getContext();
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_hsitory, parent, false);
            return new OrderHistoryViewHolder(v);
        }
    }
}
