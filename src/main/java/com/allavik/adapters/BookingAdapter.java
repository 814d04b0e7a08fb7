/*
 * Shows a list of bookings in a RecyclerView. onCreateViewHolder inflates one item_booking row per
 * holder. onBindViewHolder fills that row from the Booking at the position, using the
 * ResponseParser singleton's price and UTC formats and getStatusMessage for the status text. The
 * adapter reads the list reference it was given, so the caller must notify it after changing that
 * list. Holders are recycled, so binding sets the visibility of the person count and date views in
 * each branch instead of relying on a prior row's state.
 */
package com.allavik.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Booking;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.GlideApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.BookingViewHolder> {

    /**
     * Kept by reference, not copied. getItemCount and onBindViewHolder read it live, and a null
     * list would throw in getItemCount.
     */
    private ArrayList<Booking> bookings;

    /**
     * Used to look up string resources and as the Glide request owner on each bind.
     */
    private Context context;

    public BookingAdapter(Context context, ArrayList<Booking> bookings) {
        this.bookings = bookings;
        this.context = context;
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking, parent, false);
        return new BookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, int position) {
        Booking order = bookings.get(position);
        holder.storeName.setText(order.getStoreName());
        // The store image path is appended to a fixed server base. The placeholder drawable shows
        // while loading and on failure, and dontAnimate turns off the transition.
        GlideApp.with(context).load("https://admin.app-server.example/" + order.getStoreImage()).dontAnimate().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).into(holder.storeImage);
        // The currency string goes directly before the amount formatted by the shared price
        // format, with no space between them.
        holder.pricing.setText(String.format("%s%s", order.getCurrency(), ResponseParser.getInstance().priceFormat.format(order.getUserPayPayment())));
        holder.status.setText(getStatusMessage(order.getOrderStatus()));
        String text = context.getResources().getString(R.string.text_booking_number) + " #" + order.getUniqueId();
        holder.orderNumber.setText(text);
        // Offer type 0 is labelled a table booking and shows a person count; any other value is
        // labelled an appointment.
        if (order.getOfferBookingType() == 0) {
            holder.personCount.setVisibility(View.VISIBLE);
            holder.personCount.setText(context.getResources().getString(R.string.text_no_of_persons) + " " + order.getNoOfPerson());
            holder.type.setText(context.getResources().getString(R.string.text_booking_type) + " " + context.getResources().getString(R.string.text_booking_type_table));
        } else {
            // Hidden explicitly because this holder may last have shown a table booking.
            holder.personCount.setVisibility(View.GONE);
            holder.type.setText(context.getResources().getString(R.string.text_booking_type) + " " + context.getResources().getString(R.string.text_booking_type_appointment));
        }
        // New formatters are made on each bind because the time zone is set on them below.
        // Locale.US keeps month abbreviations in English whatever the device language.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        // A parse failure from the shared UTC format lands in the catch. The date view then keeps
        // the visibility set just before the parse and its text from an earlier bind.
        try {
            // Pickup-slot bookings are checked before scheduled ones. Only the day part comes from
            // the schedule start, and the slot start time string is appended as given.
            if (order.isUsePickupSlots()) {
                holder.date.setVisibility(View.VISIBLE);
                Date date = ResponseParser.getInstance().utcFormat.parse(order.getScheduleOrderStartAt());
                // Without a time zone the formatter uses the device's default zone.
                if (!TextUtils.isEmpty(order.getTimezone())) {
                    // show the date in the booking's time zone
                    dateFormat.setTimeZone(TimeZone.getTimeZone(order.getTimezone()));
                }
                holder.date.setText(dateFormat.format(date) + " " + order.getPickupSlotStartTime());
            } else if (order.getIsScheduleOrder()) {
                holder.date.setVisibility(View.VISIBLE);
                Date date = ResponseParser.getInstance().utcFormat.parse(order.getScheduleOrderStartAt());
                if (!TextUtils.isEmpty(order.getTimezone())) {
                    // show the date in the booking's time zone
                    dateTimeFormat.setTimeZone(TimeZone.getTimeZone(order.getTimezone()));
                }
                holder.date.setText(dateTimeFormat.format(date));
            } else {
                // A booking with neither a pickup slot nor a schedule shows no date.
                holder.date.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the numeric order status to a display string. Only statuses 1, 3, 26, 27 and 103 have
     * their own message; any other value, including 0 or a negative number, gets the unknown text.
     */
    private String getStatusMessage(int orderStatus) {
        String statusMessage;
        switch (orderStatus) {
            case 1:
                statusMessage = context.getResources().getString(R.string.msg_wait_for_accept_order_by_store);
                break;
            case 3:
                statusMessage = context.getResources().getString(R.string.msg_booking_accepted);
                break;
            case 26:
                statusMessage = context.getResources().getString(R.string.msg_user_arrived);
                break;
            case 27:
                statusMessage = context.getResources().getString(R.string.msg_user_not_arrived);
                break;

            case 103:
                statusMessage = context.getResources().getString(R.string.msg_booking_rejected);
                break;
            default:
                statusMessage = context.getResources().getString(R.string.text_unknown);
                break;
        }
        return statusMessage;
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    protected class BookingViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle storeName;
        CustomFontTextViewTitle pricing;
        CustomFontTextView status;
        CustomFontTextView orderNumber;
        CustomFontTextView type;
        CustomFontTextView personCount;
        TextView date;
        ImageView storeImage;

        public BookingViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tvOrderStoreName);
            status = itemView.findViewById(R.id.tvOrderStatus);
            pricing = itemView.findViewById(R.id.tvOrderPricing);
            storeImage = itemView.findViewById(R.id.ivOrderStoreImage);
            orderNumber = itemView.findViewById(R.id.tvOrderNumber);
            type = itemView.findViewById(R.id.tvOrderType);
            personCount = itemView.findViewById(R.id.tvNoOfPerson);
            date = itemView.findViewById(R.id.tvOrderDate);
        }
    }
}
