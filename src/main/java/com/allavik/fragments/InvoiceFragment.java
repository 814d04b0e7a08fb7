/*
 * Loads the invoice for the hosting activity's current order from the server and fills the screen
 * with it: a list of invoice items, three rows for time, distance and payment mode, rows for
 * wallet, cash or card, and promo, a total and a payment message. onActivityCreated wires the
 * submit button and starts fetchInvoice. A successful response first stores paymentMode,
 * orderPayment and currency, and only then do the setup and populate methods run, because they all
 * read those fields. Pressing submit tells the server the invoice was shown and, on success, moves
 * to order tracking or home. Both requests run asynchronously through Retrofit, each with a
 * progress dialog that either callback dismisses.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.OrderCompleteActivity;
import com.allavik.adapters.InvoiceAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Invoice;
import com.allavik.models.datamodels.InvoicePayment;
import com.allavik.models.datamodels.OrderPayment;
import com.allavik.models.responsemodels.InvoiceResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cast once in onCreate. It supplies the session, the API helpers, the order id
     * and navigation.
     */
    private OrderCompleteActivity activity;
    private LinearLayout distanceContainer, paymentContainer;
    private CustomFontButton submitButton;
    /**
     * Set from the invoice response. It stays null until a fetch succeeds, and the populate
     * methods read it.
     */
    private String paymentMode;
    private CustomFontTextViewTitle totalView;
    private RecyclerView invoiceList;
    /**
     * Rows built by apiManager.buildInvoiceItems from the order payment and currency, then handed
     * to InvoiceAdapter.
     */
    private ArrayList<Invoice> invoiceItems;
    private CustomFontTextView messageView;
    private OrderPayment orderPayment;
    private String currency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is an OrderCompleteActivity. The
        // toolbar title is set here, before the view exists.
        activity = (OrderCompleteActivity) getActivity();
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_invoice));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_invoice, container, false);
        distanceContainer = (LinearLayout) view.findViewById(R.id.llInvoiceDistance);
        paymentContainer = (LinearLayout) view.findViewById(R.id.llInvoicePayment);
        submitButton = (CustomFontButton) view.findViewById(R.id.btnInvoiceSubmit);
        totalView = (CustomFontTextViewTitle) view.findViewById(R.id.tvOderTotal);
        invoiceList = (RecyclerView) view.findViewById(R.id.rcvInvoice);
        messageView = (CustomFontTextView) view.findViewById(R.id.tvInvoiceMsg);
        return view;
    }

    private String formatAmountWithUnit(Double value, String unitSymbol) {
        // Puts the formatted number first and the unit straight after it, with no space. If
        // decimalFormat renders 2.5 as "2.50", the result is "2.50" followed by the unit label.
        return activity.apiManager.decimalFormat.format(value) + unitSymbol;
    }

    private String prefixAmountWithCurrency(String currency, Double value) {
        // Puts the currency first and the formatted amount straight after it, with no space, which
        // is the opposite order to formatAmountWithUnit.
        return currency + activity.apiManager.decimalFormat.format(value);
    }

    private void fetchInvoice(String orderId) {
        // The dialog is dismissed in both onResponse and onFailure.
        AppUtils.showProgressDialog(activity, false);
        final JSONObject postObject = new JSONObject();
        try {
            postObject.put("server_token", activity.sessionManager.getSessionToken());
            postObject.put("user_id", activity.sessionManager.getUserId());
            postObject.put("order_id", orderId);
        } catch (JSONException e) {
            // A JSONException is only logged. The request is still sent with whatever fields were
            // put before it.
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }
        retrofit2.Call<InvoiceResponse> invoiceResponseCall = ApiClient.getRetrofit().create(ApiInterface.class)
                .getInvoice(ApiClient.createJsonBody(postObject));
        invoiceResponseCall.enqueue(new retrofit2.Callback<InvoiceResponse>() {
            @Override
            public void onResponse(retrofit2.Call<InvoiceResponse> call, retrofit2.Response<InvoiceResponse> response) {
                AppUtils.dismissProgressDialog();
                // The screen may have been left while the request ran; its views are then gone.
                if (!isAdded() || !activity.apiManager.isSuccessful(response)) {
                    return;
                }
                // This is the server's own success flag, separate from the HTTP check above. When
                // it is false, a toast shows the error code.
                if (response.body().isSuccess()) {
                    // These three fields must be set before the calls below, which read them.
                    paymentMode = response.body().getPayment();
                    orderPayment = response.body().getOrderPayment();
                    currency = response.body().getCurrency();
                    invoiceItems = activity.apiManager.buildInvoiceItems(response.body().getOrderPayment(), currency, false);
                    setupInvoiceList();
                    populateDistanceRows();
                    populatePaymentRows();
                    messageView.setText(buildPaymentMessage());
                } else {
                    AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<InvoiceResponse> call, Throwable t) {
                AppLog.logException("INVOICE_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Builds one row holder from a title, a display value and a drawable resource id.
     */
    private InvoicePayment createPaymentRow(String title, String value, int iconResId) {
        InvoicePayment invoicePayment = new InvoicePayment();
        invoicePayment.setTitle(title);
        invoicePayment.setValue(value);
        invoicePayment.setImageId(iconResId);
        return invoicePayment;
    }

    private void setupInvoiceList() {
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        invoiceList.setAdapter(new InvoiceAdapter(invoiceItems));
    }

    private void populateDistanceRows() {
        String unitLabel;
        // The unit label follows the order's distance unit flag: the mile string when the flag is
        // true, the km string otherwise.
        if (orderPayment.isDistanceUnitMile()) {
            unitLabel = getResources().getString(R.string.unit_mile);
        } else {
            unitLabel = getResources().getString(R.string.unit_km);
        }
        List<InvoicePayment> payments = new ArrayList<>();
        // The add order fixes the rows: time at child 0, distance at child 1 and payment mode at
        // child 2. distanceContainer must hold at least three such rows in the layout.
        payments.add(createPaymentRow(getResources().getString(R.string.text_time),
                AppUtils.formatHoursMinutes(orderPayment.getTotalTime()), R.drawable.ic_wall_clock));
        payments.add(createPaymentRow(getResources().getString(R.string.text_distance),
                formatAmountWithUnit(orderPayment.getTotalDistance(), unitLabel), R.drawable.ic_route));
        // The value is the payment name from the response. The icon is cash or credit card
        // depending on the payment mode.
        payments.add(createPaymentRow(getResources().getString(R.string.text_payment), paymentMode,
                orderPayment.isPaymentModeCash() ? R.drawable.ic_cash : R.drawable.ic_credit_card_2));


        for (int i = 0, size = payments.size(); i < size; i++) {
            // Filling the existing row with icon, title and value.
            LinearLayout linearLayout = (LinearLayout) distanceContainer.getChildAt(i);

            // setting icon.
            ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, payments.get(i).getImageId()));

            // Child 1 of each row is a LinearLayout whose first two children are the title and
            // value text views. The casts fail if the layout is built differently.
            LinearLayout textLayout = (LinearLayout) linearLayout.getChildAt(1);
            ((CustomFontTextView) textLayout.getChildAt(0)).setText(payments.get(i).getTitle());
            ((CustomFontTextView) textLayout.getChildAt(1)).setText(payments.get(i).getValue());
        }
    }


    /**
     * Chooses one of four messages from two flags: store pays delivery fees with cash, store pays
     * with another mode, cash only, and everything else. For example, when the store does not pay
     * and the mode is card, msg_pay_other is chosen.
     */
    private String buildPaymentMessage() {
        String message;
        if (orderPayment.isStorePayDeliveryFees() && orderPayment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_delivery_fee_free_and_cash_pay);
        } else if (orderPayment.isStorePayDeliveryFees() && !orderPayment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_delivery_fee_free_and_other_pay);
        } else if (orderPayment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_pay_cash);
        } else {
            message = getResources().getString(R.string.msg_pay_other);
        }
        // Any positive promo amount adds a second line, a delivery or order promo message chosen
        // by isPromoForDeliveryService. A zero amount adds nothing.
        if (orderPayment.getPromoPayment() > 0.0) {
            message = message + "\n";
            if (orderPayment.isPromoForDeliveryService()) {
                message += getResources().getString(R.string.msg_delivery_promo);
            } else {
                message += getResources().getString(R.string.msg_order_promo);
            }
        }
        return message;
    }

    private void populatePaymentRows() {
        List<InvoicePayment> payments = new ArrayList<>();
        // The wallet row always comes first at index 0, even when the wallet amount is zero.
        payments.add(createPaymentRow(getResources().getString(R.string.text_wallet),
                prefixAmountWithCurrency(currency, orderPayment.getWalletPayment()), R.drawable.ic_wallet));
        // Exactly one of the cash and card rows follows at index 1, chosen by the payment mode.
        if (orderPayment.isPaymentModeCash()) {
            payments.add(createPaymentRow(getResources().getString(R.string.text_cash),
                    prefixAmountWithCurrency(currency, orderPayment.getCashPayment()), R.drawable.ic_cash));
        } else {
            payments.add(createPaymentRow(getResources().getString(R.string.text_card),
                    prefixAmountWithCurrency(currency, orderPayment.getCardPayment()), R.drawable.ic_credit_card_2));
        }
        if (orderPayment.getPromoPayment() > 0.0) {
            // Inflated without a parent and appended to paymentContainer. The promo entry is
            // written to child 2, which is this row when the layout supplies two rows of its own.
            View promoLayout = LayoutInflater.from(activity).inflate(R.layout.layout_invoice_item, null);
            paymentContainer.addView(promoLayout);
            payments.add(createPaymentRow(getResources().getString(R.string.text_promo),
                    prefixAmountWithCurrency(currency, orderPayment.getPromoPayment()), R.drawable.ic_promo_code));
        }

        // Writes entry i into child i: the icon first, then the title and the value.
        for (int i = 0, size = payments.size(); i < size; i++) {
            LinearLayout linearLayout = (LinearLayout) paymentContainer.getChildAt(i);

            // setting icon
            ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, payments.get(i).getImageId()));

            LinearLayout textLayout = (LinearLayout) linearLayout.getChildAt(1);
            ((CustomFontTextView) textLayout.getChildAt(0)).setText(payments.get(i).getTitle());
            ((CustomFontTextView) textLayout.getChildAt(1)).setText(payments.get(i).getValue());
        }

        // When the store pays delivery fees, the total is the cash or card amount plus the wallet
        // amount; for example, cash 10 and wallet 5 show the currency followed by formatted 15.
        // Otherwise the order's total is shown.
        if (orderPayment.isStorePayDeliveryFees()) {
            if (orderPayment.isPaymentModeCash()) {
                totalView.setText(currency + activity.apiManager.decimalFormat.format(orderPayment.getCashPayment() + orderPayment.getWalletPayment()));
            } else {
                totalView.setText(currency + activity.apiManager.decimalFormat.format(orderPayment.getCardPayment() + orderPayment.getWalletPayment()));
            }
        } else {
            totalView.setText(currency + activity.apiManager.decimalFormat.format(orderPayment.getTotal()));
        }



    }

    /**
     * Posts the order id with is_user_show_invoice set to true, then navigates on success.
     */
    private void markInvoiceShown(String orderId) {
        AppUtils.showProgressDialog(activity, false);
        final JSONObject postObject = new JSONObject();
        try {
            postObject.put("server_token", activity.sessionManager.getSessionToken());
            postObject.put("user_id", activity.sessionManager.getUserId());
            postObject.put("order_id", orderId);
            postObject.put("is_user_show_invoice", true);
        } catch (JSONException e) {
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }
        retrofit2.Call<IsSuccessResponse> invoiceResponseCall = ApiClient.getRetrofit().create(ApiInterface.class)
                .setShowInvoice(ApiClient.createJsonBody(postObject));
        invoiceResponseCall.enqueue(new retrofit2.Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(retrofit2.Call<IsSuccessResponse> call, retrofit2.Response<IsSuccessResponse> response) {
                AppUtils.dismissProgressDialog();
                // On an HTTP-level failure it returns once the dialog is closed and does nothing
                // else.
                if (!activity.apiManager.isSuccessful(response)) {
                    return;
                }
                if (response.body().isSuccess()) {
                    // Goes to order tracking when there is no provider or the provider has a
                    // non-empty id. Only a provider with an empty id leads home.
                    if (activity.provider == null || !TextUtils.isEmpty(activity.provider.getProviderId())) {
                        activity.openOrderTracking();
                    } else {
                        activity.openHome();
                    }
                } else {
                    AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                AppLog.logException("INVOICE_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnInvoiceSubmit:
                // Submits for the same order id that fetchInvoice loaded.
                markInvoiceShown(activity.orderId);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views from onCreateView exist by now, so the listener is set and the fetch starts.
        // The fetch fills the views when its response arrives.
        submitButton.setOnClickListener(this);
        fetchInvoice(activity.orderId);

    }
}
