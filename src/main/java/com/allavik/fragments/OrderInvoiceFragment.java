package com.allavik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.HistoryDetailActivity;
import com.allavik.adapters.InvoiceAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Invoice;
import com.allavik.models.datamodels.InvoicePayment;
import com.allavik.utils.AppUtils;

/**
 * Shows the invoice summary for a completed order: total time, distance, payment
 * method, a line-item breakdown, and the wallet/cash/card/promo split.
 *
 * <p>Extends {@link HistoryDetailBaseFragment}; the submit button is hidden here
 * because this is a read-only history view.</p>
 *
 * @see HistoryDetailActivity
 */
public class OrderInvoiceFragment extends HistoryDetailBaseFragment {

    // ── UI references ─────────────────────────────────────────────────────────

    /** RecyclerView displaying itemized invoice line items. */
    private RecyclerView invoiceList;

    /** List of invoice line items built from the order payment details. */
    private java.util.ArrayList<Invoice> invoiceItems;

    /** LinearLayout containing the time, distance and payment summary rows. */
    private LinearLayout distanceLayout;

    /** LinearLayout that receives dynamically-inflated payment breakdown rows. */
    private LinearLayout paymentLayout;

    /** Displays the total payable amount at the bottom of the invoice. */
    private CustomFontTextViewTitle totalText;

    /** Submit button, hidden for history orders. */
    private CustomFontButton submitButton;

    /** Informational message about the payment method (cash vs. other). */
    private CustomFontTextView messageText;

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Formats a distance value as a string (distance + unit label).
     *
     * @param distance The numeric distance value
     * @param unit     The display label for the distance unit
     * @return Formatted distance string
     */
    private String formatDistance(Double distance, String unit) {
        // Distance uses priceFormat, so it gets the same decimal pattern as money. The unit is
        // appended with no separator.
        return activity.apiManager.priceFormat.format(distance) + unit;
    }

    /**
     * Formats a monetary value with the given currency symbol prefix.
     *
     * @param currency Currency symbol string
     * @param amount   Monetary value to format
     * @return Formatted currency string
     */
    private String formatCurrency(String currency, Double amount) {
        // The currency symbol is prefixed with no separator.
        return currency + activity.apiManager.priceFormat.format(amount);
    }

    /**
     * Creates and populates an {@link InvoicePayment} display container.
     *
     * @param title   Row label shown above the value
     * @param value   Formatted value string shown below the label
     * @param imageId Drawable resource ID for the row icon
     * @return Configured {@link InvoicePayment} instance
     */
    private InvoicePayment createPaymentItem(String title, String value, int imageId) {
        InvoicePayment invoicePayment = new InvoicePayment();
        invoicePayment.setTitle(title);
        invoicePayment.setValue(value);
        invoicePayment.setImageId(imageId);
        return invoicePayment;
    }

    /**
     * Configures and binds the invoice line-item RecyclerView.
     */
    private void setupInvoiceList() {
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        invoiceList.setAdapter(new InvoiceAdapter(invoiceItems));
    }

    /**
     * Populates the total-time, total-distance and payment-method summary rows in {@link #distanceLayout}.
     */
    private void bindSummaryRows() {
        String distanceUnit = activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isDistanceUnitMile()
                ? getResources().getString(R.string.unit_mile)
                : getResources().getString(R.string.unit_km);
        java.util.ArrayList<InvoicePayment> distanceItems = new java.util.ArrayList<>();
        distanceItems.add(createPaymentItem(
                getResources().getString(R.string.text_time),
                AppUtils.formatHoursMinutes(activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotalTime()),
                R.drawable.ic_wall_clock));
        distanceItems.add(createPaymentItem(
                getResources().getString(R.string.text_distance),
                formatDistance(activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotalDistance(), distanceUnit),
                R.drawable.ic_route));
        distanceItems.add(createPaymentItem(
                getResources().getString(R.string.text_payment),
                activity.orderDetail.getPayment(),
                activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()
                        ? R.drawable.ic_cash
                        : R.drawable.ic_credit_card_2));
        // This assumes distanceLayout already has at least three children, in the order time,
        // distance, payment. Each child must be a LinearLayout holding an ImageView at 0 and a
        // text LinearLayout at 1, with the title at 0 and the value at 1. A missing child makes
        // getChildAt return null.
        int paymentItemCount = distanceItems.size();
        for (int index = 0; index < paymentItemCount; index++) {
            LinearLayout itemLayout = (LinearLayout) distanceLayout.getChildAt(index);
            ImageView itemImage = (ImageView) itemLayout.getChildAt(0);
            itemImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, distanceItems.get(index).getImageId()));
            LinearLayout textLayout = (LinearLayout) itemLayout.getChildAt(1);
            ((CustomFontTextView) textLayout.getChildAt(0)).setText(distanceItems.get(index).getTitle());
            ((CustomFontTextView) textLayout.getChildAt(1)).setText(distanceItems.get(index).getValue());
        }
    }

    /**
     * Sets the payment message text based on delivery fee and payment type flags.
     */
    private void setPaymentMessage() {
        // Four cases apply: store pays delivery with cash, store pays with another mode, cash
        // only, and other. The checks are ordered so both store-pays cases win over the plain cash
        // check.
        if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isStorePayDeliveryFees()
                && activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            messageText.setText(getResources().getString(R.string.msg_delivery_fee_free_and_cash_pay));
        } else if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isStorePayDeliveryFees()
                && !activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            messageText.setText(getResources().getString(R.string.msg_delivery_fee_free_and_other_pay));
        } else if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            messageText.setText(getResources().getString(R.string.msg_pay_cash));
        } else {
            messageText.setText(getResources().getString(R.string.msg_pay_other));
        }
    }

    /**
     * Populates the wallet/cash/card and promo payment breakdown rows, then
     * sets the grand total in {@link #totalText}.
     */
    private void bindPaymentDetails() {
        // The rows are always wallet first, then exactly one of cash or card, then promo only when
        // it is above zero. This order must match the child order of paymentLayout.
        java.util.ArrayList<InvoicePayment> paymentItems = new java.util.ArrayList<>();
        paymentItems.add(createPaymentItem(
                getResources().getString(R.string.text_wallet),
                formatCurrency(activity.orderDetail.getCurrency(),
                        activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getWalletPayment()),
                R.drawable.ic_wallet));
        if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            paymentItems.add(createPaymentItem(
                    getResources().getString(R.string.text_cash),
                    formatCurrency(activity.orderDetail.getCurrency(),
                            activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getCashPayment()),
                    R.drawable.ic_cash));
        } else {
            paymentItems.add(createPaymentItem(
                    getResources().getString(R.string.text_card),
                    formatCurrency(activity.orderDetail.getCurrency(),
                            activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getCardPayment()),
                    R.drawable.ic_credit_card_2));
        }
        if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getPromoPayment() > 0) {
            // The layout supplies the wallet and cash/card rows. The promo row is inflated and
            // appended here, before the binding loop, otherwise getChildAt(2) would be null. A
            // null root means the inflated view's own layout params are not applied.
            paymentLayout.addView(LayoutInflater.from(activity).inflate(R.layout.layout_invoice_item, null));
            paymentItems.add(createPaymentItem(
                    getResources().getString(R.string.text_promo),
                    formatCurrency(activity.orderDetail.getCurrency(),
                            activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getPromoPayment()),
                    R.drawable.ic_promo_code));
        }
        int paymentItemCount = paymentItems.size();
        for (int index = 0; index < paymentItemCount; index++) {
            LinearLayout itemLayout = (LinearLayout) paymentLayout.getChildAt(index);
            ImageView itemImage = (ImageView) itemLayout.getChildAt(0);
            itemImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, paymentItems.get(index).getImageId()));
            LinearLayout textLayout = (LinearLayout) itemLayout.getChildAt(1);
            ((CustomFontTextView) textLayout.getChildAt(0)).setText(paymentItems.get(index).getTitle());
            ((CustomFontTextView) textLayout.getChildAt(1)).setText(paymentItems.get(index).getValue());
        }
        // When the store pays delivery fees, the total is cash or card plus wallet instead of
        // getTotal(). For example, cash 12.50 and wallet 3.00 show as 15.50 in priceFormat. Promo
        // is not part of that sum.
        if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isStorePayDeliveryFees()) {
            if (activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
                totalText.setText(activity.orderDetail.getCurrency()
                        + activity.apiManager.priceFormat.format(
                                activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getCashPayment()
                                + activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getWalletPayment()));
            } else {
                totalText.setText(activity.orderDetail.getCurrency()
                        + activity.apiManager.priceFormat.format(
                                activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getCardPayment()
                                + activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getWalletPayment()));
            }
        } else {
            totalText.setText(activity.orderDetail.getCurrency()
                    + activity.apiManager.priceFormat.format(activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotal()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitButton.setVisibility(View.GONE); // hide submit button for history view
        // activity.orderDetail must already be loaded when this runs. invoiceItems has to be built
        // before setupInvoiceList passes it to the adapter.
        invoiceItems = activity.apiManager.buildInvoiceItems(activity.orderDetail.getOrderHistoryDetail().getOrderPaymentDetail(), activity.orderDetail.getCurrency(), false);
        setupInvoiceList();
        bindSummaryRows();
        bindPaymentDetails();
        setPaymentMessage();
    }

    @Override
    public void onClick(View v) {
        // No-op — this is a read-only history view
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here because onActivityCreated, which fills them, runs after
        // onCreateView.
        View orderInvoiceView   = inflater.inflate(R.layout.fragment_order_invoice, container, false);
        distanceLayout          = (LinearLayout) orderInvoiceView.findViewById(R.id.llInvoiceDistance);
        paymentLayout           = (LinearLayout) orderInvoiceView.findViewById(R.id.llInvoicePayment);
        submitButton            = (CustomFontButton) orderInvoiceView.findViewById(R.id.btnInvoiceSubmit);
        totalText               = (CustomFontTextViewTitle) orderInvoiceView.findViewById(R.id.tvOderTotal);
        invoiceList             = (RecyclerView) orderInvoiceView.findViewById(R.id.rcvInvoice);
        messageText             = (CustomFontTextView) orderInvoiceView.findViewById(R.id.tvInvoiceMsg);
        return orderInvoiceView;
    }
}
