/*
 * Collects a star rating, a written review and, for a delivery provider, a tip, then posts them to
 * the server through Retrofit. The host OrderCompleteActivity supplies the session, the order id
 * and what is being rated: an active order's provider, a provider passed on its own, or a store.
 * onCreate captures the host, onCreateView binds the views, and onActivityCreated wires the
 * listeners and fills the header. Tip clicks update tipAmount and the checkbox states. The submit
 * button or the keyboard's Done action goes through validateAndSubmit to submitFeedback, whose
 * callback either hands the response to the activity for payment confirmation or leaves the screen
 * with RESULT_OK.
 */
package com.allavik.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.goeat.user.R;
import com.allavik.OrderCompleteActivity;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontCheckBoxMetroPoils;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontEditTextViewMeduim;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewMedium;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private CustomFontTextView providerName, tipLabel;
    private ImageView providerImage;
    private RatingBar ratingBar;
    private CustomFontTextViewMedium noTipButton, enterTipButton;
    private CustomFontCheckBoxMetroPoils tipTwoBox, tipFiveBox, tipOneBox;
    private CustomFontEditTextViewMeduim tipEditText;
    private CustomFontButton submitButton;
    private CustomFontEditTextView reviewEditText;
    private LinearLayout tipLayout;
    /**
     * Set in onCreate by casting the host. Every other method reads session, order and subject
     * data from it, so the fragment works only inside OrderCompleteActivity.
     */
    private OrderCompleteActivity activity;
    /**
     * Starts at 2, the same amount a cbTipTwo click sets, so provider feedback submitted without
     * touching any tip option sends 2. Option clicks overwrite it, and submitFeedback replaces it
     * with the parsed custom entry when the tip field is visible.
     */
    private double tipAmount = 2;

    public FeedbackFragment() {
    }

    /**
     * Builds the JSON body and picks the endpoint from activity.store: null means provider
     * feedback with a tip, otherwise store feedback with no tip key. The progress dialog is shown
     * first, so every path that returns early has to dismiss it.
     */
    private void submitFeedback() {
        AppUtils.showProgressDialog(activity, false);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("server_token", activity.sessionManager.getSessionToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("order_id", activity.orderId);

            Call<IsSuccessResponse> setFeedback = null;
            if (activity.store == null) {
                jsonObject.put("user_rating_to_provider", ratingBar.getRating());
                jsonObject.put("user_review_to_provider", reviewEditText.getText().toString());
                // A visible tip field means the user chose a custom amount. validateAndSubmit only
                // checks that it is non-empty, so non-numeric text such as "." lands in the catch,
                // which hides the dialog and aborts before any request is built. Input "3.50"
                // gives a tipAmount of 3.5.
                if (tipEditText.getVisibility() == View.VISIBLE) {
                    try {
                        tipAmount = Double.parseDouble(tipEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_tip), activity);
                        return;
                    }
                }
                // Always sent on the provider path, including 0 after the no-tip option.
                jsonObject.put("tip_amount", tipAmount);
                setFeedback = apiInterface.setFeedbackProvider(ApiClient.createJsonBody(jsonObject));
            } else {
                jsonObject.put("user_rating_to_store", ratingBar.getRating());
                jsonObject.put("user_review_to_store", reviewEditText.getText().toString());
                setFeedback = apiInterface.setFeedbackStore(ApiClient.createJsonBody(jsonObject));
            }
            // The session token is kept out of the log
            JSONObject logParams = new JSONObject(jsonObject.toString());
            // The token is removed from a reparsed copy, so the jsonObject already turned into the
            // request body keeps it.
            logParams.remove("server_token");
            AppLog.logInfo("FEED_BACK_PARAM", logParams.toString());

            // The request runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, so they can touch views and the activity directly.
            setFeedback.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    // A transport failure only logs and hides the dialog. The screen stays open,
                    // so the user can submit again.
                    AppLog.logException(OrderCompleteActivity.class.getName(), t);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // The body is read only when activity.apiManager accepts the response.
                    if (activity.apiManager.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            AppUtils.showMessageCodeToast(response.body().getMessage(), activity);

                            // A non-empty client secret hands the whole body to
                            // activity.confirmPayment and returns, so the dialog is not dismissed
                            // here.
                            if (!TextUtils.isEmpty(response.body().getClientSecret())) {
                                activity.confirmPayment(response.body());
                                return;
                            } else {
                                AppUtils.dismissProgressDialog();
                                // The result is set before onBackPressed, so it is in place when
                                // the activity is left. HistoryDetailFragment hides its rating
                                // button when it receives RESULT_OK.
                                activity.setResult(Activity.RESULT_OK);
                                activity.onBackPressed();
                            }
                        } else {
                            // When the server reports failure, its error code is shown as a toast
                            // and the screen stays open.
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                        }
                        AppUtils.dismissProgressDialog();
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.logError(OrderCompleteActivity.class.getName(), e);
        }
    }

    /**
     * Chooses the header from the host's three fields. Only an activeOrder alone or a provider
     * alone shows the tip layout. The else branch covers every other combination and reads
     * activity.store, so it expects a store to be set. In that branch the tip layout keeps
     * whatever visibility the layout file gives it.
     */
    private void updateHeader() {

        if (activity.activeOrder != null && activity.provider == null && activity.store == null) {
            // Provider of an active order, with tip options
            tipLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load("https://images.example/" + activity.activeOrder.getProviderImage()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .into(providerImage);
            providerName.setText(String.format("%s %s", activity.activeOrder.getProviderFirstName(), activity.activeOrder.getProviderLastName()));
            providerName.setText(String.format("%s %s", activity.activeOrder.getProviderFirstName(), activity.activeOrder.getProviderLastName()));
            tipLabel.setText("Leave " + activity.activeOrder.getProviderFirstName() + " " + activity.activeOrder.getProviderLastName() + " a tip");


        } else if (activity.provider != null && activity.activeOrder == null && activity.store == null) {
            // Provider passed on its own, with tip options
            tipLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load("https://images.example/" + activity.provider.getImageUrl()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .into(providerImage);
            providerName.setText(String.format("%s %s", activity.provider.getFirstName(), activity.provider.getLastName()));
            tipLabel.setText("Leave " + activity.provider.getFirstName() + " " + activity.provider.getLastName() + " a tip");


        } else {
            // Store feedback, no tip
            GlideApp.with(this)
                    .load("https://images.example/" + activity.store.getImageUrl()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .into(providerImage);
            providerName.setText(activity.store.getName());

        }

    }

    /**
     * Makes the three tip checkboxes behave like a radio group. The matching box is checked with
     * white text, and the others are unchecked with heading-coloured text. Any id that matches
     * none of them, such as the 0 passed by the enter-tip and no-tip buttons, clears all three.
     * The custom tip field is always hidden first.
     */
    private void selectTipOption(int id) {
        tipEditText.setVisibility(View.INVISIBLE);
        if (tipFiveBox.getId() == id) {
            tipFiveBox.setChecked(true);
            tipTwoBox.setChecked(false);
            tipOneBox.setChecked(false);
            tipFiveBox.setTextColor(getResources().getColor(R.color.color_white));
            tipTwoBox.setTextColor(getResources().getColor(R.color.color_app_headings));
            tipOneBox.setTextColor(getResources().getColor(R.color.color_app_headings));
        } else if (tipOneBox.getId() == id) {
            tipFiveBox.setChecked(false);
            tipTwoBox.setChecked(false);
            tipOneBox.setChecked(true);
            tipFiveBox.setTextColor(getResources().getColor(R.color.color_app_headings));
            tipTwoBox.setTextColor(getResources().getColor(R.color.color_app_headings));
            tipOneBox.setTextColor(getResources().getColor(R.color.color_white));
        } else if (tipTwoBox.getId() == id) {
            tipFiveBox.setChecked(false);
            tipTwoBox.setChecked(true);
            tipOneBox.setChecked(false);
            tipFiveBox.setTextColor(getResources().getColor(R.color.color_app_headings));
            tipTwoBox.setTextColor(getResources().getColor(R.color.color_white));
            tipOneBox.setTextColor(getResources().getColor(R.color.color_app_headings));
        } else {
            tipFiveBox.setChecked(false);
            tipTwoBox.setChecked(false);
            tipOneBox.setChecked(false);
            tipFiveBox.setTextColor(getResources().getColor(R.color.color_app_headings));
            tipTwoBox.setTextColor(getResources().getColor(R.color.color_app_headings));
            tipOneBox.setTextColor(getResources().getColor(R.color.color_app_headings));
        }
    }


    /**
     * Runs after onCreateView has bound every view and onCreate has set activity; updateHeader
     * needs both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        submitButton.setOnClickListener(this);
        reviewEditText.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FeedbackFragment.this.ratingBar.setRating(rating);
            }
        });

        // The tip boxes and both tip buttons share this fragment's onClick, which switches on the
        // view id.
        tipOneBox.setOnClickListener(this);
        tipTwoBox.setOnClickListener(this);
        tipFiveBox.setOnClickListener(this);
        enterTipButton.setOnClickListener(this);
        noTipButton.setOnClickListener(this);

        updateHeader();
    }

    /**
     * A rating of 0 blocks submission first. The tip check applies only while the custom tip field
     * is visible, so preset, no-tip and store feedback skip it.
     */
    private void validateAndSubmit() {
        if (ratingBar.getRating() == 0) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_give_rating), activity);
        } else if (tipEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(
                tipEditText.getText())) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_tip), activity);
        } else {
            submitFeedback();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmitFeedback:
                validateAndSubmit();
                break;
            case R.id.tvEnterTip:
                // selectTipOption hides the tip field, so it must run before the field is made
                // visible again, or the custom entry would never appear. tipAmount is left
                // unchanged because submitFeedback parses the typed value.
                selectTipOption(0);
                tipEditText.setVisibility(View.VISIBLE);
                tipEditText.requestFocus();
                break;
            case R.id.tvDoNotLeaveTip:
                // Sets 0 and clears all boxes. The tip field is hidden too, so submitFeedback
                // sends this 0 instead of parsing text.
                tipAmount = 0;
                selectTipOption(0);
                break;
            case R.id.cbTipOne:
                // Each preset records its amount before updating the boxes, so the value sent
                // always matches the last option tapped.
                tipAmount = 1;
                selectTipOption(R.id.cbTipOne);
                break;
            case R.id.cbTipTwo:
                tipAmount = 2;
                selectTipOption(R.id.cbTipTwo);
                break;
            case R.id.cbTipFive:
                tipAmount = 5;
                selectTipOption(R.id.cbTipFive);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host is any other activity.
        activity = (OrderCompleteActivity) getActivity();
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_feedback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // tvProviderNameFeedback1 holds the "Leave ... a tip" label, separate from the provider
        // name view.
        tipLabel = (CustomFontTextView) rootView.findViewById(R.id.tvProviderNameFeedback1);
        tipLayout = (LinearLayout) rootView.findViewById(R.id.llTip);
        tipOneBox = (CustomFontCheckBoxMetroPoils) rootView.findViewById(R.id.cbTipOne);
        tipTwoBox = (CustomFontCheckBoxMetroPoils) rootView.findViewById(R.id.cbTipTwo);
        tipFiveBox = (CustomFontCheckBoxMetroPoils) rootView.findViewById(R.id.cbTipFive);
        enterTipButton = (CustomFontTextViewMedium) rootView.findViewById(R.id.tvEnterTip);
        tipEditText = (CustomFontEditTextViewMeduim) rootView.findViewById(R.id.etEnterTip);
        noTipButton = (CustomFontTextViewMedium) rootView.findViewById(R.id.tvDoNotLeaveTip);

        providerImage = (ImageView) rootView.findViewById(R.id.ivProviderImageFeedback);
        providerName = (CustomFontTextView) rootView.findViewById(R.id.tvProviderNameFeedback);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBarFeedback);
        reviewEditText = (CustomFontEditTextView) rootView.findViewById(R.id.etFeedbackReview);
        submitButton = (CustomFontButton) rootView.findViewById(R.id.btnSubmitFeedback);


        return rootView;
    }

    /**
     * Done on the review field submits just as the button does. Returning true consumes that
     * action. Any other field or action returns false and gets the default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (textView.getId() == R.id.etFeedbackReview) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndSubmit();
                return true;
            }
        }

        return false;
    }
}
