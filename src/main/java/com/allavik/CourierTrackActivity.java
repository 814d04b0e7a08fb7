/*
 * Shows the delivery progress of one order and lets the user act on it. The order comes from the
 * intent extras, either as a parcelable or as push JSON. On every resume, and whenever
 * BaseActivity reports a status change, the order id is posted to the active-order endpoint. The
 * reply is kept in activeOrder and drives the step icons, the estimated time, the visibility of
 * the code buttons and the per-step dates. Clicks on the steps open other screens, show
 * confirmation codes or open a cancel dialog. The status listener is registered in onResume and
 * cleared in onStop.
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

public class CourierTrackActivity extends BaseActivity implements BaseActivity.OrderStatusListener {

    /**
     * Set by loadOrderFromIntent and stays null when the intent carries no extras; in that case no
     * fetch is made and back opens home instead.
     */
    public Order order;
    private ImageView acceptedIcon, doorstepIcon;
    private ImageView preparedIcon, onWayIcon;
    private LinearLayout preparedLayout, onWayLayout, doorstepLayout;
    private LinearLayout acceptedLayout;
    private CustomFontTextView orderNumberView, estTimeView;

    private CustomFontTextView acceptedDateView, acceptedTimeView;
    private CustomFontTextView readyDateView, readyTimeView;
    private CustomFontTextView onTheWayDateView, onTheWayTimeView;
    private CustomFontTextView orderReceiveDateView, orderReceiveTimeView;

    private TextView viewDetailView;
    private CustomAlertDialog confirmationDialog;
    /**
     * Holds the code most recently passed to showConfirmationDialog, so that shareConfirmationCode
     * can read it after the dialog is dismissed.
     */
    private String dialogCode;
    private CustomFontTextView getPickupCodeView;
    private Dialog cancelDialog;
    /**
     * Written by the first two radio buttons, or by the Others text at confirm time; the dialog's
     * left button resets it to empty.
     */
    private String cancelReason;

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Posts the session token, user id, order id, the fixed order_status 101 and the reason. A
     * JSONException is only logged, and the request is still sent with whatever keys were added.
     * When the body reports success the screen goes back through onBackPressed; otherwise the
     * reply's error code is shown as a toast.
     */
    private void cancelOrder(String reason) {
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("server_token", sessionManager.getServerToken());
            json.put("user_id", sessionManager.getUserId());
            json.put("order_id", order.getId());
            json.put("order_status", 101);
            json.put("cancel_reason", reason);
        } catch (JSONException e) {
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> call = apiService.cancelOrder(ApiClient.createJsonBody(json));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                // The progress dialog is dismissed inside this branch, after apiManager accepts
                // the response.
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        onBackPressed();
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CourierTrackActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("ORDER_TRACK_ACTIVITY", t);
            }
        });
    }

    /**
     * Each if block handles its own set of statuses and none overlap, so at most one block
     * repaints icons; any other value leaves the icons as they were. For example, 19 gives
     * checkmarks on accepted, prepared and on-the-way, and a red dot on doorstep. It reads
     * activeOrder for the time, so activeOrder must be assigned before this runs.
     */
    private void updateStatusIcons(int status) {
        // This group puts a red dot on accepted and a black dot on prepared, and leaves the
        // on-the-way and doorstep icons untouched.
        if (status == 9 || status == 109 || status == 111 || status == 112) {
            acceptedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
            preparedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.black_dot, null));
        }

        // Order is accepted
        if (status == 11 || status == 13 || status == 15) {
            acceptedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            preparedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
        }

        // Order is in ready state
        if (status == 17) {
            acceptedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            preparedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            onWayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
        }

        // Order is in Transit
        if (status == 19) {
            acceptedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            preparedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            onWayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            doorstepIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_dot, null));
        }

        // Order in arrived state
        if (status == 21) {
            acceptedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            preparedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            onWayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            doorstepIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
        }

        // Order is completed
        if (status == 25) {
            acceptedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            preparedIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            onWayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));
            doorstepIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmark, null));

            // Status 25 also starts the completion screen, with both its invoice and home flags
            // set to true.
            openOrderComplete(true, true);
        }

        // For 17, 19, 21 and 23 only the delivery minutes are shown. Any other status adds the
        // total time, so a total of 20 and a delivery of 15 show 35 for status 11 but 15 for
        // status 19.
        if (status == 17 ||
                status == 19 ||
                status == 21 ||
                status == 23) {
            estTimeView.setText(AppUtils.formatDurationText(activeOrder.getEstimatedTimeForDeliveryInMin()));
        } else {
            estTimeView.setText(AppUtils.formatDurationText(activeOrder.getTotalTime() + activeOrder.getEstimatedTimeForDeliveryInMin()));
        }
    }

    /**
     * The last successful status reply. It is null until the first one arrives, and every click
     * path except the prepared row depends on it.
     */
    private ActiveOrderResponse activeOrder;

    /**
     * Joins the delivery status details and then the order status details into one list, and
     * writes each entry's date into the row its status maps to. When two entries map to the same
     * row, the later one wins, so an order-status entry overrides a delivery-status entry. Both
     * lists must be non-null, because addAll throws on null.
     */
    private void showStatusDates(ActiveOrderResponse activeOrder) {
        List<Status> statuses = new ArrayList<>();
        statuses.addAll(activeOrder.getDeliveryStatusDetails());
        statuses.addAll(activeOrder.getOrderStatusDetails());

        int status = activeOrder.getDeliveryStatus();

        if (status == 9 ||
                status == 109 ||
                status == 111 ||
                status == 112) {
            // Only the accepted row is cleared here; the ready, on-the-way and received rows keep
            // whatever text they already hold.
            acceptedDateView.setText("");
            acceptedTimeView.setText("");
        } else {

            for (Status orderStatus : statuses) {

                CustomFontTextView dateView = null, timeView = null;

                if (11 == orderStatus.getStatus()) {
                    dateView = acceptedDateView;
                    timeView = acceptedTimeView;
                } else if (17 == orderStatus.getStatus()) {
                    dateView = readyDateView;
                    timeView = readyTimeView;
                } else if (19 == orderStatus.getStatus()) {
                    dateView = onTheWayDateView;
                    timeView = onTheWayTimeView;
                } else if (21 == orderStatus.getStatus() ||
                        23 == orderStatus.getStatus()) {
                    dateView = orderReceiveDateView;
                    timeView = orderReceiveTimeView;
                } else {
                    // Skipping here keeps setDateTimeViews from being called with null views for
                    // statuses that have no row.
                    continue;
                }
                setDateTimeViews(dateView, timeView, orderStatus.getDate());
            }
        }
    }

    @Override
    public void onOrderStatusChanged() {
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            fetchOrderStatus(order.getId());
        }
    }

    /**
     * The parcelable "order" extra is used first. Otherwise the push_data1 string is mapped with
     * Gson into PushDataResponse, and a minimal Order is built that holds only the id and the
     * store name. With no extras at all, order stays null.
     */
    private void loadOrderFromIntent() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("order") != null) {
                order = getIntent().getExtras().getParcelable("order");
            } else {
                String data = getIntent().getExtras().getString("push_data1");
                // The push path needs push_data1 to hold JSON that Gson can map to
                // PushDataResponse.
                PushDataResponse pushDataResponse = new com.google.gson.Gson().fromJson(data, PushDataResponse.class);
                order = new Order();
                order.setId(pushDataResponse.getOrderId());
                order.setStoreName(pushDataResponse.getStoreName());
            }
        }
    }

    /**
     * Posts the order id with the session token and user id, and refreshes every view from the
     * reply. activeOrder is only assigned on a successful reply, and the click handlers that read
     * it do nothing until one has arrived.
     */
    private void fetchOrderStatus(String orderId) {
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("server_token", sessionManager.getServerToken());
            json.put("user_id", sessionManager.getUserId());
            json.put("order_id", orderId);
        } catch (JSONException e) {
            AppLog.logException("ORDER_TRACK_ACTIVITY", e);
        }
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ActiveOrderResponse> call = apiService.getActiveOrderStatus(ApiClient.createJsonBody(json));
        call.enqueue(new Callback<ActiveOrderResponse>() {
            @Override
            public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        AppLog.logInfo("ORDER_STATUS", ApiClient.toJson(response.body()));
                        // Assigned before updateStatusIcons runs, because that method reads
                        // activeOrder for the estimated time.
                        activeOrder = response.body();
                        // Joins the resource text with " #" and the unique id; a resource of
                        // "Order" and id 1024 give "Order #1024".
                        String orderNumberText = getResources().getString(R.string.text_order_number) + " #" + activeOrder.getUniqueId();
                        orderNumberView.setText(orderNumberText);

                        int status = activeOrder.getDeliveryStatus();
                        updateStatusIcons(status);
                        // Argument order is pickup flag, then delivery-code flag, then pickup-code
                        // flag, matching updateVisibility's parameters.
                        updateVisibility(
                                activeOrder.isUserPickUpOrder(),
                                activeOrder.isConfirmationCodeRequiredAtCompleteDelivery(),
                                activeOrder.isConfirmationCodeRequiredAtPickupDelivery());
                        showStatusDates(activeOrder);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CourierTrackActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("ORDER_TRACK_ACTIVITY", t);
            }
        });
    }

    /**
     * Passes the status reply under "order" and the id string under "order_id". It reads
     * activeOrder, so it is only reached after a successful fetch.
     */
    private void openOrderComplete(boolean showInvoice, boolean goToHome) {
        Intent intentButtonAction = new Intent(this, OrderCompleteActivity.class);
        intentButtonAction.putExtra("order", activeOrder);
        intentButtonAction.putExtra("order_id", order.getId());
        intentButtonAction.putExtra("GO_TO_INVOICE", showInvoice);
        intentButtonAction.putExtra("GO_TO_HOME", goToHome);
        startActivity(intentButtonAction);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the Order from the intent, not the status reply, which is why onClick lets the
     * prepared row through before any reply has arrived.
     */
    private void openOrderPrepared() {
        Intent intentButtonAction = new Intent(this, OrderPreparedActivity.class);
        intentButtonAction.putExtra("order", order);
        startActivity(intentButtonAction);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Unlike openOrderComplete, the "order_id" extra here carries the Order object itself, while
     * "order" carries the status reply.
     */
    private void openProviderTrack() {
        Intent intentButtonAction = new Intent(this, ProviderTrackActivity.class);
        intentButtonAction.putExtra("order", activeOrder);
        intentButtonAction.putExtra("order_id", order);
        startActivity(intentButtonAction);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A new dialog is built only when none is currently showing, so repeated taps do not stack
     * dialogs. The first two reasons use the radio labels. "Others" reveals a text field that is
     * read only when confirm is pressed. Confirm needs a non-empty reason, otherwise it shows a
     * toast and keeps the dialog open.
     */
    private void showCancelDialog(boolean showCharge) {
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            cancelDialog = new Dialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setContentView(R.layout.dialog_cancel_order);
            CustomFontTextView tvCharge = cancelDialog.findViewById(R.id.tvCharge);
            CustomFontTextView tvCancelMessage = cancelDialog.findViewById(R.id.tvCancelMessage);
            RadioButton rbReasonOne = cancelDialog.findViewById(R.id.rbReasonOne);
            RadioButton rbReasonTwo = cancelDialog.findViewById(R.id.rbReasonTwo);
            RadioButton rbReasonOthers = cancelDialog.findViewById(R.id.rbReasonOthers);
            RadioGroup radioGroup = cancelDialog.findViewById(R.id.radioGroup);
            final CustomFontEditTextView etOthersReason = cancelDialog.findViewById(R.id.etOthersReason);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing "Others" does not clear a reason picked earlier from the first two
                    // buttons; the text field overwrites it at confirm time.
                    switch (checkedId) {
                        case R.id.rbReasonOne:
                            etOthersReason.setVisibility(View.GONE);
                            cancelReason = rbReasonOne.getText().toString();
                            break;
                        case R.id.rbReasonTwo:
                            etOthersReason.setVisibility(View.GONE);
                            cancelReason = rbReasonTwo.getText().toString();
                            break;
                        case R.id.rbReasonOthers:
                            etOthersReason.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            cancelDialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbReasonOthers.isChecked()) {
                        // Read at confirm time, so the text typed last is what gets sent.
                        cancelReason = etOthersReason.getText().toString();
                    }

                    // Cancelling is sent before the dismiss; cancelOrder shows its own progress
                    // dialog and handles the reply.
                    if (!TextUtils.isEmpty(cancelReason)) {
                        cancelOrder(cancelReason);
                        cancelDialog.dismiss();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), CourierTrackActivity.this);
                    }
                }
            });
            cancelDialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    // Clearing the reason keeps an old choice from being reused the next time the
                    // dialog opens.
                    cancelReason = "";
                }
            });
            // Widens the dialog to the full screen width, and setCancelable(false) keeps back or
            // outside taps from closing it, so only the two buttons end it.
            cancelDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            cancelDialog.setCancelable(false);
            cancelDialog.show();

            if (showCharge) {
                // The currency text is directly followed by the charge value, with no space
                // between them. The charge text and its message only appear when showCharge is
                // true.
                tvCharge.setText(activeOrder.getCurrency() + activeOrder.getOrderCancellationCharge());
                tvCharge.setVisibility(View.VISIBLE);
                tvCancelMessage.setVisibility(View.VISIBLE);
            } else {
                tvCancelMessage.setVisibility(View.GONE);
                tvCharge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new dialog only when none is showing, and stores the code first so that the share
     * button can read dialogCode. Both buttons dismiss the dialog; the right one then opens the
     * share chooser.
     */
    private void showConfirmationDialog(String code) {
        if (confirmationDialog == null || !confirmationDialog.isShowing()) {
            dialogCode = code;
            confirmationDialog = new CustomAlertDialog(this,
                    getResources().getString(R.string.text_confirmation_code),
                    code,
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
    }

    /**
     * Parses the server date with apiManager.utcFormat and shows it as "MMM dd" in the US locale,
     * such as "Mar 05", with the time in apiManager.timeFormat. The views are made visible only
     * after parsing succeeds. A ParseException is logged and leaves both views as they were.
     */
    private void setDateTimeViews(CustomFontTextView dateView, CustomFontTextView timeView, String date) {
        try {
            SimpleDateFormat sdft = new SimpleDateFormat("MMM dd", Locale.US);
            Date origDate = apiManager.utcFormat.parse(date);
            dateView.setText(sdft.format(origDate));
            timeView.setText(apiManager.timeFormat.format(origDate));
            dateView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            AppLog.logError(OrderTrackActivity.class.getSimpleName(), e);
        }
    }

    /**
     * This shares the code shown in the confirmation dialog, after the prefix text and a single space.
     */
    private void shareConfirmationCode() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_delivery_confirm_code_is) +
                " " + dialogCode);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.msg_share_confirmation_code)));
    }


    /**
     * With an order loaded, this is a normal back with a slide-out animation; without one, it
     * opens home through openHome. A successful cancel also returns through here.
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
    public void onClick(View view) {
        String confirmationCode;
        if (activeOrder == null && view.getId() != R.id.llOrderPrepared) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvGetCode:
                confirmationCode = activeOrder.getConfirmationCode();
                showConfirmationDialog(confirmationCode);
                break;
            case R.id.llOrderOnWay:
                int status = activeOrder.getDeliveryStatus();
                // The tracking screen opens only for statuses 19, 21 and 25; any other status
                // shows the not-in-transit toast.
                if (status == 19 ||
                        status == 21 ||
                        status == 25) {
                    openProviderTrack();
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_order_not_transit_at), this);
                }
                break;
            case R.id.llOrderPrepared:
                openOrderPrepared();
                break;
            case R.id.llOrderAccepted:
                // The charge is shown in the cancel dialog only when the cancellation charge is
                // above zero.
                showCancelDialog(activeOrder.getOrderCancellationCharge() > 0);
                break;
            case R.id.tvGetPickupCode:
                // Uses the same dialog as the delivery code, so dialogCode holds whichever code
                // was opened last.
                confirmationCode = activeOrder.getConfirmationCodeForPickUpDelivery();
                showConfirmationDialog(confirmationCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_track);
        initToolbar();
        setToolbarTitle(getString(R.string.text_courier_track));
        bindViews();
        setClickListeners();
        loadOrderFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOrderStatusListener(this);
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            fetchOrderStatus(order.getId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        setOrderStatusListener(null);
    }

    /**
     * Caches the view references from activity_courier_track; findViewById returns null for an id
     * missing from that layout, and later calls on that field would then fail.
     */
    protected void bindViews() {
        orderNumberView = findViewById(R.id.tvOrderNumber);
        acceptedIcon = findViewById(R.id.ivOrderAccepted);
        preparedIcon = findViewById(R.id.ivOrderPrepared);
        onWayIcon = findViewById(R.id.ivOrderOnWay);
        doorstepIcon = findViewById(R.id.ivOrderOnDoorstep);
        doorstepLayout = findViewById(R.id.llOrderOnDoorstep);
        preparedLayout = findViewById(R.id.llOrderPrepared);
        onWayLayout = findViewById(R.id.llOrderOnWay);
        estTimeView = findViewById(R.id.tvEstTime);
        acceptedLayout = findViewById(R.id.llOrderAccepted);
        acceptedDateView = findViewById(R.id.tvOrderAcceptedDate);
        acceptedTimeView = findViewById(R.id.tvOrderAcceptedTime);
        readyDateView = findViewById(R.id.tvOrderReadyDate);
        readyTimeView = findViewById(R.id.tvOrderReadyTime);
        onTheWayDateView = findViewById(R.id.tvOrderOnTheWayDate);
        onTheWayTimeView = findViewById(R.id.tvOrderOnTheWayTime);
        orderReceiveDateView = findViewById(R.id.tvOrderReceiveDate);
        orderReceiveTimeView = findViewById(R.id.tvOrderReceiveTime);
        viewDetailView = findViewById(R.id.tvViewDetail);
        getPickupCodeView = findViewById(R.id.tvGetPickupCode);
    }

    /**
     * All five views send their clicks to onClick, which tells them apart by view id.
     */
    protected void setClickListeners() {
        findViewById(R.id.tvGetCode).setOnClickListener(this);
        onWayLayout.setOnClickListener(this);
        preparedLayout.setOnClickListener(this);
        acceptedLayout.setOnClickListener(this);
        getPickupCodeView.setOnClickListener(this);
    }

    /**
     * Each code button follows its own flag, and the on-the-way row is hidden when the order is a
     * user pickup; each flag sets both of its states, so a later reply can reverse an earlier one.
     */
    private void updateVisibility(boolean isPickUp, boolean showGetCode, boolean showGetPickupCode) {
        if (showGetCode) {
            findViewById(R.id.tvGetCode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvGetCode).setVisibility(View.GONE);
        }
        if (showGetPickupCode) {
            getPickupCodeView.setVisibility(View.VISIBLE);
        } else {
            getPickupCodeView.setVisibility(View.GONE);
        }
        if (isPickUp) {
            onWayLayout.setVisibility(View.GONE);
        } else {
            onWayLayout.setVisibility(View.VISIBLE);
        }
    }


}
