/*
 * Binds orders to rows that show the store or courier name and image, the amount paid, a status
 * message, the order number and, for scheduled orders, the scheduled time. Two lookup methods map
 * status codes to string resources. The store one is fed the larger of order status and delivery
 * status, and the courier one, used for delivery type 2, is fed delivery status alone. The context
 * is taken from the host fragment in the constructor and used for every resource and image load.
 * The order date view's text and visibility depend on both the schedule flags and the order
 * status.
 */
package com.allavik.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.fragments.CurrentOrderFragment;
import com.allavik.models.datamodels.Order;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.GlideApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    private ArrayList<Order> orders;
    private Context context;
    private CurrentOrderFragment host;

    public OrdersAdapter(CurrentOrderFragment host, ArrayList<Order> orders) {
        this.orders = orders;
        this.host = host;
        // getContext is read once here, and the adapter keeps that context for every later
        // resource lookup and image load.
        context = host.getContext();
    }

    /**
     * Maps a store-order status code to a message. Codes with no case, such as 2 or 23, fall to
     * text_unknown. Six codes share the ready message and three share the assigned-to-driver
     * message.
     */
    private String getOrderStatusText(int orderStatus) {
        switch (orderStatus) {
            case 1: {
                return context.getResources().getString(R.string.msg_wait_for_accept_order_by_store);
            }
            case 3: {
                return context.getResources().getString(R.string.msg_store_accepted);
            }
            case 103: {
                return context.getResources().getString(R.string.msg_store_rejected);
            }
            case 5: {
                return context.getResources().getString(R.string.msg_store_prepare_order);
            }
            case 7:
            case 9:
            case 105:
            case 109:
            case 111:
            case 112: {
                return context.getResources().getString(R.string.msg_store_ready_order);
            }
            case 11:
            case 13:
            case 15: {
                return context.getResources().getString(R.string.msg_order_assigned_to_delivery_driver);
            }
            case 17: {
                return context.getResources().getString(R.string.msg_delivery_man_picked_order);
            }
            case 19: {
                return context.getResources().getString(R.string.msg_delivery_man_started_delivery);
            }
            case 21: {
                return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
            }
            case 25: {
                return context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
            }
            default: {
                return context.getResources().getString(R.string.text_unknown);
            }
        }
    }

    /**
     * The courier counterpart, keyed on delivery status. Codes 1, 3, 5 and 7 have no case here, so
     * they give text_unknown, unlike in the store lookup.
     */
    private String getDeliveryStatusText(int orderStatus) {
        switch (orderStatus) {
            case 9:
            case 109:
            case 111:
            case 112: {
                return context.getResources().getString(R.string.msg_wating_for_accept_courier);
            }
            case 11:
            case 13:
            case 15: {
                return context.getResources().getString(R.string.msg_courier_accepted);
            }
            case 17: {
                return context.getResources().getString(R.string.msg_delivery_man_picked_courier);
            }
            case 19: {
                return context.getResources().getString(R.string.msg_delivery_man_started_delivery_courier);
            }
            case 21: {
                return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination_courier);
            }
            case 25: {
                return context.getResources().getString(R.string.msg_delivery_man_complete_courier_delivery);
            }
            default: {
                return context.getResources().getString(R.string.text_unknown);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersAdapter.OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        // delivery type 2 is a courier order
        if (order.getDeliveryType() == 2) {
            holder.storeNameView.setText("Courier");
            // Clearing any pending image load first stops an earlier store image request for a
            // recycled row from replacing the placeholder.
            GlideApp.with(context).clear(holder.storeImageView);
            holder.storeImageView.setImageResource(R.drawable.placeholder);
        } else {
            holder.storeNameView.setText(order.getStoreName());
            // The store image path is appended to a fixed base, and the placeholder is used both
            // while loading and on error.
            GlideApp.with(context).load("https://admin.example/" + order.getStoreImage()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).
                    error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).into(holder.storeImageView);

        }

        //check payment mode
        if (order.isStorePayDeliveryFees()) {
            // When the store pays the delivery fees, the amount is the cash or card payment plus
            // the wallet payment. For example, cash 12.00 and wallet 3.00 show the currency
            // followed by formatted 15.00.
            if (order.isPaymentModeCash()) {
                holder.pricingView.setText(String.format("%s%s",
                        order.getCurrency(), ResponseParser.getInstance().priceFormat.format(order.getCashPayment() + order.getWalletPayment())));
            } else {
                holder.pricingView.setText(String.format("%s%s",
                        order.getCurrency(), ResponseParser.getInstance().priceFormat.format(order.getCardPayment() + order.getWalletPayment())));
            }
        } else {
            // Otherwise only the amount the user pays is shown, with the currency prefixed and no
            // space.
            holder.pricingView.setText(String.format("%s%s",
                    order.getCurrency(), ResponseParser.getInstance().priceFormat.format(order.getUserPayPayment())));
        }

        //check order state
        if (order.getDeliveryType() == 2) {
            holder.statusView.setText(getDeliveryStatusText(order.getDeliveryStatus()));
        } else {
            int orderStatus;
            // Store orders show the larger of the two codes. Delivery status 11 with order status
            // 7 gives 11, and delivery status 0 with order status 5 gives 5. Equal values pick
            // delivery status, which is the same number.
            if (order.getDeliveryStatus() < order.getOrderStatus())
                orderStatus = order.getOrderStatus();
            else
                orderStatus = order.getDeliveryStatus();
            holder.statusView.setText(getOrderStatusText(orderStatus));
            // Status 5 writes the preparing message into the date view. For a scheduled order, the
            // schedule text written below replaces it.
            if (order.getOrderStatus() == 5)
                holder.orderDateView.setText(context.getResources()
                        .getString(R.string.msg_the_store_are_preparing_your_order));
        }

        // Built as the label, a space, "#" and the unique id.
        String number = context.getResources().getString(R.string.text_order_number) + " #" + order.getUniqueId();
        holder.orderNumberView.setText(number);


        // New formatters are made on each bind because setTimeZone changes them per order, so a
        // shared instance would carry the previous order's zone. Locale.US keeps the month
        // abbreviations in English.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
        SimpleDateFormat onlyDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        if (order.isScheduleOrder()) {
            holder.orderDateView.setVisibility(View.VISIBLE);
            try {
                // With no slot mode, the schedule start is parsed with the shared UTC parser and
                // shown with date and time in the order's zone. When no zone is given, the device
                // default zone is used.
                if (!order.isUsePreDeliverySlots() && !order.isUsePickupSlots()) {
                    Date date = ResponseParser.getInstance().utcFormat.parse(order.getScheduleOrderStartAt()); // parse input
                    if (!TextUtils.isEmpty(order.getTimeZone()))
                        displayFormat.setTimeZone(TimeZone.getTimeZone(order.getTimeZone()));
                    holder.orderDateView.setText(displayFormat.format(date));
                } else {
                    // The order's zone is applied to both formatters before either slot branch is
                    // chosen.
                    if (!TextUtils.isEmpty(order.getTimeZone())) {
                        displayFormat.setTimeZone(TimeZone.getTimeZone(order.getTimeZone()));
                        onlyDate.setTimeZone(TimeZone.getTimeZone(order.getTimeZone()));
                    }
                    // Pre-delivery slots show only the date, then the slot start and end strings
                    // exactly as received. For example, a start of "10:00" and an end of "11:00"
                    // append " 10:00 - 11:00".
                    if (order.isUsePreDeliverySlots()) {
                        Date date = ResponseParser.getInstance().utcFormat.parse(order.getScheduleDate()); // parse input
                        holder.orderDateView.setText(onlyDate.format(date) + " " + order.getSlotStartTime() + " - " + order.getSlotEndTime());
                    } else {
                        // Pickup slots alone fall back to the full date and time of the schedule
                        // start.
                        Date date = ResponseParser.getInstance().utcFormat.parse(order.getScheduleOrderStartAt()); // parse input
                        holder.orderDateView.setText(displayFormat.format(date));
                    }

                }
            } catch (Exception e) {
                // On a parse failure, the stack trace is printed and the date view keeps the text
                // it already had.
                e.printStackTrace();
            }
        } else {
            // Only the preparing text set above is shown for an order that is not scheduled.
            holder.orderDateView.setVisibility(order.getDeliveryType() != 2 && order.getOrderStatus() == 5 ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public OrdersAdapter.OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ordres, parent, false);

        return new OrderViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Row count follows the list passed in, which the adapter holds by reference.
        return orders.size();
    }

    protected class OrderViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle storeNameView, pricingView;
        CustomFontTextView orderNumberView, statusView;
        ImageView storeImageView;
        TextView orderDateView;

        public OrderViewHolder(View itemView) {

            super(itemView);
            storeNameView = itemView.findViewById(R.id.tvOrderStoreName);
            statusView = itemView.findViewById(R.id.tvOrderStatus);
            pricingView = itemView.findViewById(R.id.tvOrderPricing);
            storeImageView = itemView.findViewById(R.id.ivOrderStoreImage);
            orderNumberView = itemView.findViewById(R.id.tvOrderNumber);
            orderDateView = itemView.findViewById(R.id.tvOrderDate);
        }
    }
}
