package com.allavik;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.goeat.user.R;
import com.allavik.adapters.InvoiceAdapter;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontCheckBox;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.component.CustomVerificationDialog;
import com.allavik.component.PreDeliverySlotDialog;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartOrder;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.CartUserDetail;
import com.allavik.models.datamodels.OrderPayment;
import com.allavik.models.datamodels.SlotTime;
import com.allavik.models.datamodels.SlotTime_;
import com.allavik.models.datamodels.Specifications;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.datamodels.StoreTime;
import com.allavik.models.datamodels.Vehicle;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.InvoiceResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.OtpResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.ScheduleDateTimePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the promo and tip editor action and the pickup checkbox listener; onClick, overridden
 * further down, receives every view registered here with setOnClickListener(this).
 */
public class CheckoutActivity extends BaseActivity implements TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Contact-confirmation dialog built by showConfirmationDialog; kept so a second call while it
     * is showing returns without building another.
     */
    private Dialog confirmDialog;
    /**
     * One-time-code dialog; while it is showing, showConfirmationDialog and requestOtp both return
     * early.
     */
    private CustomVerificationDialog otpDialog;
    /**
     * Fields inside confirmDialog, looked up again each time that dialog is built and read by its
     * confirm button.
     */
    private CustomFontEditTextView emailInput;
    private CustomFontEditTextView phoneInput;
    private CustomFontEditTextView deliveryAddressInput;
    private CustomFontEditTextView postalCodeInput;
    private CustomFontEditTextView promoCodeInput;
    private ImageView postalLocationButton;
    private ImageView deliveryLocationButton;
    /**
     * Cart totals summed once in populateCheckoutDetails and sent with every invoice request;
     * computeTip also uses totalItemPrice as the base for percentage tips.
     */
    private int totalItemCount = 0;
    private int totalSpecificationCount = 0;
    private double totalItemPrice = 0;
    private double totalSpecificationPrice = 0;
    /**
     * Set true when the booking already holds a postcode, after the user profile reloads, or when
     * the server accepts a changed destination.
     */
    private boolean addressVerified;
    private CustomFontButton placeOrderButton;
    private CustomFontTextViewTitle invoiceTotalView;
    private RecyclerView invoiceRecycler;

    private CustomFontTextView applyPromoView;
    private TextView pickUpOnlyAlertView;
    private CustomFontTextView reopenAtView;
    private CustomFontTextView slotsUnavailableView;
    private ImageView freeShippingIcon;
    private CustomAlertDialog pendingDialog;
    private CustomAlertDialog pickupDialog;
    /**
     * Text for the latest confirmation prompt; loadInvoice sets it from the first vehicle name and
     * goToPayment replaces it before building its dialog.
     */
    private String confirmMessage;
    private CustomFontEditTextView customerNameInput;
    private CustomFontEditTextView customerPhoneInput;
    private CustomFontEditTextView deliveryNoteInput;
    private ImageView confirmDetailButton;
    private CustomFontCheckBox selfDeliveryCheckBox;
    private LinearLayout selfPickupLayout;
    private LinearLayout tipLayout;
    private TextView tip5View;
    private TextView tip10View;
    private TextView tip15View;
    private TextView noTipView;
    private TextView customTipView;
    private EditText tipAmountInput;
    private TextView selectedTipView;
    /**
     * Tip sent with each invoice request, as money; computeTip converts a percentage choice into
     * this amount before it is stored.
     */
    private double tipAmount;
    private boolean optionsLoaded;
    /**
     * Availability of pickup as soon as possible, pickup at all, delivery as soon as possible and
     * scheduled delivery; refreshDeliveryOptions recomputes all four from the store and the
     * layout, validity and closed-message methods read them.
     */
    private boolean pickupAsapAvailable;
    private boolean scheduleDeliveryAvailable;
    private boolean pickupAvailable;
    private boolean deliveryAsapAvailable;

    private LinearLayout aspsLayout;
    private LinearLayout scheduleDateLayout;
    private CustomFontTextView scheduleTitleView;

    private CustomFontCheckBox scheduleCheckBox;
    private CustomFontCheckBox aspsCheckBox;
    private LinearLayout scheduleOrderLayout;
    private CustomFontEditTextView countryCodeInput;
    private CustomFontTextViewTitle scheduleDateView;
    private CustomFontTextViewTitle scheduleTimeView;
    /**
     * Distance and time passed back into loadInvoice when a tip choice changes.
     */
    private double deliveryDistance;
    private int deliveryTime;
    /**
     * Copied from the store on each successful invoice; refreshDeliveryOptions uses inPickUpTime
     * to allow pickup as soon as possible when the store uses pickup slots.
     */
    private boolean inPickUpTime;
    private boolean inDeliveryTime;
    /**
     * Body of the last successful invoice; onPlaceOrderClicked reads its delivery radius and
     * distance unit and returns early while it is null.
     */
    private InvoiceResponse invoiceResponse;
    private OtpResponse otpResponse;
    /**
     * Becomes true once refreshDeliveryOptions has run with a store; before that, toggling pickup
     * in onCheckedChanged creates a fresh schedule.
     */
    private boolean scheduleInitialized;
    /**
     * Store from the latest invoice response; null until the first one arrives, which
     * validateOrderState and onPlaceOrderClicked check for.
     */
    private Store store;
    private AppEventsLogger facebookLogger;
    /**
     * Email and phone typed in the confirmation dialog, held until the server accepts the code,
     * then written to the session by verifyOtp.
     */
    private String pendingEmail;
    private String pendingPhone;
    /**
     * Time string passed to every store-closed check; the first invoice response fills it only
     * while it is empty, and the time picker later replaces it with the schedule's time string.
     */
    private String serverTime;
    /**
     * Slot dialog; showSlotPicker refuses to open another while this one is showing.
     */
    private PreDeliverySlotDialog slotPickerDialog;
    /**
     * Slots offered for the scheduled day; cleared and refilled by showSlotPicker and the time
     * picker, and indexed by the radio id the slot dialog returns.
     */
    private final ArrayList<SlotTime_> availableSlots = new ArrayList<>();
    /**
     * Opening hours from the latest invoice response, replaced as a whole each time so
     * closed-state checks see one consistent set.
     */
    private final List<StoreTime> storeTimes = new ArrayList<>();

    /**
     * Records a slot that can still be booked and marks the booking as using pickup slots or
     * pre-delivery slots depending on the pickup checkbox. One bookable slot is enough to allow
     * ordering, so the place-order button is shown and the reopen and no-slot messages are hidden.
     */
    private void addAvailableSlot(SlotTime_ slot) {
        availableSlots.add(slot);
        if (selfDeliveryCheckBox.isChecked()) {
            currentBooking.setUsePickupSlot(true);
        } else {
            currentBooking.setUsePreDelivery(true);
        }

        placeOrderButton.setVisibility(View.VISIBLE);
        reopenAtView.setVisibility(View.GONE);
        slotsUnavailableView.setVisibility(View.GONE);
    }

    /**
     * Maps the four availability flags onto the three option rows and the pickup checkbox. The
     * chain has one branch for each of the 16 combinations of pickupAsapAvailable,
     * pickupAvailable, deliveryAsapAvailable and scheduleDeliveryAvailable, tested in that order.
     * Where pickup cannot serve the chosen timing, the checkbox is unchecked and disabled and the
     * booking is marked as not a pickup order; unchecking fires onCheckedChanged, which re-prices
     * the order for delivery.
     */
    private void updateDeliveryOptionsVisibility() {
        if (pickupAsapAvailable && pickupAvailable && deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
        } else if (pickupAsapAvailable && pickupAvailable && deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            if (!scheduleCheckBox.isChecked()) {
                selfDeliveryCheckBox.setEnabled(true);
            }
        } else if (pickupAsapAvailable && pickupAvailable && !deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            if (!aspsCheckBox.isChecked()) {
                selfDeliveryCheckBox.setEnabled(true);
            }
        } else if (pickupAsapAvailable && !pickupAvailable && deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            if (scheduleCheckBox.isChecked()) {
                selfDeliveryCheckBox.setChecked(false);
                selfDeliveryCheckBox.setEnabled(false);
                currentBooking.setUserPickupOrder(false);
            } else {
                selfDeliveryCheckBox.setEnabled(true);
            }
        } else if (!pickupAsapAvailable && pickupAvailable && deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            if (aspsCheckBox.isChecked()) {
                selfDeliveryCheckBox.setChecked(false);
                selfDeliveryCheckBox.setEnabled(false);
                currentBooking.setUserPickupOrder(false);
            } else {
                selfDeliveryCheckBox.setEnabled(true);
            }
        } else if (pickupAsapAvailable && pickupAvailable && !deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
        } else if (!pickupAsapAvailable && !pickupAvailable && deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfDeliveryCheckBox.setChecked(false);
            selfDeliveryCheckBox.setEnabled(false);
            currentBooking.setUserPickupOrder(false);
            selfPickupLayout.setVisibility(View.GONE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
        } else if (!pickupAsapAvailable && pickupAvailable && !deliveryAsapAvailable && scheduleDeliveryAvailable) {
            aspsLayout.setVisibility(View.GONE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            selfPickupLayout.setVisibility(View.VISIBLE);
        } else if (pickupAsapAvailable && !pickupAvailable && deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.GONE);
            selfPickupLayout.setVisibility(View.VISIBLE);
        } else if (pickupAsapAvailable && !pickupAvailable && !deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            if (scheduleCheckBox.isChecked()) {
                selfDeliveryCheckBox.setChecked(false);
                selfDeliveryCheckBox.setEnabled(false);
                currentBooking.setUserPickupOrder(false);
            }
        } else if (!pickupAsapAvailable && pickupAvailable && deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            if (aspsCheckBox.isChecked()) {
                selfDeliveryCheckBox.setChecked(false);
                selfDeliveryCheckBox.setEnabled(false);
                currentBooking.setUserPickupOrder(false);
            }
        } else if (pickupAsapAvailable && !pickupAvailable && !deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.GONE);
        } else if (!pickupAsapAvailable && pickupAvailable && !deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.VISIBLE);
            aspsLayout.setVisibility(View.GONE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
        } else if (!pickupAsapAvailable && !pickupAvailable && deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.GONE);
            selfDeliveryCheckBox.setChecked(false);
            selfDeliveryCheckBox.setEnabled(false);
            currentBooking.setUserPickupOrder(false);
            aspsLayout.setVisibility(View.VISIBLE);
            scheduleOrderLayout.setVisibility(View.GONE);
        } else if (!pickupAsapAvailable && !pickupAvailable && !deliveryAsapAvailable && scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.GONE);
            selfDeliveryCheckBox.setChecked(false);
            selfDeliveryCheckBox.setEnabled(false);
            currentBooking.setUserPickupOrder(false);
            aspsLayout.setVisibility(View.GONE);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
        } else if (!pickupAsapAvailable && !pickupAvailable && !deliveryAsapAvailable && !scheduleDeliveryAvailable) {
            selfPickupLayout.setVisibility(View.GONE);
            selfDeliveryCheckBox.setChecked(false);
            selfDeliveryCheckBox.setEnabled(false);
            currentBooking.setUserPickupOrder(false);
            aspsLayout.setVisibility(View.GONE);
            scheduleOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the place-order button and the reopen message from a closed-state result. For
     * a closed store and a delivery order the button is hidden. The reopen text, a pickup-only
     * prefix followed by the reopen time, appears only when the chosen timing has no delivery
     * availability and the store does not use pre-delivery slots; in every other closed case the
     * reopen view is hidden and the button stays hidden. An open store or a pickup order shows the
     * button and hides the reopen view.
     */
    private void showStoreClosedMessage(StoreClosedResult storeClosed) {
        if (storeClosed.isStoreClosed() && !selfDeliveryCheckBox.isChecked()) {
            reopenAtView.setVisibility(View.GONE);
            placeOrderButton.setVisibility(View.GONE);
            // Returning here keeps the reopen view visible; falling through to the end of the
            // method hides it.
            if (aspsCheckBox.isChecked() && !deliveryAsapAvailable && !store.isUsePreDeliverySlots()) {
                reopenAtView.setVisibility(View.VISIBLE);
                reopenAtView.setText(getResources().getString(R.string.text_message_pickup_only_comma) + storeClosed.getReOpenAt());
                return;
            } else if (scheduleCheckBox.isChecked() && !scheduleDeliveryAvailable && !store.isUsePreDeliverySlots()) {
                reopenAtView.setVisibility(View.VISIBLE);
                reopenAtView.setText(getResources().getString(R.string.text_message_pickup_only_comma) + storeClosed.getReOpenAt());
                return;
            }
        } else {
            placeOrderButton.setVisibility(View.VISIBLE);
        }
        reopenAtView.setVisibility(View.GONE);
    }

    /**
     * Switches between scheduled and immediate timing and keeps the two checkboxes mutually
     * exclusive. In schedule mode the labels show the booking's chosen date and time, or
     * placeholder prompts while either is empty.
     */
    private void setScheduleMode(boolean scheduleMode) {
        if (scheduleMode) {
            scheduleCheckBox.setChecked(true);
            scheduleOrderLayout.setVisibility(View.VISIBLE);
            scheduleDateLayout.setVisibility(View.VISIBLE);
            aspsCheckBox.setChecked(false);
            if (!TextUtils.isEmpty(currentBooking.getSchedule().getDateString())) {
                scheduleDateView.setText(currentBooking.getSchedule().getDateString());
            } else {
                scheduleDateView.setText(getResources().getString(R.string.text_schedule_a_date));
            }

            if (!TextUtils.isEmpty(currentBooking.getSchedule().getTimeString())) {
                scheduleTimeView.setText(currentBooking.getSchedule().getTimeString());
            } else {
                scheduleTimeView.setText(getResources().getString(R.string.text_set_time));
            }
        } else {
            // Leaving schedule mode clears the booking's schedule; onClick creates a new one when
            // the schedule option is picked again.
            slotsUnavailableView.setVisibility(View.GONE);
            aspsCheckBox.setChecked(true);
            scheduleCheckBox.setChecked(false);
            scheduleDateLayout.setVisibility(View.GONE);
            currentBooking.setSchedule(null);
            AppUtils.getStoreClosedStatus(this, store, storeTimes, serverTime, currentBooking.getTimeZone(), false, null);
        }
    }

    /**
     * Requests the invoice for the current cart and choices, then rebuilds most of the screen from
     * the answer. time and distance come from loadDistanceMatrix for delivery and are 0 for
     * pickup; placeOrder asks the response handler to go on into validateAndPlaceOrder once the
     * new store data is in place. The progress dialog is dismissed on failure or on a valid
     * response.
     */
    private void loadInvoice(int time, double distance, boolean placeOrder) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_goeat", true);
            jsonObject.put("is_user_pick_up_order", selfDeliveryCheckBox.isChecked());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("order_type", 7);
            jsonObject.put("store_id", currentBooking.getSelectedStoreId());
            jsonObject.put("total_item_count", totalItemCount);
            jsonObject.put("total_cart_price", currentBooking.getTotalCartAmount());
            jsonObject.put("total_item_price", totalItemPrice);
            jsonObject.put("total_specification_price", totalSpecificationPrice);
            jsonObject.put("total_distance", distance);
            jsonObject.put("total_time", time);
            jsonObject.put("tip_amount", tipAmount);
            jsonObject.put("total_specification_count", totalSpecificationCount);
            // A guest has no user id, so the cart token is sent in its place.
            if (hasUserId()) {
                jsonObject.put("user_id", sessionManager.getUserId());
            } else {
                jsonObject.put("cart_unique_token", sessionManager.getCartUniqueToken());
            }
        } catch (JSONException ex) {
            AppLog.logException("CHECKOUT_ACTIVITY", ex);
        }
        Call<InvoiceResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getDeliveryInvoice(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable throwable) {
                AppLog.logException("CHECKOUT_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                if (apiManager.isValidResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        AppLog.logInfo("CHECKOUT_INVOICE", ApiClient.toJson(response.body()));
                        List<Vehicle> vehicles = response.body().getVehicleList();
                        // The confirmation text names only the first vehicle; an empty or missing
                        // list leaves it blank.
                        if (vehicles != null && !vehicles.isEmpty()) {
                            confirmMessage = CheckoutActivity.this.getResources().getString(R.string.msg_delivery_price_confrim, vehicles.get(0).getVehicleName());
                        } else {
                            confirmMessage = "";
                        }
                        populateInvoice(response);
                        // Tips are offered only when the server allows them and the order is for
                        // delivery; a pickup order resets the selection to no tip.
                        setTipOptions(response.body().isAllowUserToGiveTip() && !selfDeliveryCheckBox.isChecked(), response.body().getTipType());
                        store = response.body().getStore();
                        inPickUpTime = response.body().getStore().isInPickUpTime();
                        inDeliveryTime = response.body().getStore().isInDeliveryTime();
                        AppUtils.showMessageCodeToast(response.body().getMessage(), CheckoutActivity.this);
                        // Replacing rather than merging means hours from an earlier response
                        // cannot linger.
                        storeTimes.clear();
                        storeTimes.addAll(response.body().getStore().getStoreTime());
                        // serverTime is taken from the server only on the first response; later
                        // responses keep the value already held, including one set by the time
                        // picker.
                        if (TextUtils.isEmpty(serverTime)) {
                            serverTime = response.body().getServerTime();
                        }
                        if (response.body().getOrderPayment().isStorePayDeliveryFees()) {
                            freeShippingIcon.setVisibility(View.GONE);
                        } else {
                            freeShippingIcon.setVisibility(View.GONE);
                        }
                        invoiceResponse = response.body();
                        StoreClosedResult storeClosed;
                        store = response.body().getStore();
                        // Stores using pre-delivery slots label the schedule row as a pre-order
                        // delivery time instead of a scheduled order.
                        scheduleTitleView.setText(store.isUsePreDeliverySlots() ? getResources().getString(R.string.text_pre_order_delivery_time) : getResources().getString(R.string.text_schedule_an_order));
                        if (store.isTakingScheduleOrder() || store.isUsePreDeliverySlots()) {
                            scheduleOrderLayout.setVisibility(View.VISIBLE);
                        }
                        // Pickup-only store: the note is cleared and hidden, location editing is
                        // locked, and the invoice is requested again with zero distance and time.
                        // The repeat request runs only while the pickup checkbox is still enabled
                        // and disables it first, so the second response skips this block and the
                        // chain stops after one extra call.
                        if (store.isPickupOnly()) {
                            aspsLayout.setVisibility(View.VISIBLE);
                            if (selfDeliveryCheckBox.isEnabled()) {
                                deliveryNoteInput.getText().clear();
                                deliveryNoteInput.setVisibility(View.GONE);
                                deliveryLocationButton.setEnabled(false);
                                selfDeliveryCheckBox.setEnabled(false);
                                loadInvoice(0, 0.0, false);
                            }
                            // Closed-state handling for a pickup-only store goes through
                            // AppUtils.checkStoreClosed instead of the delivery checks in the
                            // other branch.
                            AppUtils.checkStoreClosed(CheckoutActivity.this, storeTimes, serverTime, currentBooking.getTimeZone());
                        } else {
                            // The pickup row is visible only if the store offers pickup.
                            selfPickupLayout.setVisibility(store.isProvidePickupDelivery() ? View.VISIBLE : View.GONE);
                            if (store.isTakingScheduleOrder() || store.isUsePreDeliverySlots()) {
                                scheduleTitleView.setText(store.isUsePreDeliverySlots() ? getResources().getString(R.string.text_pre_order_delivery_time) : getResources().getString(R.string.text_schedule_an_order));
                                refreshDeliveryOptions();
                                // A hidden immediate row leaves no immediate option, so a fresh
                                // schedule in the booking's time zone is created for the user to
                                // fill in.
                                if (aspsLayout.getVisibility() == View.GONE && !TextUtils.isEmpty(CurrentBooking.getInstance().getTimeZone())) {
                                    ScheduleDateTimePicker newSchedule = new ScheduleDateTimePicker(CurrentBooking.getInstance().getTimeZone());
                                    currentBooking.setSchedule(newSchedule);
                                    currentBooking.getSchedule().resetDayOfWeek();
                                }

                                // Schedule mode follows whether the booking holds a future order;
                                // the closed check then uses the scheduled calendar for a future
                                // order and the current time otherwise.
                                setScheduleMode(currentBooking.isFutureOrder());
                                storeClosed = AppUtils.getStoreClosedStatus(CheckoutActivity.this, CheckoutActivity.this.store, storeTimes, serverTime, currentBooking.getTimeZone(), currentBooking.isFutureOrder(), currentBooking.isFutureOrder() ? currentBooking.getSchedule().getCalendar() : null);
                            } else {
                                // The store takes neither scheduled orders nor pre-delivery slots,
                                // so immediate mode is forced, the schedule cleared and its row
                                // hidden.
                                refreshDeliveryOptions();
                                setScheduleMode(false);
                                currentBooking.setSchedule(null);
                                scheduleOrderLayout.setVisibility(View.GONE);
                                storeClosed = AppUtils.getStoreClosedStatus(CheckoutActivity.this, CheckoutActivity.this.store, storeTimes, serverTime, currentBooking.getTimeZone(), false, null);
                            }

                            showStoreClosedMessage(storeClosed);
                            currentBooking.setProvidePickUpDelivery(store.isProvidePickupDelivery());

                            // Radius check for delivery: the store's first two location entries
                            // form its position, and the distance to the delivery point, in miles
                            // or the other unit as the payment states, is compared with the
                            // delivery radius. For example a radius of 5 against a distance of 6.2
                            // opens the pickup-only dialog; a store that delivers anywhere, or a
                            // pickup order, skips the check.
                            if (!store.isProvideDeliveryAnywhere() && !selfDeliveryCheckBox.isChecked() && store.getDeliveryRadius() < AppUtils.distanceBetween(new LatLng(store.getLocation().get(0), store.getLocation().get(1)), currentBooking.getDeliveryLatLng(), response.body().getOrderPayment().isDistanceUnitMile())) {
                                String alertMessage = getResources().getString(R.string.msg_delivery_within_radius, String.valueOf(store.getDeliveryRadius()));
                                showPickupOnlyDialog(alertMessage);
                            }
                        }

                        // Deferred placement runs only for signed-in users with valid inputs, and
                        // only after the store and flags above are current.
                        if (placeOrder && hasUserId()) {
                            if (validateInputs()) {
                                validateAndPlaceOrder();
                            }
                        }

                        // Runs on every successful response so the pickup-only alert reflects the
                        // latest store data.
                        validateOrderState();
                    } else if (557 == response.body().getErrorCode()) {
                        String msg = currentBooking != null && currentBooking.getCartCurrency() != null ? getResources().getString(R.string.msg_minimum_order_amount) + " " + currentBooking.getCartCurrency() + response.body().getMinOrderPrice() : getResources().getString(R.string.msg_minimum_order_amount) + " " + "\u00a3" + response.body().getMinOrderPrice();
                        CustomAlertDialog animDialog = new CustomAlertDialog(CheckoutActivity.this, CheckoutActivity.this.getResources().getString(R.string.text_alert), msg, "", getResources().getString(R.string.text_ok)) {
                            @Override
                            public void onLeftClick() {
                                //do nothing
                            }

                            @Override
                            public void onRightClick() {
                                dismiss();
                                CheckoutActivity.this.onBackPressed();
                            }
                        };
                        animDialog.show();

                    } else if (967 == response.body().getErrorCode() || 967 == response.body().getErrorCode()) {
                        String alertMessage = getResources().getString(R.string.msg_no_delivery_on_address);
                        CustomAlertDialog dialog = new CustomAlertDialog(CheckoutActivity.this, CheckoutActivity.this.getResources().getString(R.string.text_attention), alertMessage, CheckoutActivity.this.getResources().getString(R.string.text_change_address), CheckoutActivity.this.getResources().getString(R.string.text_click_and_collect)) {
                            @Override
                            public void onLeftClick() {
                                dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                dismiss();
                                if (response.body().isProvidePickupDelivery()) {
                                    selfPickupLayout.setVisibility(View.VISIBLE);
                                    if (!selfDeliveryCheckBox.isChecked()) {
                                        selfDeliveryCheckBox.setOnCheckedChangeListener(null);
                                        selfDeliveryCheckBox.setChecked(true);
                                        selfDeliveryCheckBox.setOnCheckedChangeListener(CheckoutActivity.this);
                                    }
                                }
                            }
                        };
                        dialog.show();
                        // The right button is made visible after show so the pickup choice is
                        // always offered in this dialog.
                        dialog.rightButton.setVisibility(View.VISIBLE);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Builds the list of delivery slots that can still be booked for the scheduled day and shows
     * them in a dialog. Only the first slot-time entry whose day matches the schedule's day is
     * used. A slot is bookable while the current time is at or before its cutoff; the cutoff date
     * is the schedule date moved back by the gap between the scheduled day and the slot's cutoff
     * day, at the slot's cutoff time or, if that is empty, its end time.
     */
    private void showSlotPicker() {
        if (slotPickerDialog != null && slotPickerDialog.isShowing()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Calendar calendarFuture = Calendar.getInstance();
        availableSlots.clear();
        SimpleDateFormat format;
        String currentTime;
        String currentDate;
        DateFormat dateFormat;
        boolean slotsUnavailable = false;
        format = new SimpleDateFormat("dd MMM yyy");
        dateFormat = new SimpleDateFormat("HH:mm");
        currentTime = dateFormat.format(calendar.getTime());
        currentDate = format.format(calendar.getTime());
        int dayOfTheWeek = calendarFuture.get(Calendar.DAY_OF_WEEK);

        try {
            for (SlotTime slotTime : store.getSlotTime()) {
                if (currentBooking.getSchedule().getDayOfWeek() == slotTime.getDay()) {
                    if (slotTime.getIsSlotsAvailable()) {
                        for (SlotTime_ slot : slotTime.getSlotTime()) {
                            String endTime = slot.getSlotEndTime();
                            String closingTime = slot.getSlotCutoffTime();
                            currentDate = format.format(calendarFuture.getTime());
                            // A cutoff day of -1 is replaced by the slot's own day, which gives
                            // diff 0. Example: scheduled day 7 with cutoff day 6 gives diff 1, so
                            // the cutoff is the day before the scheduled date at, say, 20:00, and
                            // the slot is offered only if now is not later than that.
                            int scheduledDayOfTheWeek = slot.getSlotCutoffDay() == -1 ? slotTime.getDay() : slot.getSlotCutoffDay();
                            int diff = currentBooking.getSchedule().getDayOfWeek() - scheduledDayOfTheWeek;

                            long currentTimeMillis = calendarFuture.getTimeInMillis();
                            Calendar cutoffTime = Calendar.getInstance();
                            cutoffTime.setTime(currentBooking.getSchedule().getScheduleDate());
                            cutoffTime.add(Calendar.DAY_OF_MONTH, -diff);
                            String selectedTime = TextUtils.isEmpty(closingTime) ? endTime : closingTime;
                            // The time must be "HH:mm"; a value that does not parse throws, is
                            // caught below, and stops the remaining slots from being checked.
                            String[] times = selectedTime.split(":");
                            cutoffTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
                            cutoffTime.set(Calendar.MINUTE, Integer.parseInt(times[1]));
                            if (currentTimeMillis <= cutoffTime.getTimeInMillis()) {
                                addAvailableSlot(slot);
                            }
                        }
                    } else {
                        slotsUnavailable = true;
                        slotsUnavailableView.setVisibility(View.VISIBLE);
                    }
                    // only the first entry for the scheduled day is used
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The dialog object is built whenever the day had slots switched on, but it is shown only
        // for a non-empty list; otherwise a toast and the no-slot message appear.
        if (!slotsUnavailable) {
            slotPickerDialog = new PreDeliverySlotDialog(this, availableSlots, true) {
                @Override
                public void onSlotSelected(int radio_id) {
                    // An id of -1 is ignored; any other id is used directly as an index into
                    // availableSlots, which must not change while the dialog is open.
                    if (radio_id == -1) {
                        return;
                    }
                    if (availableSlots != null && availableSlots.size() > 0) {
                        currentBooking.getSchedule().setTimeString(availableSlots.get(radio_id).getSlotStartTime() + "-" + availableSlots.get(radio_id).getSlotEndTime());
                        final String selectedTime = availableSlots.get(radio_id).getSlotStartTime();
                        if (!TextUtils.isEmpty(selectedTime)) {
                            // A start time "09:30" sets hour 9 and minute 30; non-digits are
                            // stripped from the hour part before parsing, and a value without
                            // exactly one colon leaves the schedule's hour and minute unchanged.
                            String[] times = selectedTime.split(":");
                            if (times.length == 2) {
                                int hour = Integer.parseInt(times[0].replaceAll("[^0-9]", ""));
                                int min = Integer.parseInt(times[1]);
                                currentBooking.getSchedule().setHourAndMinute(hour, min);
                            }
                        }
                        scheduleTimeView.setText(availableSlots.get(radio_id).getSlotStartTime() + "-" + availableSlots.get(radio_id).getSlotEndTime());
                        currentBooking.setStartSlotTime(availableSlots.get(radio_id).getSlotStartTime());
                        currentBooking.setEndSlotTime(availableSlots.get(radio_id).getSlotEndTime());
                    } else {
                        dismiss();
                    }
                }
            };

            if (availableSlots.size() <= 0) {
                AppUtils.showToast("There is no slot available at this time ", this);
                slotsUnavailableView.setVisibility(View.VISIBLE);
            } else {
                slotsUnavailableView.setVisibility(View.GONE);
                slotPickerDialog.show();
            }
        }
    }

    /**
     * Tells the user the address is outside the delivery area and offers to edit details or switch
     * to pickup. Only one such dialog exists at a time and it cannot be cancelled by back or
     * outside taps. Choosing pickup checks the checkbox, which fires onCheckedChanged and
     * re-prices for pickup; the pickup button is hidden when the store offers no pickup, leaving
     * only the edit choice.
     */
    private void showPickupOnlyDialog(String alertMessage) {
        if (pickupDialog != null && pickupDialog.isShowing()) {
            return;
        } else
            pickupDialog = new CustomAlertDialog(CheckoutActivity.this, CheckoutActivity.this.getResources().getString(R.string.text_attention), alertMessage, CheckoutActivity.this.getResources().getString(R.string.text_change_address), CheckoutActivity.this.getResources().getString(R.string.text_i_ll_pickup)) {
                @Override
                public void onLeftClick() {
                    dismiss();
                    // Editing unlocks the detail fields and restores the confirm icon so the user
                    // can change the address and confirm again.
                    setDetailsEditable(true);
                    confirmDetailButton.setImageDrawable(AppCompatResources.getDrawable(CheckoutActivity.this, R.drawable.ic_check_black_24dp));
                }

                @Override
                public void onRightClick() {
                    dismiss();
                    if (!selfDeliveryCheckBox.isChecked()) {
                        selfDeliveryCheckBox.setChecked(true);
                    }
                }
            };
        pickupDialog.show();
        pickupDialog.setCancelable(false);
        pickupDialog.rightButton.setVisibility(store.isProvidePickupDelivery() ? View.VISIBLE : View.GONE);
    }

    /**
     * Recomputes the four availability flags from the store's settings and the current closed
     * state, then updates the rows and order validity. All flags are cleared first, so a store
     * offering neither delivery nor pickup ends with all of them false. With pickup slots,
     * immediate pickup follows inPickUpTime; without them it needs the store to be open now. With
     * pre-delivery slots scheduled delivery is always available, otherwise it needs the store to
     * take scheduled orders; immediate delivery always needs the store to offer it and be open
     * now.
     */
    private void refreshDeliveryOptions() {
        // Without a store only the layout update and validation run, using the flags left from the
        // previous call.
        if (store != null) {
            pickupAsapAvailable = false;
            pickupAvailable = false;
            deliveryAsapAvailable = false;
            scheduleDeliveryAvailable = false;
            optionsLoaded = true;
            scheduleInitialized = true;
            // Closed state is taken for an immediate order, whatever schedule has been chosen.
            StoreClosedResult storeClosed = AppUtils.getStoreClosedStatus(this, store, storeTimes, serverTime, currentBooking.getTimeZone(), false, null);
            if (store.isProvideDelivery() && store.isProvidePickupDelivery()) {
                selfPickupLayout.setVisibility(View.VISIBLE);
                if (store.isUsePickupSlots()) {

                    if (!inPickUpTime) {
                        pickupAsapAvailable = false;
                    } else if (store.isProvideASAP()) {
                        pickupAsapAvailable = true;
                    }
                } else if (!storeClosed.isStoreClosed() && store.isProvideASAP()) {
                    pickupAsapAvailable = true;
                }
                pickupAvailable = true;
                if (store.isUsePreDeliverySlots()) {
                    deliveryAsapAvailable = false;
                    scheduleDeliveryAvailable = true;
                    if (store.isProvideASAP() && !storeClosed.isStoreClosed()) {
                        deliveryAsapAvailable = true;
                    }
                } else {
                    if (store.isProvideASAP() && !storeClosed.isStoreClosed()) {
                        deliveryAsapAvailable = true;
                    }
                    if (store.isTakingScheduleOrder()) {
                        scheduleDeliveryAvailable = true;
                    }
                }
            } else if (!store.isProvideDelivery() && store.isProvidePickupDelivery()) {
                deliveryAsapAvailable = false;
                scheduleDeliveryAvailable = false;
                if (store.isUsePickupSlots()) {
                    if (!inPickUpTime) {
                        pickupAsapAvailable = false;
                    } else if (store.isProvideASAP()) {
                        pickupAsapAvailable = true;
                    }
                } else if (!storeClosed.isStoreClosed() && store.isProvideASAP()) {
                    pickupAsapAvailable = true;
                }
                pickupAvailable = true;
            } else if (store.isProvideDelivery() && !store.isProvidePickupDelivery()) {
                pickupAsapAvailable = false;
                pickupAvailable = false;
                deliveryAsapAvailable = false;
                scheduleDeliveryAvailable = false;
                if (store.isUsePreDeliverySlots()) {
                    if (store.isProvideASAP() && !storeClosed.isStoreClosed()) {
                        deliveryAsapAvailable = true;
                    }
                    scheduleDeliveryAvailable = true;
                } else {
                    if (store.isProvideASAP() && !storeClosed.isStoreClosed()) {
                        deliveryAsapAvailable = true;
                    }
                    if (store.isTakingScheduleOrder()) {
                        scheduleDeliveryAvailable = true;
                    }
                }
            }

            // The closed message is refreshed here so it matches the flags just computed before
            // the rows are updated.
            showStoreClosedMessage(storeClosed);
        }
        updateDeliveryOptionsVisibility();
        validateOrderState();
    }

    /**
     * Returns whether the current choices can be ordered and shows the pickup-only alert when they
     * cannot. A delivery order is refused when the store does not deliver or the chosen timing has
     * no delivery availability; the alert then stays hidden if the reopen message is already
     * showing, so the two never appear together. It is also refused when the store is closed now
     * for the chosen timing, except scheduled orders at stores using pre-delivery slots, and that
     * alert adds the reopen time. Pickup orders at delivering stores skip both checks; a null
     * store returns false without touching the alert.
     */
    private boolean validateOrderState() {
        if (store == null) {
            return false;
        }
        StoreClosedResult storeClosedResult = AppUtils.getStoreClosedStatus(this, store, storeTimes, serverTime, currentBooking.getTimeZone(), false, null);
        if (!selfDeliveryCheckBox.isChecked() || !store.isProvideDelivery()) {
            if ((!store.isProvideDelivery() && !selfDeliveryCheckBox.isChecked())
                    || (!scheduleDeliveryAvailable && scheduleCheckBox.isChecked() && !selfDeliveryCheckBox.isChecked())
                    || (!deliveryAsapAvailable && aspsCheckBox.isChecked() && !selfDeliveryCheckBox.isChecked())) {
                pickUpOnlyAlertView.setText(getString(R.string.text_message_pickup_only));
                if (reopenAtView.getVisibility() != View.VISIBLE) {
                    pickUpOnlyAlertView.setVisibility(View.VISIBLE);
                } else {
                    pickUpOnlyAlertView.setVisibility(View.GONE);
                }
                return false;
            }
            if ((scheduleDeliveryAvailable && scheduleCheckBox.isChecked() && storeClosedResult.isStoreClosed() && !store.isUsePreDeliverySlots())
                    || (deliveryAsapAvailable && aspsCheckBox.isChecked() && storeClosedResult.isStoreClosed())) {
                pickUpOnlyAlertView.setText(getString(R.string.text_message_pickup_only_comma) + storeClosedResult.getReOpenAt());
                pickUpOnlyAlertView.setVisibility(View.VISIBLE);
                return false;
            }
        }
        pickUpOnlyAlertView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Applies the pickup or delivery choice to the note field and location button, then re-prices.
     * Delivery with a known destination goes through the distance service first; pickup, or
     * delivery with no destination, requests the invoice with zero time and distance. The location
     * button uses customerNameInput's enabled state as the marker of whether details are editable.
     */
    private void applySelfDeliveryChoice(boolean isChecked, boolean placeOrder) {
        if (isChecked) {
            deliveryNoteInput.getText().clear();
        }
        deliveryNoteInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        deliveryLocationButton.setEnabled(!isChecked && customerNameInput.isEnabled());
        if (!currentBooking.getDestinationAddresses().isEmpty() && !isChecked) {
            loadDistanceMatrix(placeOrder, false);
        } else {
            loadInvoice(0, 0, placeOrder);
        }
    }

    /**
     * Handles tip choices; onClick calls it after every click, so any other view id falls into
     * default and returns. A preset choice clears the previous highlight, highlights the tapped
     * view and reloads the invoice with the new tip; the custom choice only reveals and focuses
     * the amount field, and its Done action applies the tip later.
     */
    private void onTipClicked(View view) {
        double amount;
        switch (view.getId()) {
            case R.id.tvNoTip:
                resetTipSelection();
                selectTipView((CustomFontTextView) view);
                amount = 0;
                break;
            case R.id.tvTip5:
                resetTipSelection();
                selectTipView((CustomFontTextView) view);
                amount = 5;
                break;
            case R.id.tvTip10:
                resetTipSelection();
                selectTipView((CustomFontTextView) view);
                amount = 10;
                break;
            case R.id.tvTip15:
                resetTipSelection();
                selectTipView((CustomFontTextView) view);
                amount = 15;
                break;
            case R.id.tvTipCustom:
                resetTipSelection();
                selectTipView((CustomFontTextView) view);
                tipAmountInput.setVisibility(View.VISIBLE);
                tipAmountInput.getText().clear();
                tipAmountInput.requestFocus();
                return;
            default:
                return;
        }
        // The tip type is the tag setTipOptions stored on tipLayout. Example: tapping the 10
        // option with type 1 and an item total of 40 gives a tip of 4; with type 0 the tip is 10.
        tipAmount = computeTip(amount, (Integer) tipLayout.getTag());
        loadInvoice(deliveryTime, deliveryDistance, false);
    }

    /**
     * Rebuilds the invoice list from the order payment and shows the amount the user pays,
     * prefixed with the cart currency. A new layout manager and adapter are set on every call, so
     * each invoice replaces the previous rows. The payment's pickup flag is also copied into the
     * booking.
     */
    private void populateInvoice(Response<InvoiceResponse> response) {
        OrderPayment orderPayment = response.body().getOrderPayment();
        String currency = currentBooking.getCartCurrency();
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(this));
        invoiceRecycler.setNestedScrollingEnabled(false);
        invoiceRecycler.setAdapter(new InvoiceAdapter(apiManager.buildInvoiceItems(orderPayment, currentBooking.getCartCurrency(), true)));
        currentBooking.setTotalInvoiceAmount(orderPayment.getUserPayPayment());
        invoiceTotalView.setText(String.format("%s%s", currency, apiManager.priceFormat.format(currentBooking.getTotalInvoiceAmount())));
        currentBooking.setUserPickupOrder(orderPayment.isUserPickUpOrder());

    }

    /**
     * Asks the distance service for the trip from the first pickup address to the delivery point
     * and feeds the result into loadInvoice. The progress dialog opened here is closed by
     * loadInvoice's response, by a failure, or when the parsed result is empty. With no delivery
     * point the destinations parameter is left out.
     */
    private void loadDistanceMatrix(boolean placeOrder, boolean changeAddress) {
        AppUtils.showProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("origins", String.valueOf(currentBooking.getPickupAddresses().get(0).getLocation().get(0)) + "," + String.valueOf(currentBooking.getPickupAddresses().get(0).getLocation().get(1)));
        if (currentBooking.getDeliveryLatLng() != null) {
            params.put("destinations", currentBooking.getDeliveryLatLng().latitude + "," + currentBooking.getDeliveryLatLng().longitude);
        }
        params.put("key", sessionManager.getGoogleApiKey());
        Call<ResponseBody> call = new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class).getGoogleDistanceMatrix(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                AppLog.logException("CHECKOUT_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The parsed map carries distance and duration as strings; duration is parsed with
                // Integer.valueOf, so it must be a whole number, and it becomes the invoice time.
                HashMap<String, String> map = apiManager.parseDistanceMatrix(response);
                if (map != null && !map.isEmpty()) {
                    String distance = map.get("distance");
                    String time = map.get("duration");
                    AppLog.logInfo("DISTANCE_MATRIX", "Distance=" + distance + " Time=" + time);
                    Double distanceValue = Double.valueOf(distance);
                    loadInvoice(Integer.valueOf(time), distanceValue, placeOrder);

                } else {
                    AppUtils.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Labels the three preset tips for the tip type. Type 0 prefixes the booking currency, giving
     * labels like "€5"; any other type prefixes a percent sign, giving "%5". The type is stored as
     * tipLayout's tag for computeTip. When tips are not allowed the selection is reset to no tip.
     */
    private void setTipOptions(boolean allowTip, int type) {
        if (allowTip) {
            tipLayout.setVisibility(View.GONE);
            tipLayout.setTag(type);
            String percentage = "%";
            if (type == 0) {
                tip5View.setText(String.format("%s5", currentBooking.getCurrency()));
                tip10View.setText(String.format("%s10", currentBooking.getCurrency()));
                tip15View.setText(String.format("%s15", currentBooking.getCurrency()));
                customTipView.setText(currentBooking.getCurrency());

            } else {
                tip5View.setText(String.format("%s5", percentage));
                tip10View.setText(String.format("%s10", percentage));
                tip15View.setText(String.format("%s15", percentage));
                customTipView.setText(percentage);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
            resetTipSelection();
            selectTipView(noTipView);
        }
    }

    /**
     * Sends the whole cart with the destination, contact details and pickup addresses, and stores
     * the returned cart and city ids in the booking. A typed address replaces the booking's
     * address before it is copied, and the booking's delivery point must be set because its
     * coordinates are read unconditionally. Totals are summed over the products; for example
     * products at 12.00 and 8.50 with taxes 1.20 and 0.85 give 20.50 and 2.05.
     */
    private void submitCartOrder(boolean validate, boolean placeOrder) {
        AppUtils.showProgressDialog(this, false);
        CartOrder order = new CartOrder();
        order.setUserType(7);
        // Exactly one of user id and cart token is filled; the other is sent as an empty string.
        if (hasUserId()) {
            order.setUserId(sessionManager.getUserId());
            order.setAndroidId("");

        } else {
            order.setAndroidId(sessionManager.getCartUniqueToken());
            order.setUserId("");
        }
        order.setServerToken(sessionManager.getServerToken());
        order.setStoreId(currentBooking.getSelectedStoreId());
        order.setProducts(currentBooking.getCartProductWithSelectedSpecificationList());
        ArrayList<Addresses> addressesList = new ArrayList<>();
        Addresses addresses = new Addresses();
        if (!TextUtils.isEmpty(deliveryAddressInput.getText().toString().trim())) {
            currentBooking.setDeliveryAddress(deliveryAddressInput.getText().toString().trim());
        }
        addresses.setAddress(currentBooking.getDeliveryAddress());
        addresses.setPostCode(currentBooking.getPostCode());
        addresses.setAddress(currentBooking.getDeliveryAddress());
        addresses.setCity(currentBooking.getCity1());
        addresses.setPostCode(currentBooking.getPostCode());
        addresses.setAddressType("destination");
        addresses.setNote(deliveryNoteInput.getText().toString());
        addresses.setUserType(7);
        ArrayList<Double> location = new ArrayList<>();
        location.add(currentBooking.getDeliveryLatLng().latitude);
        location.add(currentBooking.getDeliveryLatLng().longitude);
        addresses.setLocation(location);

        // Contact details come from the form fields, while email and image come from the session.
        CartUserDetail userDetail = new CartUserDetail();
        userDetail.setEmail(sessionManager.getEmail());
        userDetail.setCountryPhoneCode(countryCodeInput.getText().toString());
        userDetail.setName(customerNameInput.getText().toString());
        userDetail.setPhone(customerPhoneInput.getText().toString());
        userDetail.setImageUrl(sessionManager.getProfileImageUrl());
        addresses.setUserDetails(userDetail);
        addressesList.add(addresses);
        order.setDestinationAddresses(addressesList);
        order.setPickupAddresses(currentBooking.getPickupAddresses());

        double totalTax = 0;
        double cartAmount = 0;
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            cartAmount += cartProducts.getTotalProductItemPrice();
            totalTax += cartProducts.getTotalItemTax();
        }
        order.setCartOrderTotalPrice(cartAmount);
        order.setCartOrderTotalTaxPrice(totalTax);
        Call<AddCartResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).addItemInCart(ApiClient.toJsonRequestBody(order));
        call.enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable throwable) {
                AppLog.logException("PRODUCT_SPE_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                if (apiManager.isValidResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        currentBooking.setCartId(response.body().getCartId());
                        currentBooking.setCartCityId(response.body().getCityId());
                        currentBooking.setCartId(response.body().getCartId());
                        currentBooking.setCartCityId(response.body().getCityId());
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Fills the form from the session and booking, sums the cart totals, starts the first price
     * request and watches the postcode field. The totals are added onto the fields, so this must
     * run only once per screen, as onCreate does. Example: an item priced 3.50 with quantity 2 and
     * a specification total of 0.50 adds 7.00 to the item price, 1.00 to the specification price,
     * 2 to the item count, and the size of each specification's list to the specification count.
     */
    private void populateCheckoutDetails() {
        if (hasUserId()) {
            customerNameInput.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());

            customerPhoneInput.setText(sessionManager.getPhoneNumber());
            // A postcode already held by the booking counts as a verified address.
            if (!TextUtils.isEmpty(currentBooking.getPostCode())) {
                postalCodeInput.setText(currentBooking.getPostCode());
                addressVerified = true;
            }
            placeOrderButton.setText(getResources().getString(R.string.text_place_order));
        } else {
            placeOrderButton.setText(getResources().getString(R.string.text_login));
        }

        // The country code comes from the first pickup address's contact and stays empty when
        // there is no pickup address.
        if (currentBooking.getPickupAddresses().size() > 0) {
            countryCodeInput.setText(currentBooking.getPickupAddresses().get(0).getUserDetails().getCountryPhoneCode());
        }
        deliveryAddressInput.setText(currentBooking.getDeliveryAddress());
        for (CartProducts products : currentBooking.getCartProductWithSelectedSpecificationList()) {
            for (CartProductItems items : products.getItems()) {
                totalItemPrice = totalItemPrice + (items.getItemPrice() * items.getQuantity());
                totalSpecificationPrice = totalSpecificationPrice + (items.getTotalSpecificationPrice() * items.getQuantity());
                totalItemCount = totalItemCount + items.getQuantity();
                for (Specifications s : items.getSpecifications()) {
                    totalSpecificationCount += s.getList().size();
                }
            }
        }

        // Applying the current pickup choice starts the first invoice request.
        applySelfDeliveryChoice(selfDeliveryCheckBox.isChecked(), false);
        postalCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Geocoding runs on each change while the postcode has 6 or 7 characters without
                // spaces; "AB12 3CD" has 7 and triggers a lookup, and typing from 6 to 7
                // characters triggers two.
                if (!TextUtils.isEmpty(charSequence)) {
                    int length = charSequence.toString().replace(" ", "").length();
                    if (length > 5 && length <= 7) {
                        geocodePostalCode();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Post-login gate. Mandatory documents that are not uploaded open the document screen whether
     * or not the account is approved; an approved account with no orders is asked to confirm its
     * contact details, and an unapproved one gets the not-approved dialog.
     */
    private void checkUserDetails() {
        if (sessionManager.isApproved()) {
            dismissAlertDialog();
            if (sessionManager.isUploadDocumentsMandatory() && !sessionManager.isDocumentUploaded()) {
                openDocumentForResult(this, true);
            } else {
                if (currentBooking.hasNoOrders()) {
                    showConfirmationDialog(getResources().getString(R.string.text_confirm_detail), getResources().getString(R.string.msg_plz_confirm_your_detail), getResources().getString(R.string.text_log_out), getResources().getString(R.string.text_ok));
                }
            }
        } else {
            if (sessionManager.isUploadDocumentsMandatory() && !sessionManager.isDocumentUploaded()) {
                openDocumentForResult(this, true);
            } else {
                showNotApprovedDialog();
            }
        }
    }

    /**
     * Sends a new destination, built from the location, address and postcode, to the server for
     * the current cart. On success the booking's address, position, postcode and destination list
     * are replaced and the price is recomputed through loadDistanceMatrix; on any other answer the
     * booking is left unchanged. Contact details here come from the session, not the form.
     */
    private void changeDeliveryAddress(final LatLng location, final String address, final String postCode) {
        final Addresses destination;

        destination = new Addresses();
        JSONObject jsonObject = new JSONObject();
        try {
            destination.setAddress(address);
            destination.setCity(currentBooking.getCity1());
            destination.setPostCode(postCode);
            destination.setAddressType("destination");
            destination.setNote("");
            destination.setUserType(7);
            ArrayList<Double> locations = new ArrayList<>();
            locations.add(location.latitude);
            locations.add(location.longitude);
            destination.setLocation(locations);

            CartUserDetail userDetail = new CartUserDetail();
            userDetail.setEmail(sessionManager.getEmail());
            userDetail.setCountryPhoneCode(sessionManager.getCountryCode());
            userDetail.setName(sessionManager.getFirstName() + " " + sessionManager.getLastName());
            userDetail.setPhone(sessionManager.getPhoneNumber());
            destination.setUserDetails(userDetail);
            ArrayList<Addresses> addressList = new ArrayList<>();
            addressList.add(destination);
            jsonObject.put("destination_addresses", ApiClient.toJsonArray(addressList));
            jsonObject.put("cart_id", currentBooking.getCartId());
            AppUtils.showProgressDialog(this, false);
        } catch (JSONException ex) {
            AppLog.logException("DELIVERY_LOCATION_ACTIVITY", ex);
        }
        Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).changeDeliveryAddress(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                AppLog.logException("DELIVERY_LOCATION_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgressDialog();
                AppLog.logInfo("DELIVERY_CITY", ApiClient.toJson(response.body()));
                if (apiManager.isValidResponse(response)) {
                    if (response.body().isSuccess()) {
                        addressVerified = true;
                        currentBooking.setDeliveryAddress(address);
                        currentBooking.setDeliveryLatLng(location);
                        currentBooking.setPostCode(postCode);
                        currentBooking.getDestinationAddresses().clear();
                        currentBooking.setDestinationAddresses(destination);
                        loadDistanceMatrix(false, true);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Entry point for the place-order button. Guests go to login; signed-in users must pass
     * validateInputs. For delivery, the store and last invoice must be loaded, the typed postcode
     * is saved, and a store that does not deliver anywhere rejects points outside its radius with
     * the pickup-only dialog before validateAndPlaceOrder runs.
     */
    private void onPlaceOrderClicked() {
        if (hasUserId()) {
            if (validateInputs()) {
                if (!selfDeliveryCheckBox.isChecked()) {
                    if (store == null)
                        return;
                    currentBooking.setPostCode(String.valueOf(postalCodeInput.getText()));
                    if (!store.isProvideDeliveryAnywhere()) {
                        if (invoiceResponse == null)
                            return;
                        if (invoiceResponse.getStore().getDeliveryRadius() < AppUtils.distanceBetween(new LatLng(store.getLocation().get(0), store.getLocation().get(1)), currentBooking.getDeliveryLatLng(), invoiceResponse.getOrderPayment().isDistanceUnitMile())) {
                            String alertMessage = getResources().getString(R.string.msg_delivery_within_radius, String.valueOf(store.getDeliveryRadius()));
                            showPickupOnlyDialog(alertMessage);
                            return;
                        }
                    }
                }

                validateAndPlaceOrder();
            }
        } else {
            openLoginForResult(this);
        }
    }


    /**
     * Applies a promo code to the order payment held in the booking and, on success, redraws the
     * invoice from the returned payment. Store, tip and delivery options are left as they are,
     * unlike a full invoice load.
     */
    private void applyPromoCode(String promoCode) {
        AppUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("user_id", sessionManager.getUserId());
            object.put("order_payment_id", currentBooking.getOrderPaymentId());
            object.put("promo_code_name", promoCode);
        } catch (JSONException ex) {
            AppLog.logException("CHECKOUT_ACTIVITY", ex);
        }
        Call<InvoiceResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).applyPromoCode(ApiClient.createJsonBody(object));
        call.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable throwable) {
                AppLog.logException("CHECKOUT_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                if (apiManager.isValidResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        AppLog.logInfo("CHECKOUT_INVOICE_PROMO", ApiClient.toJson(response.body()));
                        populateInvoice(response);
                        AppUtils.showMessageCodeToast(response.body().getMessage(), CheckoutActivity.this);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Opens the delivery location picker with the current address and point; its result comes back
     * to onActivityResult under request code 2.
     */
    private void openCheckoutDeliveryLocation() {
        Intent intent = new Intent(this, CheckoutDeliveryLocationActivity.class);
        intent.putExtra("request_code", 2);
        intent.putExtra("address", currentBooking.getDeliveryAddress());
        intent.putExtra("Location", currentBooking.getDeliveryLatLng());
        startActivityForResult(intent, 2);
    }

    /**
     * Reloads the user's profile after login. When saveUserData accepts the response, the form is
     * refilled from the session, the cart is sent under the user's account and the approval and
     * contact checks run.
     */
    private void loadUserDetail() {
        AppUtils.showProgressDialog(this, false);

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());
            object.put("app_version", getAppVersion());
            object.put("cart_unique_token", sessionManager.getCartUniqueToken());
            object.put("is_goeat", true);
        } catch (JSONException ex) {
            AppLog.logException("HOME_FRAGMENT", ex);
        }
        Call<UserDataResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getUserDetail(ApiClient.createJsonBody(object));
        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable throwable) {
                AppLog.logException(CheckoutActivity.class.getName(), throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                if (apiManager.saveUserData(response)) {
                    customerNameInput.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
                    customerPhoneInput.setText(sessionManager.getPhoneNumber());
                    postalCodeInput.setText(currentBooking.getPostCode());
                    addressVerified = true;
                    submitCartOrder(false, true);
                    checkUserDetails();
                }
            }
        });

    }

    /**
     * Turns the typed postcode into coordinates with the geocoding service and passes them, with
     * the typed address, to changeDeliveryAddress. The postcode is captured before the request, so
     * typing during the request does not change what is saved; a null parse result leaves
     * everything unchanged.
     */
    private void geocodePostalCode() {
        HashMap<String, String> params = new HashMap<>();
        final String postCode = postalCodeInput.getText().toString();
        params.put("address", postCode);
        params.put("key", sessionManager.getGoogleApiKey());
        AppUtils.showProgressDialog(this, false);
        Call<ResponseBody> call = new ApiClient().buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class).getGoogleGeocode(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                AppLog.logException("DELIVERY_LOCATION_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.dismissProgressDialog();
                HashMap<String, String> map = apiManager.parseGeocode(response);
                if (map != null) {
                    double lat = Double.valueOf(map.get("lat"));
                    double lng = Double.valueOf(map.get("lng"));
                    final LatLng latLng = new LatLng(lat, lng);
                    currentBooking.setPostCode(postCode);
                    changeDeliveryAddress(latLng, deliveryAddressInput.getText().toString(), postCode);
                }
            }
        });
    }

    /**
     * Logs the start of checkout to both analytics loggers with the cart id, content type,
     * currency and cart total, then asks the user to confirm pickup or the delivery address before
     * the payment screen opens. Only one confirmation dialog is shown at a time. The payment
     * screen receives the validate flag and a delivery type of 1.
     */
    private void goToPayment(boolean validate) {
        currentBooking.setBookingOrder(false);
        currentBooking.setDealOrder(false);
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, currentBooking.getCartId());
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Products");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currentBooking.getCartCurrency());
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, currentBooking.getTotalCartAmount(), bundle);
        AnalyticsApplication.getFirebaseAnalytics().logEvent("Initiate_checkout", bundle);
        final Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("PAYMENT_ACTIVITY", validate);
        intent.putExtra("delivery_type", 1);
        // Pickup and delivery differ only in the prompt; in both, the right button opens the
        // payment screen with a slide animation and the left button just closes the dialog.
        if (selfDeliveryCheckBox.isChecked()) {
            if (pendingDialog != null && pendingDialog.isShowing()) {
                return;
            }
            confirmMessage = String.format(getResources().getString(R.string.message_confirm_self_delivery));
            pendingDialog = new CustomAlertDialog(this, getString(R.string.text_confirm_self_delivery), confirmMessage, getResources().getString(R.string.text_change), getString(R.string.text_confirm)) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                    dismiss();
                    CheckoutActivity.this.startActivity(intent);
                    CheckoutActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            };
        } else {
            if (pendingDialog != null && pendingDialog.isShowing()) {
                return;
            }
            confirmMessage = String.format(getResources().getString(R.string.message_confirm_delivery_address), CurrentBooking.getInstance().getDeliveryAddress());
            pendingDialog = new CustomAlertDialog(this, getString(R.string.text_confirm_delivery_address), confirmMessage, getResources().getString(R.string.text_confirm_delivery_address), getString(R.string.text_ok)) {

                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                    dismiss();
                    CheckoutActivity.this.startActivity(intent);
                    CheckoutActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            };
        }
        pendingDialog.show();


    }

    /**
     * Locks or unlocks the contact and address fields together. For pickup, the address field and
     * location button stay locked even when editable is true.
     */
    private void setDetailsEditable(boolean editable) {
        customerNameInput.setFocusableInTouchMode(editable);
        countryCodeInput.setFocusableInTouchMode(editable);
        customerPhoneInput.setFocusableInTouchMode(editable);
        deliveryNoteInput.setFocusableInTouchMode(editable);
        customerNameInput.setEnabled(editable);
        countryCodeInput.setEnabled(editable);
        customerPhoneInput.setEnabled(editable);
        deliveryNoteInput.setEnabled(editable);
        deliveryLocationButton.setEnabled(editable);
        postalCodeInput.setEnabled(editable);
        deliveryLocationButton.setEnabled(!selfDeliveryCheckBox.isChecked() && editable);
        deliveryAddressInput.setEnabled(!selfDeliveryCheckBox.isChecked() && editable);
    }

    /**
     * Looks up every view the screen uses and sets the starting state: details editable, phone
     * limited to 15 characters, and the no-tip option highlighted. It must run before
     * bindListeners and populateCheckoutDetails, which use these fields.
     */
    protected void bindViews() {
        customerNameInput = findViewById(R.id.etCustomerName);
        customerPhoneInput = findViewById(R.id.etCustomerMobile);
        postalLocationButton = findViewById(R.id.ivAddPostalLocation);
        deliveryAddressInput = findViewById(R.id.etCustomerDeliveryAddress);
        postalCodeInput = findViewById(R.id.etPostalCode);
        deliveryNoteInput = findViewById(R.id.etDeliveryAddressNote);
        placeOrderButton = findViewById(R.id.btnPlaceOrder);
        invoiceTotalView = findViewById(R.id.tvInvoiceOderTotal);
        invoiceRecycler = findViewById(R.id.rcvInvoice);
        promoCodeInput = findViewById(R.id.etPromoCode);
        applyPromoView = (CustomFontTextView) findViewById(R.id.tvPromoCodeApply);
        deliveryLocationButton = findViewById(R.id.ivDeliveryLocation);
        reopenAtView = findViewById(R.id.tvReopenAt);
        slotsUnavailableView = findViewById(R.id.tvSlotsUnavailable);
        freeShippingIcon = findViewById(R.id.ivFreeShipping);
        selfDeliveryCheckBox = findViewById(R.id.cbSelfDelivery);
        pickUpOnlyAlertView = findViewById(R.id.tvPickUpOnlyAlert);
        CustomFontTextView tag = findViewById(R.id.tag2);
        AppUtils.setRoundRectBackground(this, (CustomFontTextView) findViewById(R.id.tag1));
        AppUtils.setRoundRectBackground(this, tag);
        aspsLayout = findViewById(R.id.llAsps);
        scheduleDateLayout = findViewById(R.id.llScheduleDate);
        scheduleOrderLayout = findViewById(R.id.llScheduleOrder);


        scheduleTitleView = findViewById(R.id.tvScheduleTitle);
        scheduleDateView = findViewById(R.id.tvScheduleDate);
        scheduleTimeView = findViewById(R.id.tvScheduleTime);
        countryCodeInput = findViewById(R.id.etCustomerCountryCode);
        confirmDetailButton = findViewById(R.id.ivConfirmDetail);
        scheduleCheckBox = findViewById(R.id.cbScheduleOrder);
        aspsCheckBox = findViewById(R.id.cbAsps);
        customerPhoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        selfPickupLayout = findViewById(R.id.llSelfPickupDelivery);
        setDetailsEditable(true);

        tipLayout = findViewById(R.id.llTip);
        tip5View = findViewById(R.id.tvTip5);
        tip10View = findViewById(R.id.tvTip10);
        tip15View = findViewById(R.id.tvTip15);
        noTipView = findViewById(R.id.tvNoTip);
        customTipView = findViewById(R.id.tvTipCustom);
        tipAmountInput = findViewById(R.id.etTipAmount);
        selectTipView(noTipView);

    }

    /**
     * Registers this activity as the click, checked-change and editor listener for the form. Promo
     * entry is enabled only for signed-in users, since applyPromoCode sends the user id.
     */
    protected void bindListeners() {
        applyPromoView.setEnabled(hasUserId());
        promoCodeInput.setEnabled(hasUserId());
        placeOrderButton.setOnClickListener(this);
        applyPromoView.setOnClickListener(this);
        promoCodeInput.setOnEditorActionListener(this);
        deliveryLocationButton.setOnClickListener(this);
        deliveryAddressInput.setOnClickListener(this);
        scheduleDateView.setOnClickListener(this);
        scheduleTimeView.setOnClickListener(this);
        postalLocationButton.setOnClickListener(this);
        selfDeliveryCheckBox.setOnCheckedChangeListener(this);
        confirmDetailButton.setOnClickListener(this);
        aspsCheckBox.setOnClickListener(this);
        aspsLayout.setOnClickListener(this);
        scheduleCheckBox.setOnClickListener(this);
        scheduleOrderLayout.setOnClickListener(this);
        noTipView.setOnClickListener(this);
        tip5View.setOnClickListener(this);
        tip10View.setOnClickListener(this);
        tip15View.setOnClickListener(this);
        customTipView.setOnClickListener(this);
        tipAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the custom tip field applies the typed amount through computeTip and
                // reloads the invoice; an empty field shows an error instead. The text is parsed
                // with Double.parseDouble.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!tipAmountInput.getText().toString().trim().isEmpty()) {
                        tipAmount = computeTip(Double.parseDouble(tipAmountInput.getText().toString()), (Integer) tipLayout.getTag());
                        loadInvoice(deliveryTime, deliveryDistance, false);
                        AppUtils.hideKeyboard(CheckoutActivity.this);
                    } else {

                        tipAmountInput.setError(getString(R.string.error_enter_tip_amount));

                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        facebookLogger = AppEventsLogger.newLogger(this);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_checkout));
        bindViews();
        bindListeners();
        populateCheckoutDetails();

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (textView.getId() == R.id.etPromoCode && actionId == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(promoCodeInput.getText().toString().trim())) {
                AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_promo_code), this);
            } else {
                applyPromoCode(promoCodeInput.getText().toString().trim());
            }
            return true;
        }
        return false;
    }

    /**
     * Type 1 treats amount as a percentage of the item total, so 15 with items worth 20.00 gives
     * 3.00; any other type returns amount as a fixed sum. Specification prices are not part of the
     * base.
     */
    public double computeTip(double amount, int type) {
        if (type == 1) {
            return totalItemPrice * (amount / 100);
        } else {
            return amount;
        }
    }

    /**
     * Final check before payment. A scheduled future order needs a time not before now, a date and
     * time set, and a time label other than the placeholder, and every path then needs
     * validateOrderState to pass. The cart is sent and the payment flow starts right away, without
     * waiting for the cart response.
     */
    private void validateAndPlaceOrder() {
        if (scheduleCheckBox.isChecked()) {
            if (currentBooking.isFutureOrder()) {
                if (currentBooking.getSchedule().getScheduleMillis() < currentBooking.getSchedule().getCurrentMillis()) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_select_schedule_date_first), this);
                    return;
                }
                if (TextUtils.isEmpty(currentBooking.getSchedule().getDateString())
                        || TextUtils.isEmpty(currentBooking.getSchedule().getTimeString())
                        || TextUtils.equals(scheduleTimeView.getText(), getResources().getString(R.string.text_set_time))
                        || TextUtils.isEmpty(scheduleTimeView.getText())) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_select_schedule_date_first), this);
                    return;
                } else if (!validateOrderState()) {
                    return;
                }
            } else if (!validateOrderState()) {
                return;
            }
        } else if (!validateOrderState()) {
            return;
        }
        submitCartOrder(false, false);
        goToPayment(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                case 16:
                    placeOrderButton.setText(getResources().getString(R.string.text_place_order));
                    applyPromoView.setEnabled(hasUserId());
                    promoCodeInput.setEnabled(hasUserId());
                    loadUserDetail();
                    break;
                case 2:
                    if (!currentBooking.getDestinationAddresses().isEmpty()) {
                        deliveryAddressInput.setText(currentBooking.getDeliveryAddress());
                        if (selfDeliveryCheckBox.isChecked()) {
                            loadInvoice(0, 0.0, false);
                        } else {
                            loadDistanceMatrix(false, false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The slide-back animation is applied after the activity starts finishing.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            case R.id.cbSelfDelivery:
                postalCodeInput.setError(null);
                deliveryNoteInput.setError(null);
                postalCodeInput.setError(null);
                if (!scheduleInitialized && CurrentBooking.getInstance().getTimeZone() != null) {
                    ScheduleDateTimePicker newSchedule = new ScheduleDateTimePicker(CurrentBooking.getInstance().getTimeZone());
                    currentBooking.setSchedule(newSchedule);
                    scheduleDateView.setText(getResources().getString(R.string.text_schedule_a_date));
                    scheduleTimeView.setText(getResources().getString(R.string.text_set_time));
                }
                applySelfDeliveryChoice(isChecked, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlaceOrder:
                // The typed address, or failing that the postcode, becomes the booking's current
                // address before the order checks run.
                if (!TextUtils.isEmpty(deliveryAddressInput.getText().toString().trim())) {
                    currentBooking.setCurrentAddress(deliveryAddressInput.getText().toString().trim());
                    currentBooking.setDeliveryAddress(deliveryAddressInput.getText().toString().trim());
                } else if (!TextUtils.isEmpty(postalCodeInput.getText().toString().trim())) {
                    currentBooking.setCurrentAddress(postalCodeInput.getText().toString().trim());
                }
                onPlaceOrderClicked();
                break;
            case R.id.etCustomerDeliveryAddress:
            case R.id.ivDeliveryLocation:
                openCheckoutDeliveryLocation();
                break;
            case R.id.cbScheduleOrder:
            case R.id.llScheduleOrder:
                // Each tap builds a new schedule in the booking's time zone, discarding any
                // earlier choice, and does nothing while the time zone is unknown.
                if (!TextUtils.isEmpty(CurrentBooking.getInstance().getTimeZone())) {
                    ScheduleDateTimePicker newSchedule = new ScheduleDateTimePicker(CurrentBooking.getInstance().getTimeZone());
                    currentBooking.setSchedule(newSchedule);
                    currentBooking.getSchedule().resetDayOfWeek();
                    setScheduleMode(currentBooking.isFutureOrder());
                    refreshDeliveryOptions();
                    validateOrderState();
                }
                break;
            case R.id.cbAsps:
            case R.id.llAsps:
                setScheduleMode(false);
                // Closed state and options are refreshed only once the server time is known from
                // an invoice.
                if (!TextUtils.isEmpty(serverTime)) {
                    showStoreClosedMessage(AppUtils.getStoreClosedStatus(this, store, storeTimes, serverTime, currentBooking.getTimeZone(), false, null));
                    refreshDeliveryOptions();
                    validateOrderState();
                }
                break;
            case R.id.tvPromoCodeApply:
                if (TextUtils.isEmpty(promoCodeInput.getText().toString().trim())) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_promo_code), this);
                } else {
                    applyPromoCode(promoCodeInput.getText().toString().trim());
                }
                break;
            case R.id.ivAddPostalLocation:
                if (!TextUtils.isEmpty(postalCodeInput.getText())) {
                    geocodePostalCode();
                }
                break;
            case R.id.ivConfirmDetail:
                if (customerNameInput.isEnabled()) {
                    if (validateInputs()) {
                        setDetailsEditable(false);
                        confirmDetailButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_edit_black_24dp));
                        promoCodeInput.requestFocus();
                        submitCartOrder(false, true);
                    }
                } else {
                    setDetailsEditable(true);
                    confirmDetailButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_check_black_24dp));
                }
                break;

            case R.id.tvScheduleDate:
                showScheduleDatePicker();
                break;
            case R.id.tvScheduleTime:
                // With day of week -1 the date picker opens instead, so a time is never picked
                // before a date.
                if (currentBooking.getSchedule().getDayOfWeek() == -1) {
                    showScheduleDatePicker();
                    break;
                }
                // Delivery at a store with pre-delivery slots picks from slots; pickup, and stores
                // without those slots, use the free time picker.
                if (store.isUsePreDeliverySlots() && !selfDeliveryCheckBox.isChecked()) {
                    showSlotPicker();
                } else {
                    showScheduleTimePicker();
                }
                break;
            default:
                break;
        }
        onTipClicked(v);
    }

    /**
     * Marks view as the chosen tip with the red shape and white text; resetTipSelection later
     * restores the grey style on the same view.
     */
    private void selectTipView(TextView view) {
        selectedTipView = view;
        view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_red, null));
        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Hides the custom amount field, as INVISIBLE so its space is kept, and returns the chosen
     * view to the grey style.
     */
    private void resetTipSelection() {
        tipAmountInput.setVisibility(View.INVISIBLE);
        if (selectedTipView != null) {
            selectedTipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_gray, null));
            selectedTipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
        }
    }

    /**
     * Opens the date picker for a future order, first presetting the schedule from the reopen
     * information the closed check returns. When the reopen text contains "Schedule for", its time
     * "HH:mm" becomes the default hour and minute and an English day name in it sets the day, or
     * the schedule syncs with today when none is found. A chosen date resets the time label to its
     * placeholder and re-checks closed state for the new date.
     */
    private void showScheduleDatePicker() {
        if (currentBooking.isFutureOrder()) {
            StoreClosedResult storeClosed = AppUtils.getStoreClosedStatus(this, store, storeTimes, serverTime, currentBooking.getTimeZone(), currentBooking.isFutureOrder(), currentBooking.getSchedule().getCalendar());

            if (storeClosed.getReOpenAt().contains("Schedule for")) {
                final String selectedTime = storeClosed.getTime();
                if (!TextUtils.isEmpty(selectedTime)) {
                    String[] times = selectedTime.split(":");
                    if (times.length == 2) {
                        int hour = Integer.parseInt(times[0]);
                        int min = Integer.parseInt(times[1]);
                        currentBooking.getSchedule().setHourAndMinute(hour, min);
                    }
                }
                final String reopenAt = storeClosed.getReOpenAt();

                // Day names are checked in order and the first match wins, mapped to the Calendar
                // day constants.
                if (reopenAt.contains("Sunday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.SUNDAY);
                } else if (reopenAt.contains("Monday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.MONDAY);
                } else if (reopenAt.contains("Tuesday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.TUESDAY);
                } else if (reopenAt.contains("Wednesday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.WEDNESDAY);
                } else if (reopenAt.contains("Thursday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.THURSDAY);
                } else if (reopenAt.contains("Friday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.FRIDAY);
                } else if (reopenAt.contains("Saturday")) {
                    currentBooking.getSchedule().setDayOfWeek(Calendar.SATURDAY);
                } else
                    currentBooking.getSchedule().syncWithToday();
            }
            currentBooking.getSchedule().showDatePicker(this, new ScheduleDateTimePicker.DateSetListener() {
                @Override
                public void onDateSelected(Calendar newTime) {
                    scheduleTimeView.setText(getResources().getString(R.string.text_set_time));
                    slotsUnavailableView.setVisibility(View.GONE);
                    scheduleDateView.setText(currentBooking.getSchedule().getDateString());
                    showStoreClosedMessage(AppUtils.getStoreClosedStatus(CheckoutActivity.this, store, storeTimes, serverTime, currentBooking.getTimeZone(), currentBooking.isFutureOrder(), currentBooking.getSchedule().getCalendar()));
                }
            });
        }
    }

    /**
     * Opens the time picker for a future order after clearing both slot flags and presetting the
     * time from the closed check, as the date picker does.
     */
    private void showScheduleTimePicker() {
        slotsUnavailableView.setVisibility(View.GONE);
        if (currentBooking.isFutureOrder()) {
            currentBooking.setUsePreDelivery(false);
            currentBooking.setUsePickupSlot(false);
            StoreClosedResult storeClosed = AppUtils.getStoreClosedStatus(this, store, storeTimes, serverTime, currentBooking.getTimeZone(), currentBooking.isFutureOrder(), currentBooking.getSchedule().getCalendar());

            if (storeClosed.getReOpenAt().contains("Schedule for")) {
                final String selectedTime = storeClosed.getTime();
                if (!TextUtils.isEmpty(selectedTime)) {
                    String[] times = selectedTime.split(":");
                    if (times.length == 2) {
                        int hour = Integer.parseInt(times[0].replaceAll("[^0-9]", ""));
                        int min = Integer.parseInt(times[1]);
                        currentBooking.getSchedule().setHourAndMinute(hour, min);
                    }
                }
            }
            currentBooking.getSchedule().showTimePicker(this, new ScheduleDateTimePicker.TimeSetListener() {
                @Override
                public void onTimeSelected(Calendar newTime) {
                    // Three paths. With slots in use for the chosen mode, the time must fall
                    // inside a slot for the scheduled day, or the label is reset, a toast explains
                    // and the method returns. Without slots, a store closed at the chosen time
                    // hides the order button and returns. Otherwise the schedule takes the new
                    // time and the closed message is refreshed. Every path stores the schedule's
                    // time string in serverTime and runs validateOrderState.
                    List<SlotTime> slotTime;
                    if (store != null) {
                        // Slots apply to delivery at stores with pre-delivery slots and to pickup
                        // at stores with pickup slots; pickup reads the pickup slot list, delivery
                        // the delivery one.
                        if ((store.isUsePreDeliverySlots() && !selfDeliveryCheckBox.isChecked()) || (selfDeliveryCheckBox.isChecked() && store.isUsePickupSlots())) {
                            availableSlots.clear();
                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyy");
                            String currentDate = "";
                            DateFormat sdf = new SimpleDateFormat("HH:mm");
                            String currentTime = sdf.format(newTime.getTime());
                            currentDate = formatter.format(newTime.getTime());
                            if (selfDeliveryCheckBox.isChecked()) {
                                slotTime = store.getPickUpSlotTime();
                            } else {
                                slotTime = store.getSlotTime();
                            }
                            for (SlotTime slots : slotTime) {
                                if (currentBooking.getSchedule().getDayOfWeek() == slots.getDay()) {
                                    currentDate = formatter.format(newTime.getTime());
                                    if (slots.getIsSlotsAvailable()) {
                                        for (SlotTime_ slot : slots.getSlotTime()) {
                                            String endTime = slot.getSlotEndTime();
                                            // Bounds are compared as "HH:mm" strings, which orders
                                            // zero-padded 24-hour times correctly: "13:15" lies in
                                            // "13:00"-"14:00" since it is not before the start and
                                            // is before the end. The first matching slot is taken
                                            // and recorded as the booking's slot.
                                            if (currentTime.compareTo(slot.getSlotStartTime()) >= 0 && currentTime.compareTo(endTime) < 0) {
                                                availableSlots.add(slot);
                                                if (selfDeliveryCheckBox.isChecked()) {
                                                    currentBooking.setUsePickupSlot(true);
                                                } else {
                                                    currentBooking.setUsePreDelivery(true);
                                                }
                                                // This replaces the flag set just above with the
                                                // checkbox state, so it ends false for delivery and
                                                // true for pickup.
                                                currentBooking.setUsePickupSlot(selfDeliveryCheckBox.isChecked());
                                                placeOrderButton.setVisibility(View.VISIBLE);
                                                reopenAtView.setVisibility(View.GONE);
                                                currentBooking.setStartSlotTime(slot.getSlotStartTime());
                                                currentBooking.setEndSlotTime(slot.getSlotEndTime());
                                                break;
                                            }
                                        }
                                    } else {
                                        scheduleTimeView.setText(getResources().getString(R.string.text_set_time));
                                        if (selfDeliveryCheckBox.isChecked()) {
                                            AppUtils.showToast("Selected time is not available for pickup", CheckoutActivity.this);
                                        } else {
                                            AppUtils.showToast("Selected time is not available for delivery", CheckoutActivity.this);
                                        }
                                    }
                                    // only the first entry for the scheduled day is used
                                    break;
                                }
                            }
                            if (availableSlots.size() <= 0) {
                                scheduleTimeView.setText(getResources().getString(R.string.text_set_time));
                                if (selfDeliveryCheckBox.isChecked()) {

                                    AppUtils.showToast("Selected time is not available for pickup", CheckoutActivity.this);
                                } else {

                                    AppUtils.showToast("Selected time is not available for delivery", CheckoutActivity.this);
                                }
                                serverTime = currentBooking.getSchedule().getTimeString();
                                validateOrderState();

                                return;

                            }
                        } else if ((!store.isUsePreDeliverySlots() && !selfDeliveryCheckBox.isChecked()) || (selfDeliveryCheckBox.isChecked() && !store.isUsePickupSlots())) {

                            StoreClosedResult storeClosedResult = AppUtils.getStoreClosedStatus(CheckoutActivity.this, store, storeTimes, serverTime, currentBooking.getTimeZone(), currentBooking.isFutureOrder(), currentBooking.getSchedule().getCalendar());
                            if (storeClosedResult.isStoreClosed()) {
                                scheduleTimeView.setText(getResources().getString(R.string.text_set_time));
                                placeOrderButton.setVisibility(View.GONE);
                                if (!selfDeliveryCheckBox.isChecked()) {
                                    AppUtils.showToast("Selected time is not available for delivery", CheckoutActivity.this);
                                    serverTime = currentBooking.getSchedule().getTimeString();
                                    validateOrderState();
                                    return;
                                } else {
                                    AppUtils.showToast("Selected time is not available for pickup", CheckoutActivity.this);
                                    serverTime = currentBooking.getSchedule().getTimeString();
                                    validateOrderState();
                                    return;
                                }
                            }
                        }
                        currentBooking.getSchedule().updateTimeString(newTime);
                        scheduleTimeView.setText(currentBooking.getSchedule().getTimeString());
                        showStoreClosedMessage(AppUtils.getStoreClosedStatus(CheckoutActivity.this, store, storeTimes, serverTime, currentBooking.getTimeZone(), currentBooking.isFutureOrder(), currentBooking.getSchedule().getCalendar()));
                    }
                    serverTime = currentBooking.getSchedule().getTimeString();
                    validateOrderState();
                }
            });
        }
    }

    /**
     * Checks fields in order and stops at the first failure, setting its error and focus: a
     * non-blank name, a phone matching Android's phone pattern, then for delivery a non-blank
     * address and postcode. Pickup orders need only name and phone. Returns true when no error
     * message was produced.
     */
    protected boolean validateInputs() {
        String errorMessage = null;
        EditText errorView = null;
        if (TextUtils.isEmpty(customerNameInput.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_please_enter_valid_name);
            customerNameInput.setError(errorMessage);
            errorView = customerNameInput;
            errorView.requestFocus();
        } else if (!Patterns.PHONE.matcher(customerPhoneInput.getText().toString().trim()).matches()) {
            errorMessage = getString(R.string.msg_please_enter_valid_mobile_number);
            customerPhoneInput.setError(errorMessage);
            errorView = customerPhoneInput;
            errorView.requestFocus();
        } else if (!selfDeliveryCheckBox.isChecked()) {
            if (TextUtils.isEmpty(deliveryAddressInput.getText().toString().trim())) {
                errorMessage = getString(R.string.msg_please_enter_valid_address);
                deliveryAddressInput.setError(errorMessage);
                errorView = deliveryAddressInput;
                errorView.requestFocus();
                AppUtils.showToast(errorMessage, this);
            } else if (TextUtils.isEmpty(postalCodeInput.getText().toString().trim())) {
                errorMessage = getString(R.string.msg_please_enter_valid_postal_code);
                postalCodeInput.setError(errorMessage);
                errorView = postalCodeInput;
                errorView.requestFocus();
                AppUtils.showToast(errorMessage, this);
            }
        }


        if (!TextUtils.isEmpty(errorMessage)) {
            return false;
        } else {
            return true;

        }

    }

    /**
     * Shows the one-time-code dialog, compares entered codes on the device with those passed in,
     * and sends the verified flags through verifyOtp. Mode 1 compares verifyPhoneOtpEditText with
     * the SMS code, mode 2 compares that same field with the email code, and mode 3 needs
     * verifyEmailOtpEditText to match the email code and verifyPhoneOtpEditText the SMS code. A
     * wrong code sets an error on its field and keeps the dialog open; the left button logs out.
     */
    private void showOtpDialog(final String verifyEmailOtp, final String verifyPhoneOtp, final String hintOneMessage, final String hintTwoMessage, final boolean editTextTwoVisibleInfo) {
        if (otpDialog != null && otpDialog.isShowing()) {
            return;
        } else
            otpDialog = new CustomVerificationDialog(this, getResources().getString(R.string.text_verify_detail), getResources().getString(R.string.msg_verify_detail), getResources().getString(R.string.text_log_out), getResources().getString(R.string.text_ok), hintOneMessage, hintTwoMessage, editTextTwoVisibleInfo, 2, 2) {
                @Override
                public void onLeftClick() {
                    otpDialog.dismiss();
                    logout();
                }

                @Override
                public void onVerify(CustomFontEditTextView verifyEmailOtpEditText, CustomFontEditTextView verifyPhoneOtpEditText) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id", sessionManager.getUserId());
                        jsonObject.put("server_token", sessionManager.getServerToken());
                        int mode = getOtpVerificationMode();
                        switch (mode) {
                            case 1:
                                if (TextUtils.equals(verifyPhoneOtpEditText.getText().toString(), verifyPhoneOtp)) {
                                    jsonObject.put("is_phone_number_verified", true);
                                    jsonObject.put("phone", pendingPhone);
                                    otpDialog.dismiss();
                                    verifyOtp(jsonObject);
                                } else {
                                    verifyPhoneOtpEditText.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                                }
                                break;
                            case 2:
                                if (TextUtils.equals(verifyPhoneOtpEditText.getText().toString(), verifyEmailOtp)) {
                                    jsonObject.put("is_email_verified", true);
                                    jsonObject.put("email", pendingEmail);
                                    otpDialog.dismiss();
                                    verifyOtp(jsonObject);
                                } else {
                                    verifyPhoneOtpEditText.setError(getResources().getString(R.string.msg_email_otp_wrong));
                                }
                                break;
                            case 3:
                                if (!TextUtils.equals(verifyEmailOtpEditText.getText().toString(), verifyEmailOtp)) {
                                    verifyEmailOtpEditText.setError(getResources().getString(R.string.msg_email_otp_wrong));
                                } else {
                                    if (TextUtils.equals(verifyPhoneOtpEditText.getText().toString(), verifyPhoneOtp)) {
                                        jsonObject.put("is_phone_number_verified", true);
                                        jsonObject.put("is_email_verified", true);
                                        jsonObject.put("email", pendingEmail);
                                        jsonObject.put("phone", pendingPhone);
                                        otpDialog.dismiss();
                                        verifyOtp(jsonObject);
                                    } else {
                                        verifyPhoneOtpEditText.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                                    }
                                }
                                break;
                        }

                    } catch (JSONException ex) {
                        AppLog.logException("HOME_FRAGMENT", ex);
                    }
                }
            };
        otpDialog.show();

    }

    /**
     * Asks the user to confirm contact details before a code is sent, and does nothing while the
     * code or confirmation dialog is already open. The fields start from the session and the mode
     * decides which are shown; an unrecognised mode hides them and returns without showing the
     * dialog. The right button validates the shown fields, stores them as pending values and calls
     * requestOtp; the left button logs out.
     */
    private void showConfirmationDialog(String title, String message, String leftButton, String rightButton) {
        if (otpDialog != null && otpDialog.isShowing()) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialog_confrimation_email_or_phone);
        TextView textMessage = confirmDialog.findViewById(R.id.tvDialogAlertMessage);
        TextView textTitle = confirmDialog.findViewById(R.id.tvDialogAlertTitle);
        TextView buttonLeftView = confirmDialog.findViewById(R.id.btnDialogAlertLeft);
        TextView buttonRightView = confirmDialog.findViewById(R.id.btnDialogAlertRight);
        emailInput = confirmDialog.findViewById(R.id.etDialogEditTextOne);
        phoneInput = confirmDialog.findViewById(R.id.etDialogEditTextTwo);
        EditText countryCodeInput = confirmDialog.findViewById(R.id.etRegisterCountryCode);
        emailInput.setText(sessionManager.getEmail());
        phoneInput.setText(sessionManager.getPhoneNumber());
        countryCodeInput.setText(sessionManager.getCountryCode());
        LinearLayout llConfirmationPhone = confirmDialog.findViewById(R.id.llConfirmationPhone);
        TextInputLayout itlEditTextOne = confirmDialog.findViewById(R.id.dialogItlOne);
        // These registrations are replaced by the explicit handlers set further down.
        buttonLeftView.setOnClickListener(this);
        buttonRightView.setOnClickListener(this);
        textTitle.setText(title);
        textMessage.setText(message);
        buttonLeftView.setText(leftButton);
        buttonRightView.setText(rightButton);
        buttonRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", sessionManager.getUserId());
                    jsonObject.put("type", String.valueOf(7));
                    int mode = getOtpVerificationMode();
                    switch (mode) {
                        case 1:
                            // A phone is accepted when its trimmed length lies between the
                            // session's minimum and maximum, inclusive; with limits 10 and 11, a
                            // 9-digit entry is rejected with a message naming both limits.
                            if (phoneInput.getText().toString().trim().length() <= sessionManager.getPhoneMaxLength() && phoneInput.getText().toString().trim().length() >= sessionManager.getPhoneMinLength()) {
                                jsonObject.put("phone", phoneInput.getText().toString());
                                jsonObject.put("country_phone_code", sessionManager.getCountryCode());
                                confirmDialog.dismiss();
                                pendingPhone = phoneInput.getText().toString();
                                requestOtp(jsonObject);
                            } else {
                                phoneInput.setError(getResources().getString(R.string.msg_please_enter_valid_mobile_number) + " " + sessionManager.getPhoneMinLength() + getResources().getString(R.string.text_or) + sessionManager.getPhoneMaxLength() + " " + getResources().getString(R.string.text_digits));
                            }
                            break;
                        case 2:
                            if (Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                                jsonObject.put("email", emailInput.getText().toString());
                                confirmDialog.dismiss();
                                pendingEmail = emailInput.getText().toString();
                                requestOtp(jsonObject);
                            } else {
                                emailInput.setError(getResources().getString(R.string.msg_please_enter_valid_email));
                            }
                            break;
                        case 3:
                            if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                                emailInput.setError(getResources().getString(R.string.msg_please_enter_valid_email));
                            } else if (phoneInput.getText().toString().trim().length() <= sessionManager.getPhoneMaxLength() && phoneInput.getText().toString().trim().length() >= sessionManager.getPhoneMinLength()) {
                                jsonObject.put("email", emailInput.getText().toString());
                                jsonObject.put("phone", phoneInput.getText().toString());
                                jsonObject.put("country_phone_code", sessionManager.getCountryCode());
                                confirmDialog.dismiss();
                                pendingEmail = emailInput.getText().toString();
                                pendingPhone = phoneInput.getText().toString();
                                requestOtp(jsonObject);
                            } else {
                                phoneInput.setError(getResources().getString(R.string.msg_please_enter_valid_mobile_number) + " " + sessionManager.getPhoneMinLength() + getResources().getString(R.string.text_or) + sessionManager.getPhoneMaxLength() + " " + getResources().getString(R.string.text_digits));
                            }
                            break;
                    }
                } catch (JSONException e) {
                    AppLog.logException("REGISTER_FRAGMENT", e);
                }
            }
        });

        buttonLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        confirmDialog.setCancelable(false);
        int mode = getOtpVerificationMode();
        switch (mode) {
            case 1:
                emailInput.setVisibility(View.GONE);
                itlEditTextOne.setVisibility(View.GONE);
                llConfirmationPhone.setVisibility(View.VISIBLE);
                break;
            case 2:
                emailInput.setVisibility(View.VISIBLE);
                itlEditTextOne.setVisibility(View.VISIBLE);
                llConfirmationPhone.setVisibility(View.GONE);
                break;
            case 3:
                emailInput.setVisibility(View.VISIBLE);
                itlEditTextOne.setVisibility(View.VISIBLE);
                llConfirmationPhone.setVisibility(View.VISIBLE);
                break;
            default:
                emailInput.setVisibility(View.GONE);
                itlEditTextOne.setVisibility(View.GONE);
                llConfirmationPhone.setVisibility(View.GONE);
                return;
        }
        confirmDialog.show();
    }

    /**
     * Sends the verified flags to the server; on success each pending value that is set is saved
     * to the session with its verified flag.
     */
    private void verifyOtp(JSONObject jsonObject) {
        AppUtils.showProgressDialog(this, false);
        Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).setOtpVerification(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                AppLog.logException(CheckoutActivity.class.getName(), throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiManager.isValidResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        if (pendingEmail != null) {
                            sessionManager.setEmailVerified(response.body().isSuccess());
                            sessionManager.setEmail(pendingEmail);
                        }
                        if (pendingPhone != null) {
                            sessionManager.setPhoneVerified(response.body().isSuccess());
                            sessionManager.setPhone(pendingPhone);
                        }
                        AppUtils.showMessageCodeToast(response.body().getMessage(), CheckoutActivity.this);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to send codes for the pending contact details and, on success, opens
     * showOtpDialog with the returned email and SMS codes and field hints for the mode. Mode 3
     * shows two fields; modes 1 and 2 show one. No request is sent while the code dialog is
     * showing.
     */
    private void requestOtp(JSONObject jsonObject) {
        AppUtils.showProgressDialog(this, false);
        if (otpDialog != null && otpDialog.isShowing()) {
            return;
        }
        Call<OtpResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getOtpVerify(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<OtpResponse>() {
            @Override
            public void onFailure(Call<OtpResponse> call, Throwable throwable) {
                AppLog.logException("REGISTER_FRAGMENT", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                if (apiManager.isValidResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        otpResponse = response.body();
                        int mode = getOtpVerificationMode();
                        switch (mode) {
                            case 2:
                                showOtpDialog(otpResponse.getOtpForEmail(), otpResponse.getOtpForSms(), "", getResources().getString(R.string.text_email_otp), false);
                                break;
                            case 3:
                                showOtpDialog(otpResponse.getOtpForEmail(), otpResponse.getOtpForSms(), getResources().getString(R.string.text_email_otp), getResources().getString(R.string.text_phone_otp), true);
                                break;
                            case 1:
                                showOtpDialog(otpResponse.getOtpForEmail(), otpResponse.getOtpForSms(), "", getResources().getString(R.string.text_phone_otp), false);
                                break;
                        }
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }
        });
    }
}
