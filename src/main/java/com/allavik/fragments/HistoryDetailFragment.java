/*
 * Shows one past order from HistoryDetailActivity's orderDetail: total, first pickup and
 * destination addresses, a relative date, store and provider names and images, time and distance,
 * and who received it. Store and provider rating buttons appear only while the order is unrated
 * and has a particular status. Tapping one opens OrderCompleteActivity for a result with request
 * code 44 or 45. A RESULT_OK return hides that button and marks the order as rated in the shared
 * orderDetail. Dates are formatted with the formatters held by activity.apiManager, and onCreate
 * must set activity before onActivityCreated binds the data.
 */
package com.allavik.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.goeat.user.R;
import com.allavik.HistoryDetailActivity;
import com.allavik.OrderCompleteActivity;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.OrderPayment;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.User;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class HistoryDetailFragment extends HistoryDetailBaseFragment {

    private CustomFontTextView deliveryTag2, deliveryTag1, ratingsButton, storeRatingButton;
    private CustomFontTextViewTitle providerName, storeName, receiverName;
    private CustomFontTextView dateField, totalField, pickUpAddress, destinationAddress, timeField,
            estTimeField;
    private ImageView storeImage, providerImage;
    private LinearLayout deliveryTimeLayout, driverDetailsLayout, receivedByLayout;
    private TextView receivedByText;

    public HistoryDetailFragment() {
    }

    /**
     * Calendar.add rolls across month and year boundaries; on the 1st of a month it gives the last
     * day of the previous month. The same dateFormat is used so that bindOrderDetails can compare
     * plain strings.
     */
    private String formatYesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return activity.apiManager.dateFormat.format(c.getTime());
    }

    /**
     * Callers pass either a user or a store and leave the other null. FeedbackFragment treats a
     * non-null store as store feedback and otherwise shows the provider with tip options. The
     * slide animation is applied right after the launch.
     */
    private void openRatingScreen(OrderPayment orderPayment, String payment, User user, Store store,boolean goToInvoice,boolean goToHome, int requestCode) {
        Intent i = new Intent(activity, OrderCompleteActivity.class);
        i.putExtra("order", orderPayment);
        i.putExtra("payment_id", payment);
        i.putExtra("PROVIDER_DETAIL", user);
        i.putExtra("STORE_DETAIL", store);
        i.putExtra("GO_TO_INVOICE", goToInvoice);
        i.putExtra("order_id", activity.orderDetail.getOrderHistoryDetail().getId());
        i.putExtra("GO_TO_HOME", false);
        startActivityForResult(i, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only the first pickup and first destination address are read, so both lists need at least
     * one entry.
     */
    private void bindOrderDetails(String currencyType) {
        totalField.setText(String.format("%s%s", currencyType, activity.apiManager.decimalFormat.format(
                activity.orderDetail.getOrderHistoryDetail().getTotalOrderPrice())));
        pickUpAddress.setText(
                activity.orderDetail.getOrderHistoryDetail().getCartDetail().getPickupAddresses()
                        .get(0).getAddress());
        destinationAddress.setText(
                activity.orderDetail.getOrderHistoryDetail().getCartDetail().getDestinationAddresses()
                        .get(0).getAddress());

        // createdAt is parsed with the UTC format and reformatted as a day string. Equality with
        // today's or yesterday's string picks a relative label. Otherwise the day number goes
        // through AppUtils.toOrdinal and is followed by the month and year; a day of "3" becomes
        // toOrdinal(3). Integer.valueOf relies on dayFormat producing only digits.
        try {
            Date date = activity.apiManager.utcFormat.parse(
                    activity.orderDetail.getOrderHistoryDetail().getCreatedAt());
            String formatDate = activity.apiManager.dateFormat.format(date);
            if (formatDate.equals(activity.apiManager.dateFormat.format(new Date()))) {
                dateField.setText(getString(R.string.text_today));
            } else if (formatDate.equals(formatYesterday())) {
                dateField.setText(getString(R.string.text_yesterday));
            } else {
                dateField.setText(String.format("%s %s", AppUtils
                                .toOrdinal(Integer.valueOf(activity.apiManager.dayFormat.format(date))),
                        activity.apiManager.monthYearFormat.format(date)));
            }
        } catch (ParseException e) {
            // On a parse error the date field keeps the text it already had.
            AppLog.logError(OrderHistoryFragment.class.getName(), e);
        }


        providerName.setText(String.format("%s %s", activity.orderDetail.getUser().getFirstName(),
                activity.orderDetail.getUser().getLastName()));
        GlideApp.with(this)
                .load("https://images.example/" + activity.orderDetail.getStore().getImageUrl()).dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).into(storeImage);
        GlideApp.with(this).load("https://images.example/" + activity.orderDetail.getUser().getImageUrl())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).into(providerImage);
        timeField.setText(AppUtils.formatHoursMinutes(
                activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotalTime()));
        estTimeField.setText(String.format("%s%s", activity.apiManager.decimalFormat.format(
                activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail()
                        .getTotalDistance()), getResources().getString(R.string.unit_km)));

        // Driver details, delivery time and the second tag appear only for orders that are not
        // user pick-ups and whose status is none of 101, 103 and 104.
        if (!activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isUserPickUpOrder() &&
                activity.orderDetail.getOrderHistoryDetail().getOrderStatus() != 101 &&
                activity.orderDetail.getOrderHistoryDetail().getOrderStatus() != 104 &&
                activity.orderDetail.getOrderHistoryDetail().getOrderStatus() != 103) {
            driverDetailsLayout.setVisibility(View.VISIBLE);
            deliveryTimeLayout.setVisibility(View.VISIBLE);
            deliveryTag2.setVisibility(View.VISIBLE);
        } else {
            driverDetailsLayout.setVisibility(View.GONE);
            deliveryTimeLayout.setVisibility(View.GONE);
            deliveryTag2.setVisibility(View.GONE);
        }


        // The store rating button needs three things: no store rating yet, status 25, and not a
        // courier delivery.
        if (!activity.orderDetail.getOrderHistoryDetail().isUserRatedToStore() && activity.orderDetail.getOrderHistoryDetail().getOrderStatus() == 25 && !activity.isCourierDelivery()) {
            storeRatingButton.setVisibility(View.VISIBLE);
        } else {
            storeRatingButton.setVisibility(View.GONE);
        }

        // The provider rating button needs three things: no provider rating yet, status 25, and
        // not a user pick-up.
        if (!activity.orderDetail.getOrderHistoryDetail().isUserRatedToProvider() && activity.orderDetail.getOrderHistoryDetail().getOrderStatus() == 25 && !activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isUserPickUpOrder()) {
            ratingsButton.setVisibility(View.VISIBLE);
        } else {
            ratingsButton.setVisibility(View.GONE);
        }
        // Courier deliveries show the literal "Courier" in place of a store name and use the
        // shorter "received by" label.
        if (activity.isCourierDelivery()) {
            storeName.setText("Courier");
            receivedByText.setText(R.string.text_receive_by);
        } else {
            storeName.setText(activity.orderDetail.getStore().getName());
            receivedByText.setText(R.string.text_order_receive_by);
        }

        // TextUtils.isEmpty treats null as empty, so a missing receiver name also hides the
        // section.
        if (TextUtils.isEmpty(activity.orderDetail.getOrderHistoryDetail().getCartDetail().getDestinationAddresses().get(0).getUserDetails().getName())) {
            receivedByLayout.setVisibility(View.GONE);
        } else {
            receivedByLayout.setVisibility(View.VISIBLE);
            receiverName.setText(activity.orderDetail.getOrderHistoryDetail().getCartDetail().getDestinationAddresses().get(0).getUserDetails().getName());
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dateField.setVisibility(View.VISIBLE);

        AppUtils.setRoundRectBackground(activity, deliveryTag1);
        AppUtils.setRoundRectBackground(activity, deliveryTag2);

        ratingsButton.setOnClickListener(HistoryDetailFragment.this);
        storeRatingButton.setOnClickListener(HistoryDetailFragment.this);

        // Without orderDetail nothing is bound, and the views keep their layout defaults.
        if (activity.orderDetail != null) {
            bindOrderDetails(activity.orderDetail.getCurrency());
        }
    }

    /**
     * Only RESULT_OK matters; FeedbackFragment sets it after a successful submission that needs no
     * payment confirmation. Updating the local rated flags keeps bindOrderDetails from showing the
     * button again if it runs later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Provider rating
                case 45:
                    ratingsButton.setVisibility(View.GONE);
                    activity.orderDetail.getOrderHistoryDetail().setUserRatedToProvider(true);
                    break;
                // Store rating
                case 44:
                    storeRatingButton.setVisibility(View.GONE);
                    activity.orderDetail.getOrderHistoryDetail().setUserRatedToStore(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Provider rating passes the user with a null store and request code 45. Store rating
            // below passes a null user with the store and code 44. These codes are what
            // onActivityResult switches on.
            case R.id.tvRatings:
                openRatingScreen(activity.orderDetail
                                .getOrderHistoryDetail().getOrderPaymentDetail(),
                        activity.orderDetail.getPayment(), activity.orderDetail.getUser(), null,false,false,
                        45);
                break;
            case R.id.tvStoreRatings:
                openRatingScreen(activity.orderDetail
                                .getOrderHistoryDetail().getOrderPaymentDetail(),
                        activity.orderDetail.getPayment(), null, activity.orderDetail.getStore(),false,false,
                        44);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host is any other activity.
        activity = (HistoryDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_detail_history, container, false);
        totalField = (CustomFontTextView) rootView.findViewById(R.id.tvHistoryOderTotal);
        storeName = (CustomFontTextViewTitle) rootView.findViewById(R.id.tvHistoryOrderName);
        providerName = (CustomFontTextViewTitle) rootView.findViewById(R.id.tvProviderName);
        pickUpAddress = (CustomFontTextView) rootView.findViewById(R.id.tvAddressOne);
        destinationAddress = (CustomFontTextView) rootView.findViewById(R.id.tvAddressTwo);
        dateField = (CustomFontTextView) rootView.findViewById(R.id.tvDetailDate);
        storeImage = (ImageView) rootView.findViewById(R.id.ivHistoryStoreImage);
        providerImage = (ImageView) rootView.findViewById(R.id.ivProviderImage);
        estTimeField = (CustomFontTextView) rootView.findViewById(R.id.tvEstDistance);
        timeField = (CustomFontTextView) rootView.findViewById(R.id.tvEstTime);

        storeRatingButton = (CustomFontTextView) rootView.findViewById(R.id.tvStoreRatings);
        ratingsButton = (CustomFontTextView) rootView.findViewById(R.id.tvRatings);
        deliveryTag2 = (CustomFontTextView) rootView.findViewById(R.id.tag2);
        deliveryTag1 = (CustomFontTextView) rootView.findViewById(R.id.tag1);
        driverDetailsLayout = (LinearLayout) rootView.findViewById(R.id.llDriverDetail);
        deliveryTimeLayout = (LinearLayout) rootView.findViewById(R.id.llDeliveryTime);
        receiverName = (CustomFontTextViewTitle) rootView.findViewById(R.id.tvOrderReceiverName);
        receivedByLayout = (LinearLayout) rootView.findViewById(R.id.llOrderReceiveBy);
        receivedByText = (TextView) rootView.findViewById(R.id.tvReceivedBy);
        return rootView;
    }
}
