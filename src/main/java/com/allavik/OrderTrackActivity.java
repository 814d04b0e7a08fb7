/*
 * Tracks one order through four stages, accepted, prepared, on the way and at the doorstep, using
 * a stage icon and a date/time pair for each. The order comes from the "order" extra or, failing
 * that, from the "push_data1" JSON. On every onResume, and whenever BaseActivity reports a status
 * change while this screen is registered (from onResume until onStop), fetchActiveOrderStatus
 * fetches the active status. It stores the response in activeOrder and feeds the higher of the
 * delivery and order statuses to updateStatusUi, then sets the visibility of the code row and the
 * on-way row and fills the timeline. Taps on the stage rows open the cancel dialog, the
 * prepared-items screen or provider tracking, and the code row shows the confirmation code with a
 * share action.
 */
package com.allavik;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.goeat.user.R;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Order;
import com.allavik.models.datamodels.Status;
import com.allavik.models.responsemodels.ActiveOrderResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.PushDataResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackActivity extends BaseActivity
        implements BaseActivity.OrderStatusListener {

    /**
     * Set by loadOrderFromIntent. Its id drives every request, and onBackPressed uses its being
     * null to choose between finishing and going home.
     */
    public Order order;
    private CustomFontTextView orderNumberView, estTimeView,
            acceptedDateView, acceptedTimeView, readyDateView,
            readyTimeView, onWayDateView, onWayTimeView,
            receiveDateView, receiveTimeView;

    private LinearLayout preparedLayout, onWayLayout, doorstepLayout, acceptedLayout;
    private ImageView acceptedImage, preparedImage, onWayImage, doorstepImage;
    /**
     * Kept in a field so that a second tap while the dialog is showing does not stack another one.
     */
    private Dialog cancelDialog;
    /**
     * Holds the reason picked in the cancel dialog, from a radio button or the free-text field.
     * The dialog's left button clears it.
     */
    private String cancelReason;
    private CustomAlertDialog confirmationDialog;
    /**
     * The latest successful active-status response, or null until the first fetch succeeds. The
     * click handlers, the estimated-time text and the screens opened from here read it.
     */
    private ActiveOrderResponse activeOrder;
    private TextView viewDetailView;

    /**
     * Sends order_status 101 together with the reason. On success the screen closes through
     * onBackPressed, and on a non-success body the error-code toast is shown.
     */
    private void cancelOrder(String cancelReason) {

        AppUtils.showProgressDialog(this, false);

        JSONObject json = new JSONObject();
        try {
            json.put("server_token", sessionManager.getServerToken());
            json.put("user_id", sessionManager.getUserId());
            json.put("order_id", order.getId());
            json.put("order_status", 101);
            json.put("cancel_reason", cancelReason);
        } catch (JSONException e) {
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> call = apiInterface.cancelOrder(ApiClient.createJsonBody(json));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLog.logException("ORDER_TRACK_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {

                if (apiManager.isValidResponse(response)) {

                    AppUtils.dismissProgressDialog();

                    if (response.body().isSuccess()) {
                        onBackPressed();
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Each case marks the earlier stages with a checkmark and the current stage with a red dot.
     * For example, 9 checks accepted and dots prepared, and 19 checks three stages and dots the
     * doorstep. Statuses 103 and 104 leave the screen. Any unlisted status, 23 for example,
     * changes no icon but still updates the estimated time below.
     */
    private void updateStatusUi(int status) {
        switch (status) {

            case 1:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
                break;

            case 3:
            case 5:
            case 9:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
                break;

            case 7:
            case 11:
            case 13:
            case 15:
            case 17:
            case 109:
            case 111:
            case 112:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
                break;

            case 19:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                doorstepImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
                break;

            case 21:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                doorstepImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                break;

            case 25:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                doorstepImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
                // Status 25 also opens the completion screen, with both the invoice and home flags
                // set to true.
                openOrderComplete(true, true);
                break;

            case 103:
            case 104:
                onBackPressed();
                break;

            default:
                break;
        }

        // Outside 17, 19, 21 and 23, the estimate is total time plus delivery minutes, so a total
        // of 20 and an estimate of 15 gives formatDurationText(35). For those four statuses only
        // the delivery minutes are shown, 15 in the same case.
        if (status != 17 &&
                status != 19 &&
                status != 21 &&
                status != 23) {
            estTimeView.setText(AppUtils.formatDurationText(activeOrder.getTotalTime() + activeOrder.getEstimatedTimeForDeliveryInMin()));

        } else estTimeView.setText(AppUtils.formatDurationText(activeOrder.getEstimatedTimeForDeliveryInMin()));
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onOrderStatusChanged() {
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            fetchActiveOrderStatus(order.getId());
        }
    }

    /**
     * Delivery statuses are added before order statuses, and each entry with code 3, 7, 19, 21 or
     * 23 writes its date into the matching stage's views. Because later entries overwrite earlier
     * ones, an order-status entry wins over a delivery-status entry with the same code. Codes 21
     * and 23 share the receive views, and other codes are skipped.
     */
    private void updateTimeline(ActiveOrderResponse activeOrder) {

        // merge delivery and store statuses
        List<Status> statusList = new ArrayList<>();
        statusList.addAll(activeOrder.getDeliveryStatusDetails());
        statusList.addAll(activeOrder.getOrderStatusDetails());

        for (Status status : statusList) {
            CustomFontTextView date;
            CustomFontTextView time;

            if (3 == status.getStatus()) {
                date = acceptedDateView;
                time = acceptedTimeView;
            } else if (7 == status.getStatus()) {
                date = readyDateView;
                time = readyTimeView;
            } else if (19 == status.getStatus()) {
                date = onWayDateView;
                time = onWayTimeView;
            } else if (21 == status.getStatus()
                    || 23 == status.getStatus()) {
                date = receiveDateView;
                time = receiveTimeView;
            } else {
                continue;
            }

            setDateTexts(date, time, status.getDate());
        }
    }

    protected void bindViews() {
        orderNumberView = (CustomFontTextView) findViewById(R.id.tvOrderNumber);

        acceptedImage = (ImageView) findViewById(R.id.ivOrderAccepted);
        preparedImage = (ImageView) findViewById(R.id.ivOrderPrepared);
        onWayImage = (ImageView) findViewById(R.id.ivOrderOnWay);
        doorstepImage = (ImageView) findViewById(R.id.ivOrderOnDoorstep);
        doorstepLayout = (LinearLayout) findViewById(R.id.llOrderOnDoorstep);

        preparedLayout = (LinearLayout) findViewById(R.id.llOrderPrepared);
        onWayLayout = (LinearLayout) findViewById(R.id.llOrderOnWay);
        estTimeView = (CustomFontTextView) findViewById(R.id.tvEstTime);

        acceptedLayout = (LinearLayout) findViewById(R.id.llOrderAccepted);
        acceptedDateView = (CustomFontTextView) findViewById(R.id.tvOrderAcceptedDate);
        acceptedTimeView = (CustomFontTextView) findViewById(R.id.tvOrderAcceptedTime);
        readyDateView = (CustomFontTextView) findViewById(R.id.tvOrderReadyDate);
        readyTimeView = (CustomFontTextView) findViewById(R.id.tvOrderReadyTime);
        onWayDateView = (CustomFontTextView) findViewById(R.id.tvOrderOnTheWayDate);
        onWayTimeView = (CustomFontTextView) findViewById(R.id.tvOrderOnTheWayTime);
        receiveDateView = (CustomFontTextView) findViewById(R.id.tvOrderReceiveDate);
        receiveTimeView = (CustomFontTextView) findViewById(R.id.tvOrderReceiveTime);
        viewDetailView = (TextView) findViewById(R.id.tvViewDetail);
    }

    /**
     * order stays null only when the activity started without extras. In that case it opens the
     * home screen instead of finishing back to a caller.
     */
    @Override
    public void onBackPressed() {
        if (order != null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            openHome();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llOrderAccepted:
                if (activeOrder != null) {
                    // The cancel dialog shows its charge lines only when the cancellation charge
                    // is above zero.
                    showCancelDialog(activeOrder.getOrderCancellationCharge() > 0);
                }
                break;

            case R.id.tvGetCode:
                showConfirmationDialog();
                break;

            case R.id.llOrderPrepared:
                openOrderPrepared();
                break;

            case R.id.llOrderOnWay:
                if (activeOrder != null) {
                    // Uses the higher of the two statuses. For example, delivery 19 and order 7
                    // give 19, which opens provider tracking, while a current status of 9 shows
                    // the not-picked-up toast.
                    int currentStatus = activeOrder.getDeliveryStatus() < activeOrder.getOrderStatus() ? activeOrder.getOrderStatus() : activeOrder.getDeliveryStatus();
                    if (currentStatus == 17
                            || currentStatus == 19
                            || currentStatus == 21
                            || currentStatus == 25) {
                        openProviderTrack();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.msg_order_not_pickup_at), this);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track);

        initToolbar();

        bindViews();
        // This must run after bindViews, because it attaches listeners to the bound layouts.
        setupClickListeners();

        loadOrderFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers for status-change callbacks only while the screen is in front. onStop removes
        // the listener, so changes that arrive in the background do not start a fetch.
        setOrderStatusListener(this);

        // Refetches on each resume, so returning from the prepared, tracking or completion screens
        // shows the current status.
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            fetchActiveOrderStatus(order.getId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        setOrderStatusListener(null);
    }

    protected void setupClickListeners() {
        findViewById(R.id.tvGetCode).setOnClickListener(this);
        onWayLayout.setOnClickListener(this);
        preparedLayout.setOnClickListener(this);
        acceptedLayout.setOnClickListener(this);
    }

    /**
     * Prefers the "order" Parcelable. Otherwise it parses "push_data1" with Gson into a bare Order
     * that holds only an id and a store name. With no extras at all, order stays null and the
     * toolbar title is left unset.
     */
    private void loadOrderFromIntent() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("order") != null) {
                order = getIntent().getExtras().getParcelable("order");

            } else {
                String pushData = getIntent().getExtras().getString("push_data1");
                PushDataResponse pushDataResponse = new com.google.gson.Gson().fromJson(pushData, PushDataResponse.class);
                order = new Order();
                order.setId(pushDataResponse.getOrderId());
                order.setStoreName(pushDataResponse.getStoreName());
            }
            setToolbarTitle(order.getStoreName());
        }
    }

    /**
     * The progress dialog is dismissed on failure or on a valid response. On success the steps run
     * in order: store activeOrder, show the unique id, update the stage icons and time, set the
     * pickup and code rows, then fill the timeline.
     */
    private void fetchActiveOrderStatus(String orderId) {

        AppUtils.showProgressDialog(this, false);

        JSONObject json = new JSONObject();
        try {
            json.put("server_token", sessionManager.getServerToken());
            json.put("user_id", sessionManager.getUserId());
            json.put("order_id", orderId);
        } catch (JSONException e) {
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ActiveOrderResponse> call = apiInterface.getActiveOrderStatus(ApiClient.createJsonBody(json));
        call.enqueue(new Callback<ActiveOrderResponse>() {
            @Override
            public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                AppLog.logException("ORDER_TRACK_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                if (apiManager.isValidResponse(response)) {
                    AppUtils.dismissProgressDialog();

                    if (response.body().isSuccess()) {
                        AppLog.logInfo("ORDER_STATUS", ApiClient.toJson(response.body()));

                        // This is assigned before updateStatusUi, which reads its time fields and,
                        // for status 25, passes it on to the completion screen.
                        activeOrder = response.body();

                        orderNumberView.setText(getResources().getString(R.string.text_order_number) + " #" + activeOrder.getUniqueId());

                        // the higher of the delivery and order status is the current one
                        int currentStatus = activeOrder.getDeliveryStatus() < activeOrder.getOrderStatus() ? activeOrder.getOrderStatus() : activeOrder.getDeliveryStatus();
                        updateStatusUi(currentStatus);

                        setPickupVisibility(activeOrder.isUserPickUpOrder(), activeOrder.isConfirmationCodeRequiredAtCompleteDelivery());
                        updateTimeline(activeOrder);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Passes the full active-status response as "order" and the id as "order_id", plus the two
     * flags under GO_TO_INVOICE and GO_TO_HOME.
     */
    private void openOrderComplete(boolean invoice, boolean unbind) {
        Intent intent = new Intent(this, OrderCompleteActivity.class);
        intent.putExtra("order", activeOrder);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("GO_TO_INVOICE", invoice);
        intent.putExtra("GO_TO_HOME", unbind);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openOrderPrepared() {
        Intent intent = new Intent(this, OrderPreparedActivity.class);
        // This passes the Order from the intent. When that Order has no products, as with one
        // built from push data, OrderPreparedActivity fetches the details itself.
        intent.putExtra("order", order);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openProviderTrack() {
        Intent intent = new Intent(this, ProviderTrackActivity.class);
        // The active-status response goes under "order", and the Order object goes under
        // "order_id".
        intent.putExtra("order", activeOrder);
        intent.putExtra("order_id", order);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Returns at once if a cancel dialog is already showing. The dialog is not cancelable, so only
     * its two buttons close it. Confirming with an empty reason shows a toast and keeps the dialog
     * open, and a non-empty reason sends the cancel request and dismisses it.
     */
    private void showCancelDialog(boolean isPaid) {

        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        cancelDialog = new Dialog(this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancel_order);

        TextView paymentMessage = (CustomFontTextView) cancelDialog.findViewById(R.id.tvCharge);
        TextView reasonMessage = (CustomFontTextView) cancelDialog.findViewById(R.id.tvCancelMessage);

        final RadioButton reason1 = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOne);
        final RadioButton reason2 = (RadioButton) cancelDialog.findViewById(R.id.rbReasonTwo);
        final RadioButton reasonOthers = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOthers);
        RadioGroup radioGroup = (RadioGroup) cancelDialog.findViewById(R.id.radioGroup);
        final CustomFontEditTextView othersReason = (CustomFontEditTextView) cancelDialog.findViewById(R.id.etOthersReason);
        // Picking "Others" only reveals the text field and leaves cancelReason unchanged. The
        // confirm handler then reads the typed text into it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbReasonOne:
                        cancelReason = reason1.getText().toString();
                        othersReason.setVisibility(View.GONE);
                        break;

                    case R.id.rbReasonTwo:
                        cancelReason = reason2.getText().toString();
                        othersReason.setVisibility(View.GONE);
                        break;

                    case R.id.rbReasonOthers:
                        othersReason.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        cancelDialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonOthers.isChecked()) {
                    cancelReason = othersReason.getText().toString();
                }

                if (!TextUtils.isEmpty(cancelReason)) {
                    cancelOrder(cancelReason);
                    cancelDialog.dismiss();
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), OrderTrackActivity.this);
                }
            }
        });

        cancelDialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                cancelReason = "";
            }
        });

        // The full-width layout is set before show so that the dialog opens at the width of the
        // screen.
        cancelDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        cancelDialog.setCancelable(false);
        cancelDialog.show();

        if (isPaid) {
            // The charge is shown as the currency sign joined directly to the cancellation charge,
            // with no separator.
            paymentMessage.setText(activeOrder.getCurrency() + activeOrder.getOrderCancellationCharge());
            paymentMessage.setVisibility(View.VISIBLE);
            reasonMessage.setVisibility(View.VISIBLE);
        } else {
            reasonMessage.setVisibility(View.GONE);
            paymentMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns if a confirmation dialog is already open. The right button dismisses it and opens a
     * share chooser for the code, and the left button only dismisses it.
     */
    private void showConfirmationDialog() {

        if (confirmationDialog != null && confirmationDialog.isShowing()) {
            return;
        }

        confirmationDialog = new CustomAlertDialog(this,
                getResources().getString(R.string.text_confirmation_code),
                activeOrder.getConfirmationCode(),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_share)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                dismiss();
                shareConfirmationCode();
            }
        };
        confirmationDialog.show();
    }

    /**
     * Parses with apiManager.utcFormat, then shows "MMM dd" in US locale plus the time in
     * timeFormat. On a parse failure the error is logged and both views keep their previous
     * text and visibility.
     */
    private void setDateTexts(CustomFontTextView view1, CustomFontTextView view2, String mDate) {
        try {
            // A US locale keeps the month abbreviation in English whatever the device language is.
            SimpleDateFormat mFormat = new SimpleDateFormat("MMM dd", Locale.US);
            Date date = apiManager.utcFormat.parse(mDate);
            view1.setText(mFormat.format(date));
            view2.setText(apiManager.timeFormat.format(date));

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            AppLog.logError(OrderTrackActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Sends the confirmation-code message as plain text through the system chooser.
     */
    private void shareConfirmationCode() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_delivery_confirm_code_is) + " " + activeOrder.getConfirmationCode());
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.msg_share_confirmation_code)));
    }

    /**
     * The get-code row is visible only when a confirmation code is required at delivery. Pickup
     * orders hide the on-way row, which also removes its tap target.
     */
    private void setPickupVisibility(boolean isPickupOrder, boolean isCodeRequired) {
        if (isCodeRequired) {
            findViewById(R.id.tvGetCode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvGetCode).setVisibility(View.GONE);
        }

        if (isPickupOrder) {
            onWayLayout.setVisibility(View.GONE);
        } else {
            onWayLayout.setVisibility(View.VISIBLE);
        }
    }
}
