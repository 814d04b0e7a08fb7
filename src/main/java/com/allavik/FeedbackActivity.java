/*
 * Collects a star rating, a written review and, when no store was passed, a tip, then posts them
 * to the server. When the server reply carries a payment client secret, it charges the tip through
 * the Stripe SDK. onCreate binds views, wires listeners and reads the intent extras in that order,
 * and a store extra switches submission to the store endpoint, which sends no tip. Tip taps write
 * the shared tipAmount field, submitIfValid checks the input before calling submitFeedback, and a
 * confirmed payment returns through onActivityResult. That method calls payTip to report the
 * payment before the screen closes with RESULT_OK. The progress dialog opened at submission stays
 * up across this chain and is dismissed by the later steps.
 */
package com.allavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.goeat.user.R;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontCheckBoxMetroPoils;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontEditTextViewMeduim;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewMedium;
import com.allavik.models.datamodels.Store;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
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
 * Activity class for giving feedback.
 */
public class FeedbackActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Order id read from the intent extras and sent with both the feedback request and the tip
     * request.
     */
    private String orderId;
    private RatingBar ratingBar;
    private CustomFontEditTextView reviewInput;
    private CustomFontButton submitButton;
    /**
     * Null unless the intent carried a selected_store extra. When it is set, feedback goes to the
     * store endpoint and the tip is left out of the request.
     */
    private Store store;
    private ImageView providerImage;
    private CustomFontTextView providerNameView, tipPromptView;
    private CustomFontCheckBoxMetroPoils tipOneBox, tipTwoBox, tipFiveBox;
    private CustomFontTextViewMedium enterTipLabel, noTipLabel;
    private CustomFontEditTextViewMeduim tipInput;
    /**
     * Tip sent with provider feedback. It starts at 2, so a user who never touches a tip option
     * sends 2. Tip taps overwrite it with 1, 2, 5 or 0, and a visible custom tip field replaces it
     * at submit time.
     */
    private double tipAmount = 2;
    /**
     * Assigned only in configurePaymentKeys, so it stays null until a payment has been started,
     * and onActivityResult ignores results that arrive before then.
     */
    private Stripe paymentClient;

    /**
     * Builds one JSON body and posts it to the provider or store endpoint depending on whether a
     * store was passed. The progress dialog opened here is dismissed on a network failure, on an
     * error reply, or when no payment follows; when the reply includes a client secret it stays
     * open while confirmPayment runs.
     */
    private void submitFeedback() {
        AppUtils.showProgressDialog(FeedbackActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            ApiInterface apiInterface =
                    ApiClient.getRetrofit().create(ApiInterface.class);
            jsonObject.put("server_token", sessionManager.getSessionToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("order_id", orderId);
            final Call<IsSuccessResponse> call;
            if (store == null) {
                jsonObject.put("user_rating_to_provider", ratingBar.getRating());
                jsonObject.put("user_review_to_provider", reviewInput.getText().toString());
                // A visible custom field overrides tipAmount. submitIfValid has already rejected
                // an empty field, so only non-numeric text reaches the catch. For example, "3.5"
                // sends 3.5, while "abc" dismisses the dialog, shows the enter-tip toast and
                // returns without sending anything.
                if (tipInput.getVisibility() == View.VISIBLE) {
                    try {
                        tipAmount = Double.parseDouble(tipInput.getText().toString());
                    } catch (NumberFormatException e) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_tip),
                                FeedbackActivity.this);
                        return;
                    }
                }
                jsonObject.put("tip_amount", tipAmount);
                call = apiInterface.setFeedbackProvider(ApiClient.createJsonBody(jsonObject));
            } else {
                // Store feedback carries only the rating and the review; tipAmount is not added to
                // the body.
                jsonObject.put("user_rating_to_store", ratingBar.getRating());
                jsonObject.put("user_review_to_store", reviewInput.getText().toString());
                call = apiInterface.setFeedbackStore(ApiClient.createJsonBody(jsonObject));
            }
            AppLog.logInfo("FEED_BACK_PARAM", jsonObject.toString());
            call.enqueue(new Callback<IsSuccessResponse>() {

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logException(OrderCompleteActivity.class.getName(), t);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> sResponse) {
                    // A success reply with a client secret means the tip still has to be charged,
                    // so the activity stays open and the flow moves to confirmPayment. Without a
                    // secret the screen finishes at once with RESULT_OK.
                    if (apiManager.isSuccessful(sResponse)) {
                        if (sResponse.body().isSuccess()) {
                            AppUtils.showMessageCodeToast(sResponse.body().getMessage(),
                                    FeedbackActivity.this);

                            if (!TextUtils.isEmpty(sResponse.body().getClientSecret())) {
                                confirmPayment(sResponse.body());
                            } else {
                                AppUtils.dismissProgressDialog();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            AppUtils.showErrorCodeToast(sResponse.body().getErrorCode(),
                                    FeedbackActivity.this);
                            AppUtils.dismissProgressDialog();
                        }

                    }
                }
            });
        } catch (JSONException e) {
            AppLog.logError(OrderCompleteActivity.class.getName(), e);
            AppUtils.dismissProgressDialog();
        }

    }

    /**
     * Sets up the Stripe SDK with the publishable key that the server returned. It initialises the
     * global configuration, a 3-D Secure 2 setup with a timeout of 5 and the default UI, and then
     * the client used by confirmPayment and onActivityResult. It runs on every confirmPayment
     * call, so each payment uses the key from its own reply.
     */
    private void configurePaymentKeys(String PUBLISHABLE_KEY) {
        PaymentConfiguration.init(this, PUBLISHABLE_KEY);
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization =
                new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build();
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
        // The key is read back from the PaymentConfiguration that was just initialised, so the
        // client and the global configuration always share one key.
        paymentClient = new Stripe(this, PaymentConfiguration.getInstance(this).getPublishableKey());
    }

    /**
     * Reads the selected_store, order_id and rating extras; the rating extra preloads the bar. The
     * image and name lines below are skipped when no store is passed.
     */
    private void bindStore() {
        // A missing rating extra reads as 0, which submitIfValid rejects until the user picks a
        // rating.
        if (getIntent() != null) {
            store = getIntent().getExtras().getParcelable("selected_store");
            orderId = getIntent().getExtras().getString("order_id");
            ratingBar.setRating(getIntent().getExtras().getFloat("rating"));
        }

        if (store == null) {
            return;
        }
        // The store's image path is treated as relative and gets a fixed host prefix. The
        // placeholder shows while the image loads and also when loading fails.
        String storeImagePath = "https://admin.courier-panel.example/" + store.getImageUrl();
        GlideApp.with(this)
                .load(storeImagePath)
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                .into(providerImage);

        providerNameView.setText(store.getName());
        // The tip prompt is rewritten with the store name, e.g. a store named Corner Deli gives
        // "Leave Corner Deli a tip".
        tipPromptView.setText("Leave " + store.getName() + " a tip");
    }

    /**
     * Reports the tip payment to the server after the Stripe SDK has reported success. It opens
     * its own progress dialog and dismisses it before reading the reply. A success reply sets
     * RESULT_OK and leaves through onBackPressed, so the slide animation plays; an error reply
     * shows its code and keeps the screen open.
     */
    private void payTip() {
        AppUtils.showProgressDialog(FeedbackActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", sessionManager.getSessionToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // already added.
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }
        ApiInterface apiInterface =
                ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.payTipPayment(ApiClient.createJsonBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("ORDER_TRACK_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call,
                                           Response<IsSuccessResponse> sResponse) {
                        AppUtils.dismissProgressDialog();
                        if (apiManager.isSuccessful(sResponse)) {
                            if (sResponse.body() != null) {
                                if (sResponse.body().isSuccess()) {
                                    setResult(Activity.RESULT_OK);
                                    onBackPressed();
                                } else {
                                    AppUtils.showErrorCodeToast(sResponse.body().getErrorCode(), FeedbackActivity.this);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Called from the submitFeedback reply with the payment method id and client secret. The SDK
     * starts the confirmation flow, which may show 3-D Secure screens, and its outcome is
     * delivered to onActivityResult. The progress dialog stays open until then.
     */
    public void confirmPayment(IsSuccessResponse response) {
        // Handle the card payment
        configurePaymentKeys(response.getPaymentKeyId());
        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams
                .createWithPaymentMethodId(response.getPaymentMethod(),
                        response.getClientSecret());

        paymentClient.confirmPayment(FeedbackActivity.this, params);
    }

    protected void bindViews() {
        tipPromptView = (CustomFontTextView) findViewById(R.id.tvProviderNameFeedback1);
        tipOneBox = (CustomFontCheckBoxMetroPoils) findViewById(R.id.cbTipOne);
        tipTwoBox = (CustomFontCheckBoxMetroPoils) findViewById(R.id.cbTipTwo);
        tipFiveBox = (CustomFontCheckBoxMetroPoils) findViewById(R.id.cbTipFive);


        enterTipLabel = (CustomFontTextViewMedium) findViewById(R.id.tvEnterTip);
        tipInput = (CustomFontEditTextViewMeduim) findViewById(R.id.etEnterTip);
        noTipLabel = (CustomFontTextViewMedium) findViewById(R.id.tvDoNotLeaveTip);
        providerImage = (ImageView) findViewById(R.id.ivProviderImageFeedback);
        providerNameView = (CustomFontTextView) findViewById(R.id.tvProviderNameFeedback);
        ratingBar = (RatingBar) findViewById(R.id.ratingBarFeedback);
        reviewInput = (CustomFontEditTextView) findViewById(R.id.etFeedbackReview);
        submitButton = (CustomFontButton) findViewById(R.id.btnSubmitFeedback);


    }

    protected void setListeners() {
        // Clicks on the submit button, the three tip boxes and the two tip labels all go to this
        // activity's onClick. The Done key on the review field goes to onEditorAction.
        submitButton.setOnClickListener(this);
        reviewInput.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FeedbackActivity.this.ratingBar.setRating(rating);
            }
        });

        tipOneBox.setOnClickListener(this);
        tipTwoBox.setOnClickListener(this);
        tipFiveBox.setOnClickListener(this);
        enterTipLabel.setOnClickListener(this);
        noTipLabel.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.showToast("this is called", FeedbackActivity.this);
        // No payment has been started yet, so the Stripe client does not exist and there is
        // nothing for it to handle.
        if (paymentClient == null) {
            return;
        }
        // Handle the result of stripe.confirmPayment
        paymentClient.onPaymentResult(requestCode, data,
                new ApiResultCallback<PaymentIntentResult>() {
                    @Override
                    public void onSuccess(PaymentIntentResult result) {
                        AppUtils.dismissProgressDialog();
                        StripeIntent.Status status = result.getIntent().getStatus();

                        if (status == StripeIntent.Status.Succeeded
                                || status == StripeIntent.Status.RequiresCapture) {
                            payTip();
                        } else if (status == StripeIntent.Status.Canceled) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(getString(R.string.error_payment_cancel),
                                    FeedbackActivity.this);

                        } else if (status == StripeIntent.Status.Processing) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(getString(R.string.error_payment_processing),
                                    FeedbackActivity.this);

                        } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(getString(R.string.error_payment_auth),
                                    FeedbackActivity.this);

                        } else if (status == StripeIntent.Status.RequiresAction
                                || status == StripeIntent.Status.RequiresConfirmation) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(getString(R.string.error_payment_action),
                                    FeedbackActivity.this);

                        } else {
                            AppUtils.dismissProgressDialog();
                        }


                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed result shows the exception's own message and keeps the screen
                        // open.
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(e.getMessage(),
                                FeedbackActivity.this);

                    }
                });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        double tip;
        switch (v.getId()) {
            case R.id.btnSubmitFeedback:
                submitIfValid();
                return;
            case R.id.cbTipOne:
                selectTipOption(R.id.cbTipOne);
                tip = 1;
                break;
            case R.id.cbTipTwo:
                selectTipOption(R.id.cbTipTwo);
                tip = 2;
                break;
            case R.id.cbTipFive:
                selectTipOption(R.id.cbTipFive);
                tip = 5;
                break;
            case R.id.tvDoNotLeaveTip:
                // 0 matches no box id, so all three boxes are unchecked and a tip of 0 is sent.
                selectTipOption(0);
                tip = 0;
                break;
            case R.id.tvEnterTip:
                // The custom field is shown after selectTipOption has hidden it. The boxes are
                // cleared, and tipAmount keeps its last value until submitFeedback reads the
                // field.
                selectTipOption(0);
                tipInput.setVisibility(View.VISIBLE);
                tipInput.requestFocus();
                return;
            default:
                return;
        }
        tipAmount = tip;
    }

    /**
     * Checks the box whose view id equals optionId, unchecks the others and always hides the
     * custom tip field. The one-box branch returns early because it has already set all three
     * boxes. Every other path falls through to the final line, which unchecks the one box.
     */
    private void selectTipOption(int optionId) {
        tipInput.setVisibility(View.INVISIBLE);
        if (tipFiveBox.getId() == optionId) {
            tipFiveBox.setChecked(true);
            tipTwoBox.setChecked(false);
        } else if (tipOneBox.getId() == optionId) {
            tipFiveBox.setChecked(false);
            tipTwoBox.setChecked(false);
            tipOneBox.setChecked(true);
            return;
        } else if (tipTwoBox.getId() == optionId) {
            tipFiveBox.setChecked(false);
            tipTwoBox.setChecked(true);
        } else {
            tipFiveBox.setChecked(false);
            tipTwoBox.setChecked(false);
        }
        tipOneBox.setChecked(false);
    }


    /**
     * The checks run in order, so a missing rating is reported before a missing custom tip, and
     * only one toast shows. Example: a rating of 4 with the custom field visible but empty shows
     * the enter-tip message and sends nothing.
     */
    private void submitIfValid() {
        String msg = null;
        if (ratingBar.getRating() == 0.0f) {
            msg = getResources().getString(R.string.msg_plz_give_rating);
        } else if (tipInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tipInput.getText())) {
            msg = getResources().getString(R.string.msg_plz_enter_tip);
        }
        if (msg != null) {
            AppUtils.showToast(msg, FeedbackActivity.this);
        } else {
            submitFeedback();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_feedback));
        bindViews();
        setListeners();
        bindStore();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.etFeedbackReview:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitIfValid();
                    return true;
                }
        }
        return false;
    }
}
