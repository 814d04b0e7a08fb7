/*
 * Runs the end-of-order screen. readIntentExtras first fills the public fields that the fragments
 * read, then onCreate shows either the invoice or the feedback fragment. From the invoice,
 * openOrderTracking moves on to feedback; when no field names who is rated, it first fetches the
 * order status. A feedback response that needs a card payment goes to confirmPayment, and its
 * result comes back in onActivityResult. A succeeded or authorized payment leads to payTip, which
 * reports the payment to the server and leaves with RESULT_OK. onBackPressed either opens home or
 * finishes with a slide animation.
 */
package com.allavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.goeat.user.R;
import com.allavik.fragments.FeedbackFragment;
import com.allavik.fragments.InvoiceFragment;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.User;
import com.allavik.models.responsemodels.ActiveOrderResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The end of an order: its invoice (InvoiceFragment) when GO_TO_INVOICE is set, then the rating
 * of its delivery provider (FeedbackFragment). Opened from order history with a PROVIDER_DETAIL
 * or STORE_DETAIL, it shows that rating only and returns RESULT_OK once it is sent. With GO_TO_HOME
 * set, leaving this screen opens home.
 */
public class OrderCompleteActivity extends BaseActivity {

    // Read by the fragments: exactly one of these three names who is rated
    public ActiveOrderResponse activeOrder;
    public User provider;
    public Store store;
    /**
     * Sent with the status and tip requests; it is null when the intent has no order_id extra.
     */
    public String orderId;

    /**
     * Taken from GO_TO_HOME. When true, every way back out of this screen opens home instead of
     * finishing.
     */
    private boolean goToHome;
    /**
     * Null until confirmPayment runs. onActivityResult ignores results while it is null.
     */
    private Stripe paymentClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        initToolbar();
        // Extras are read before any fragment is created, so the fragments find activeOrder,
        // provider, store and orderId already set.
        boolean goToInvoice = readIntentExtras();
        if (goToInvoice) {
            showFragment(new InvoiceFragment());
        } else {
            showFragment(new FeedbackFragment());
        }
    }

    /**
     * The "order" extra is an ActiveOrderResponse when tracking opened this screen; from the
     * orders list it is an Order and from history an OrderPayment, which name no provider.
     *
     * @return the GO_TO_INVOICE flag
     */
    private boolean readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // With no extras, every field stays null or false and the feedback fragment is shown.
            return false;
        }
        Object order = extras.get("order");
        if (order instanceof ActiveOrderResponse) {
            activeOrder = (ActiveOrderResponse) order;
        }
        // getParcelable returns null for a missing key, so provider and store are null unless the
        // caller passed them.
        provider = extras.getParcelable("PROVIDER_DETAIL");
        store = extras.getParcelable("STORE_DETAIL");
        orderId = extras.getString("order_id");
        // A missing boolean extra reads as false, for both GO_TO_HOME and GO_TO_INVOICE.
        goToHome = extras.getBoolean("GO_TO_HOME");
        return extras.getBoolean("GO_TO_INVOICE");
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out whatever fragment is in the container, so feedback replaces the
        // invoice rather than stacking on it. No back stack entry is added, so back leaves the
        // activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flOrderComplete, fragment)
                .commit();
    }

    /**
     * After the invoice is accepted: the order's delivery provider is rated next. When the
     * provider is not known yet (opened from the orders list), the order's status is fetched
     * first, since it names the provider.
     */
    public void openOrderTracking() {
        // Any one of these already identifies who is rated, so no request is needed.
        if (activeOrder != null || provider != null || store != null) {
            showFragment(new FeedbackFragment());
            return;
        }
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("server_token", sessionManager.getServerToken());
            json.put("user_id", sessionManager.getUserId());
            // The status response for this order names its provider, which the feedback fragment
            // needs.
            json.put("order_id", orderId);
        } catch (JSONException e) {
            AppLog.logException("ORDER_COMPLETE_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getActiveOrderStatus(ApiClient.createJsonBody(json)).enqueue(new Callback<ActiveOrderResponse>() {
            @Override
            public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("ORDER_COMPLETE_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // The whole response becomes activeOrder, and the feedback fragment reads
                        // it from there.
                        activeOrder = response.body();
                        showFragment(new FeedbackFragment());
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), OrderCompleteActivity.this);
                    }
                }
            }
        });
    }

    /**
     * The publishable key comes with the feedback response, so the card step is configured per
     * payment. The outcome arrives in onActivityResult.
     */
    public void confirmPayment(IsSuccessResponse response) {
        // The key from the response is stored first, because the Stripe client created below reads
        // it back from PaymentConfiguration.
        PaymentConfiguration.init(this, response.getPaymentKeyId());
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization =
                new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build();
        // This auth configuration is global to the SDK and is set again on every payment. It uses
        // the default 3-D Secure 2 UI with a timeout of 5.
        PaymentAuthConfig.init(
                new PaymentAuthConfig.Builder()
                        .set3ds2Config(
                                new PaymentAuthConfig.Stripe3ds2Config.Builder()
                                        .setTimeout(5)
                                        .setUiCustomization(uiCustomization)
                                        .build()
                        )
                        .build()
        );
        // Kept in a field because onActivityResult needs this same client to decode the result.
        paymentClient = new Stripe(this, PaymentConfiguration.getInstance(this).getPublishableKey());
        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams
                .createWithPaymentMethodId(response.getPaymentMethod(), response.getClientSecret());
        // Starts confirmation with the saved payment method. The client secret identifies which
        // payment intent is confirmed.
        paymentClient.confirmPayment(this, params);
    }

    /**
     * Tells the server the tip was paid by card; on success leaves this screen with RESULT_OK.
     */
    private void payTip() {
        AppUtils.showProgressDialog(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", sessionManager.getSessionToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            // The tip is reported against the same orderId taken from the intent.
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            AppLog.logException("ORDER_COMPLETE_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.payTipPayment(ApiClient.createJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("ORDER_COMPLETE_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgressDialog();
                if (apiManager.isResponseOk(response)) {
                    if (response.body().isSuccess()) {
                        // The result is set before onBackPressed, so the caller receives it. With
                        // GO_TO_HOME set, back opens home instead.
                        setResult(Activity.RESULT_OK);
                        onBackPressed();
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), OrderCompleteActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any payment started have nothing to decode.
        if (paymentClient == null) {
            return;
        }
        paymentClient.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(PaymentIntentResult result) {
                AppUtils.dismissProgressDialog();
                StripeIntent.Status status = result.getIntent().getStatus();
                // An authorized intent awaiting capture is handled like a succeeded one; both go
                // on to payTip.
                if (status == StripeIntent.Status.Succeeded || status == StripeIntent.Status.RequiresCapture) {
                    payTip();
                } else if (status == StripeIntent.Status.Canceled) {
                    AppUtils.showToast(getString(R.string.error_payment_cancel), OrderCompleteActivity.this);
                } else if (status == StripeIntent.Status.Processing) {
                    AppUtils.showToast(getString(R.string.error_payment_processing), OrderCompleteActivity.this);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    AppUtils.showToast(getString(R.string.error_payment_auth), OrderCompleteActivity.this);
                } else if (status == StripeIntent.Status.RequiresAction
                        || status == StripeIntent.Status.RequiresConfirmation) {
                    // Any status not listed falls through with no message.
                    AppUtils.showToast(getString(R.string.error_payment_action), OrderCompleteActivity.this);
                }
            }

            @Override
            public void onError(Exception e) {
                AppUtils.dismissProgressDialog();
                // The SDK's error message is shown unchanged.
                AppUtils.showToast(e.getMessage(), OrderCompleteActivity.this);
            }
        });
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // payTip also reaches this method after a successful tip, so a GO_TO_HOME screen goes home
        // after paying.
        if (goToHome) {
            openHome();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
