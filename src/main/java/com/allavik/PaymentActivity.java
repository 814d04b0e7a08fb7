/*
 * Runs the checkout payment screen for cart orders, table bookings, deals and wallet top-ups.
 * onCreate reads the intent flags, then asks the server for the gateways and wallet balance, and
 * builds one tab for each recognised gateway. The pay button sends bookings and deals to
 * payBooking or payDeal and cart orders to payOrderPayment; card payments get a payment intent
 * from the server and are confirmed through the Stripe SDK. Stripe reports back in
 * onActivityResult, where the walletPayment, bookingPayment and dealPayment flags pick the server
 * call that finishes the payment. The wallet switch, top-ups and gateway loading all refresh the
 * amounts shown through updatePayButtonText.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.fragments.CardListener;
import com.allavik.fragments.CashPaymentFragment;
import com.allavik.fragments.GatewayFragment;
import com.allavik.models.datamodels.Card;
import com.allavik.models.datamodels.PaymentGateway;
import com.allavik.models.responsemodels.CardsResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.PaymentGatewayResponse;
import com.allavik.models.responsemodels.WalletResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits sessionManager, currentBooking and apiManager from BaseActivity and is itself the click
 * listener that setListeners and setRightIcon3 register, so every click is routed through onClick.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Read from the "delivery_type" extra, defaulting to 1, only when payment options are shown;
     * otherwise it stays 0. A value of 2 makes payOrderPayment add store_delivery_id and makes
     * createOrder add vehicle_id and the courier item images.
     */
    private int deliveryType;
    /**
     * Comes from the "PAYMENT_ACTIVITY" extra. It shows or hides the pay button, and the cash tab
     * and wallet message appear only when it is true.
     */
    private boolean showPaymentOptions;
    /**
     * True while a wallet top-up intent is being confirmed; onActivityResult checks it before the
     * booking and deal flags.
     */
    private boolean walletPayment;
    /**
     * Set by confirmBookingIntent so a successful card confirmation in onActivityResult finishes
     * the payment with createBooking.
     */
    private boolean bookingPayment;
    /**
     * Set by confirmDealIntent so a successful card confirmation in onActivityResult finishes the
     * payment with createDealOrder.
     */
    private boolean dealPayment;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private CustomFontButton payNowButton;
    private CustomFontTextView payMessageText;
    private CustomFontTextView addWalletButton;
    private CustomFontTextView walletAmountText;
    private CustomFontTextView loyaltyWalletText;
    private CustomFontTextView tagPayText;

    /**
     * Hidden until the first press of the add button. confirmWalletIntent and addWalletAmount both
     * parse its text as the top-up amount, and it is cleared whenever it is hidden.
     */
    public CustomFontEditTextView walletAmountInput;

    /**
     * First built by initStripe during tab setup, and replaced in payOrderPayment when the server
     * names a connected account; every confirmPayment call and onActivityResult go through it.
     */
    private Stripe stripe;
    /**
     * Taken from the gateway that gets the card tab, just before initStripe reads it as the
     * publishable key.
     */
    public String paymentKeyId;
    private SwitchCompat walletSwitch;

    /**
     * Last wallet balance from the server. payBooking and payDeal compare it with the amount due,
     * and updatePayButtonText uses it to split the amount between wallet and card.
     */
    private double walletAmount;

    /**
     * Not assigned in this class. addWalletAmount reads its last four digits, so it must be set
     * before a top-up reaches that call.
     */
    public Card selectedCard;
    private String currencyCode;
    /**
     * Rebuilt on each successful gateway response and null until the first one. Cash, when
     * enabled, is always element 0.
     */
    public List<PaymentGateway> paymentGateways;
    /**
     * Changed only by selectGateway. Every pay path does nothing while it is null.
     */
    public PaymentGateway selectedGateway;
    private com.facebook.appevents.AppEventsLogger facebookLogger;


    /**
     * Opened from the toolbar history icon, with a slide-in transition to match the other screen
     * changes.
     */
    private void openWalletHistory() {
        Intent walletIntent = new Intent(this, WalletHistoryActivity.class);
        startActivity(walletIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Init stripe.
     */
    private void initStripe() {
        // Configures 3DS2 authentication for the whole process with a timeout value of 5 and the
        // default UI. It then stores paymentKeyId as the publishable key and builds the Stripe
        // client from it, so paymentKeyId must already be set.
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization =
                new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder()
                        .build();

        // PaymentAuthConfig.init is global, so it must run before any confirmPayment call that
        // could trigger a 3DS2 challenge.
        PaymentAuthConfig.init(new PaymentAuthConfig.Builder()
                .set3ds2Config(new PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(5)
                        .setUiCustomization(uiCustomization)
                        .build())
                .build());

        PaymentConfiguration.init(this,paymentKeyId);
        // The key is read back from PaymentConfiguration rather than from paymentKeyId, so the
        // client always matches what was just stored globally.
        stripe = new Stripe(this,PaymentConfiguration.getInstance(this).getPublishableKey());
    }


    /**
     * Setup payment options as {@link TabLayout} and {@link ViewPager}
     *
     * @param viewPager {@link ViewPager}
     */
    private void setupPaymentTabs(ViewPager viewPager) {
        // With an empty list no adapter is set and pagerAdapter stays null, so the pay paths that
        // cast tabs cannot be reached without a tab. Tabs follow list order; fetchPaymentGateways
        // puts cash first, which is why updatePayButtonText only checks position 0.
        if (!paymentGateways.isEmpty()) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            for (PaymentGateway paymentGateway : paymentGateways) {
                // Cash gets a tab only when payment options are shown. For example, the list
                // [cash, card, other] with showPaymentOptions false gives just the credit card tab
                // and the other gateway's named tab.
                if (TextUtils.equals(paymentGateway.getId(), "0") && showPaymentOptions) {
                    pagerAdapter.addFragment(new CashPaymentFragment(), getResources().getString(R.string.text_cash));
                }
                // Gateways whose id matches none of the three checks get no tab at all, although
                // they stay in paymentGateways.
                if (TextUtils.equals(paymentGateway.getId(), "586f7db95847c8704f537bd5")) {
                    pagerAdapter.addFragment(new CardListener(), getResources().getString(R.string.text_credit_card));
                    // The key is copied first because initStripe reads paymentKeyId rather than
                    // taking the gateway as an argument.
                    paymentKeyId = paymentGateway.getPaymentKeyId();
                    initStripe();
                }
                if (TextUtils.equals(paymentGateway.getId(), "586f7db95847c8704f537bd6")) {
                    pagerAdapter.addFragment(new GatewayFragment(), paymentGateway.getName());
                }
            }
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates the tabs from the adapter's titles. The tab listener then
            // passes those titles to selectGateway, which compares them with gateway names.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Pays a cart order. If the server reports it as already paid, the order is created at once.
     * Otherwise the server returns a client secret and payment method for Stripe to confirm, and
     * onActivityResult creates the order once confirmation succeeds.
     */
    private void payOrderPayment() {
        // Cleared so a card confirmation started here is not treated as a wallet top-up in
        // onActivityResult.
        walletPayment = false;
        if (selectedGateway != null) {
            AppUtils.showProgressDialog(this, false);
            JSONObject object = new JSONObject();
            try {
                object.put("server_token", sessionManager.getServerToken());
                object.put("user_id", sessionManager.getUserId());
                // Sends the cash flag and gateway id of the selected tab, so one request serves
                // both cash and card orders.
                object.put("is_payment_mode_cash", selectedGateway.isPaymentModeCash());
                object.put("payment_id", selectedGateway.getId());
                object.put("order_payment_id", currentBooking.getOrderPaymentId());
                object.put("delivery_type", deliveryType);
                // The store delivery id is sent only for delivery type 2.
                if (deliveryType == 2) {
                    object.put("store_delivery_id", CurrentBooking.getInstance().getSelectedDeliveryId());
                }
            } catch (JSONException e) {
                AppLog.logException("PAYMENT_ACTIVITY", e);
            }

            // A network failure only logs and closes the progress dialog; the user sees no message
            // and can press pay again.
            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<IsSuccessResponse> responseCall = userService.payOrderPayment(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> apiCall, Throwable t) {
                    AppLog.logException("PAYMENT_ACTIVITY", t);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            // Already paid, for example when the wallet covers the total:
                            // createOrder runs with an empty intent id and keeps the progress
                            // dialog it opens.
                            if (response.body().isPaymentPaid()) {
                                AppUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                                createOrder(deliveryType, "");
                            } else {
                                // Payment is still due. A client secret is required to confirm;
                                // without one the dialog closes and a generic payment-failed toast
                                // is shown.
                                if (!TextUtils.isEmpty(response.body().getClientSecret())) {
                                    ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                            response.body().getPaymentMethod(), response.body().getClientSecret());
                                    // When the server names a connected account, the client is
                                    // rebuilt for that account with the same publishable key. The
                                    // new client stays in the field, so onActivityResult parses
                                    // the result with it.
                                    if (!TextUtils.isEmpty(response.body().getStripeAccount())) {
                                        stripe = new Stripe(getApplicationContext(), PaymentConfiguration.getInstance(PaymentActivity.this).getPublishableKey(), response.body().getStripeAccount());
                                    }
                                    // Launches Stripe confirmation, including any 3DS challenge.
                                    // The progress dialog stays up until onActivityResult
                                    // dismisses it.
                                    stripe.confirmPayment(PaymentActivity.this, params);
                                } else {
                                    AppUtils.dismissProgressDialog();
                                    AppUtils.showToast(getResources().getString(R.string.msg_payment_flied), PaymentActivity.this);
                                }
                            }
                        } else {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * On add wallet button click, shows {@link #walletAmountInput} if it is hidden,
     * otherwise submits the entered amount through the selected gateway.
     */
    private void submitWalletAmount() {
        // Nothing happens without a selected gateway. The first press reveals the input; later
        // presses validate the amount and send it to the card tab.
        if (selectedGateway != null) {
            if (walletAmountInput.getVisibility() == View.GONE) {
                showWalletAmountInput(true);
            } else if (!AppUtils.isPositiveNumber(walletAmountInput.getText().toString())) {
                AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_amount), this);
            } else {
                // Only the card gateway id and cash "0" are handled. For any other gateway the
                // press does nothing, not even a message.
                switch (selectedGateway.getId()) {
                    case "586f7db95847c8704f537bd5":
                        // The cast assumes the current tab holds the CardListener, which is true
                        // when selectedGateway came from that tab's title.
                        CardListener cardListener = (CardListener) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                        cardListener.confirmWalletPayment();
                        break;
                    case "0":
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_select_other_payment_gateway), this);
                        break;
                }
            }
        }
    }


    /**
     * Updates the pay button and wallet message for the given wallet state.
     *
     * @param isWalletUsed {@link Boolean}, true if wallet used, else false
     * @param value        {@link Double}
     * @param totalAmount  {@link Double}
     */
    private void updatePayButtonText(boolean isWalletUsed, double value, double totalAmount) {
        String walletMessage = "";
        String payMessage;

        // Positive difference means the wallet falls short of the total. Example: total 30 and
        // wallet 12 give 18, so the wallet pays 30 − 18 = 12 and 18 is left to pay. A wallet of 50
        // gives −20, so the wallet pays the full 30 and 0 is left.
        double difference = totalAmount - value;

        if (isWalletUsed) {
            walletMessage = getResources().getString(R.string.text_pay_amount_from_wallet, currentBooking.getCurrency() + apiManager.decimalFormat.format(difference > 0 ? totalAmount - difference : totalAmount));
            payMessage = getResources().getString(R.string.text_pay, currentBooking.getCurrency() + apiManager.decimalFormat.format(difference > 0 ? difference : 0));
        } else {
            // Without the wallet the whole total is due, and walletMessage stays empty, which
            // hides the message line below.
            payMessage = getResources().getString(R.string.text_pay, currentBooking.getCurrency() + apiManager.decimalFormat.format(totalAmount));
        }

        // The wallet line is shown only when the wallet is used and payment options are visible.
        if (!TextUtils.isEmpty(walletMessage) && showPaymentOptions) {
            payMessageText.setText(walletMessage);
            payMessageText.setVisibility(View.VISIBLE);
        } else {
            payMessageText.setVisibility(View.GONE);
        }
        payNowButton.setText(payMessage);
        // Looks only at tab 0 because the cash tab, when present, is always first. The cash
        // fragment is handed the same amount due as the pay button and whether this is a pickup
        // order.
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            if (TextUtils.equals(tabLayout.getTabAt(0).getText(), getResources().getString(R.string.text_cash))) {
                ((CashPaymentFragment) pagerAdapter.getItem(0)).showCashAmount(isWalletUsed ? (difference > 0 ? difference : 0) : totalAmount, currentBooking.isUserPickupOrder());
            }
        }
    }

    /**
     * Selects the payment gateway whose name matches the selected tab title.
     *
     * @param selectedGatewayID gateway name
     */
    private void selectGateway(String selectedGatewayID) {
        // Takes the first gateway whose name equals the tab title. If none matches, the previous
        // selection stays, so selectedGateway may not follow the tab.
        for (PaymentGateway claimGateway : paymentGateways) {
            if (TextUtils.equals(claimGateway.getName(), selectedGatewayID)) {
                selectedGateway = claimGateway;
                break;
            }
        }
    }

    /**
     * Set wallet amount.
     *
     * @param walletPayment {@link Double}
     */
    private void setWalletAmount(double walletPayment, String currencyCode) {
        // The balance is kept in the field for later comparisons and in the session as a float
        // together with its currency code.
        walletAmount = walletPayment;
        sessionManager.putWalletAmount((float) walletPayment);
        sessionManager.putWalletCurrencyCode(currencyCode);
        walletAmountText.setText(apiManager.decimalFormat.format(walletPayment) + " " + currencyCode);

        // A zero or negative balance disables the switch. A checked switch with balance 0 still
        // counts as unused, so the full amount is shown as due.
        walletSwitch.setEnabled(walletPayment > 0);
        // The amount due is the booking amount for bookings, the deal amount for deals, and
        // otherwise the invoice total. toggleWalletUse uses the same choice.
        updatePayButtonText(walletSwitch.isChecked() && walletPayment > 0, walletAmount, currentBooking.isBookingOrder() ? currentBooking.getBookingAmount() : (currentBooking.isDealOrder() ? currentBooking.getDealAmount() : currentBooking.getTotalInvoiceAmount()));
    }

    /**
     * On {@link #walletSwitch} change listener
     */
    private void toggleWalletUse() {
        // Runs from the switch's click listener after the switch has already flipped, so isChecked
        // is the state being requested from the server.
        AppUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("user_id", sessionManager.getUserId());
            object.put("is_use_wallet", walletSwitch.isChecked());
        } catch (JSONException e) {
            AppLog.logException("PAYMENT_ACTIVITY", e);
        }

        com.allavik.parser.ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
        Call<IsSuccessResponse> responseCall = userService.toggleWalletUse(ApiClient.makeJsonBody(object));
        responseCall.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> apiCall, Throwable t) {
                AppLog.logException("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                // On a network failure the switch is flipped back, so it returns to the state the
                // server last accepted.
                walletSwitch.setChecked(!walletSwitch.isChecked());
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // The server's answer decides the final switch state, even if it differs
                        // from what was requested.
                        walletSwitch.setChecked(response.body().isWalletUse());
                        updatePayButtonText(walletSwitch.isChecked(), walletAmount, currentBooking.isBookingOrder() ? currentBooking.getBookingAmount() : (currentBooking.isDealOrder() ? currentBooking.getDealAmount() : currentBooking.getTotalInvoiceAmount()));
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        // On a rejection the local flip is undone after the error toast.
                        walletSwitch.setChecked(!walletSwitch.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the wallet amount input.
     *
     * @param show {@link Boolean}
     */
    private void showWalletAmountInput(boolean show) {
        // Hides the balance while the input is shown and turns the add button into a submit
        // button, which is the button submitWalletAmount checks for its second step.
        if (show) {
            walletAmountText.setVisibility(View.GONE);
            walletAmountInput.setVisibility(View.VISIBLE);
            walletAmountInput.requestFocus();
            addWalletButton.setText(getResources().getString(R.string.text_submit));
        } else {
            // Clearing before hiding makes the next reveal start empty, so an old amount is never
            // resubmitted by accident.
            walletAmountInput.getText().clear();
            walletAmountInput.setVisibility(View.GONE);
            walletAmountText.setVisibility(View.VISIBLE);
            addWalletButton.setText(getResources().getString(R.string.text_add));
        }
    }

    /**
     * Creates a booking on the server. paymentId is an empty string for cash or full-wallet
     * payments, and the Stripe intent id after a card confirmation. mode is sent as the cash flag.
     */
    private void createBooking(String paymentId, boolean mode) {
        AppUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {

            object.put("is_goeat", true);
            object.put("type", 7);
            object.put("store_id", currentBooking.getSelectedBookStoreId());
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());
            object.put("is_schedule_order", currentBooking.isFutureBooking());
            object.put("offer_booking_type", currentBooking.getOfferBookingType());

            // Reads selectedGateway without a null check. payBooking and onActivityResult only
            // reach here after a gateway was selected.
            object.put("payment_id", selectedGateway.getId());

            // Scheduled bookings send their schedule time in milliseconds; immediate ones send 0.
            if (currentBooking.isFutureBooking()) {
                object.put("order_start_at", currentBooking.getBookingSchedule().getScheduleMillis());
            } else {
                object.put("order_start_at", 0);
            }

            object.put("is_use_pickup_slots", currentBooking.isUsePickupSlot());
            // Slot bounds are sent only when the booking uses pickup slots; is_use_pickup_slots
            // itself is always sent.
            if (currentBooking.isUsePickupSlot()) {
                object.put("pickup_slot_end_time", currentBooking.getEndSlotTime());
                object.put("pickup_slot_start_time", currentBooking.getStartSlotTime());
            }
            object.put("payment_intent_id", paymentId);
            object.put("is_payment_mode_cash", mode);
            object.put("no_of_person", currentBooking.getNoOfPerson());


            // The request is built and sent inside the try, so an exception while filling the JSON
            // means nothing is sent.
            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<IsSuccessResponse> responseCall = userService.createBooking(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> apiCall, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException("PAYMENT_ACTIVITY", t);
                    AppUtils.showToast(t.getMessage(), PaymentActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        AppUtils.dismissProgressDialog();
                        // On success the booking and its schedule are cleared before going home,
                        // so a new booking starts fresh.
                        if (response.body().isSuccess()) {
                            AppUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                            currentBooking.clearBooking();
                            currentBooking.setBookingSchedule(null);
                            openHome();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Pays a booking from the wallet, with cash or through a card payment intent.
     */
    private void payBooking() {
        // Pays a booking. With the card gateway, a checked wallet that covers the full booking
        // amount creates the booking with no intent. Without enough wallet a saved card is
        // required and a booking intent is confirmed. Cash creates the booking directly.
        if (selectedGateway != null) {
            boolean isCash = false;
            switch (selectedGateway.getId()) {
                case "586f7db95847c8704f537bd5":
                    CardListener cardListener = (CardListener) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                    // Example: booking 40 with wallet 50 and the switch on takes this branch and
                    // calls createBooking("", false). With wallet 30 it falls to the card checks
                    // below.
                    if (walletSwitch.isChecked() && walletAmount >= currentBooking.getBookingAmount()) {
                        isCash = false;
                        // break leaves the switch and reaches createBooking with isCash false; the
                        // other card branches return instead.
                        break;
                    } else if (cardListener.cardList.isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_add_card_first), this);
                        return;
                    } else {
                        // The booking is created later, from onActivityResult, once Stripe
                        // confirms the intent.
                        confirmBookingIntent();
                        return;
                    }

                // Cash creates the booking immediately with the cash flag set.
                case "0":
                    isCash = true;
                    break;
                // Gateways other than card and cash cannot pay for bookings, so the press does
                // nothing.
                default:
                    return;
            }

            createBooking("", isCash);
        }

    }

    /**
     * Pays a deal from the wallet, with cash or through a card payment intent.
     */
    private void payDeal() {
        // Mirrors payBooking for deals, comparing the wallet with the deal amount and ending in
        // createDealOrder or confirmDealIntent. For example, a deal of 20 with wallet 25 and the
        // switch on is paid from the wallet.
        if (selectedGateway != null) {
            boolean isCash = false;
            switch (selectedGateway.getId()) {
                case "586f7db95847c8704f537bd5":
                    CardListener cardListener = (CardListener) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                    if (walletSwitch.isChecked() && walletAmount >= currentBooking.getDealAmount()) {
                        isCash = false;
                        // Leaves the switch to create the deal order with no intent and isCash
                        // false.
                        break;
                    } else if (cardListener.cardList.isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_add_card_first), this);
                        return;
                    } else {
                        // The deal order is created later by onActivityResult, after
                        // confirmDealIntent's intent is confirmed.
                        confirmDealIntent();
                        return;
                    }
                // Cash creates the deal order immediately with the cash flag set.
                case "0":
                    isCash = true;
                    break;
                default:
                    return;
            }
            createDealOrder("", isCash);
        }
    }

    /**
     * Pays a cart order. Unlike bookings and deals, the wallet is not checked here;
     * payOrderPayment leaves that to the server's answer. Gateways other than card and cash do
     * nothing.
     */
    private void processPayment() {
        if (selectedGateway != null) {
            switch (selectedGateway.getId()) {
                case "586f7db95847c8704f537bd5":
                    CardListener cardListener = (CardListener) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                    // break here skips the fall-through, so no payment request is sent when the
                    // card tab has no saved card.
                    if (cardListener.cardList.isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_add_card_first), this);
                        break;
                    }
                // A card gateway with at least one saved card falls through into this case, so
                // card and cash orders go through the same payOrderPayment request; the gateway
                // id and cash flag tell the server which one it is.
                case "0":
                    payOrderPayment();
                    break;
            }
        }
    }

    /**
     * Creates a deal order carrying one item, the selected deal item with its discount and
     * original prices, and the deal's total price. paymentIntentId is empty for cash or
     * full-wallet payments.
     */
    private void createDealOrder(String paymentIntentId, boolean mode) {
        AppUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("is_goeat", true);
            object.put("type", 7);
            object.put("store_id", currentBooking.getSelectedBookStoreId());
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());

            object.put("payment_id", selectedGateway.getId());
            object.put("deal_id", currentBooking.getDealId());
            object.put("total_deal_price", currentBooking.getDealAmount());

            // item_details is always an array with exactly one entry, built from
            // getSelectedDealItem.
            JSONArray jsonArray = new JSONArray();
            JSONObject subObject = new JSONObject();
            subObject.put("name", currentBooking.getSelectedDealItem().getName());
            subObject.put("discount_price", currentBooking.getSelectedDealItem().getDiscountPrice());
            subObject.put("original_price", currentBooking.getSelectedDealItem().getOriginalPrice());
            jsonArray.put(subObject);

            object.put("item_details", jsonArray);
            object.put("payment_intent_id", paymentIntentId);
            object.put("is_payment_mode_cash", mode);

            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<IsSuccessResponse> responseCall = userService.createDealOrder(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> apiCall, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException("PAYMENT_ACTIVITY", t);
                    AppUtils.showToast(t.getMessage(), PaymentActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        AppUtils.dismissProgressDialog();
                        // On success the booking state is cleared and the user returns home, as in
                        // createBooking.
                        if (response.body().isSuccess()) {
                            AppUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                            currentBooking.clearBooking();
                            currentBooking.setBookingSchedule(null);
                            openHome();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Create order.
     */

    private void createOrder(int deliveryApproach, String paymentIntentId) {
        // Places a cart order as a multipart request: every field is a text part, and for delivery
        // type 2 the courier item images are added as file parts.
        AppUtils.showProgressDialog(this, false);
        // The cart id is saved before the call because clearCart runs on success, before the
        // analytics bundle needs the id.
        String cartId = currentBooking.getCartId();
        HashMap<String, RequestBody> paramMap = new HashMap<>();

        JSONObject object = new JSONObject();

        // An empty intent id means payment was completed without a card confirmation, as in
        // payOrderPayment's already-paid branch.
        paramMap.put("payment_intent_id", ApiClient.makeTextBody(paymentIntentId));
        paramMap.put("order_payment_id", ApiClient.makeTextBody(currentBooking.getOrderPaymentId()));
        paramMap.put("is_goeat", ApiClient.makeTextBody(true));
        paramMap.put("server_token", ApiClient.makeTextBody(sessionManager.getServerToken()));
        paramMap.put("user_id", ApiClient.makeTextBody(sessionManager.getUserId()));

        paramMap.put("cart_id", ApiClient.makeTextBody(currentBooking.getCartId()));
        paramMap.put("delivery_type", ApiClient.makeTextBody(deliveryApproach));

        paramMap.put("is_use_pre_delivery_slots", ApiClient.makeTextBody(currentBooking.isUsePreDelivery()));
        paramMap.put("is_use_pickup_slots", ApiClient.makeTextBody(currentBooking.isUsePickupSlot()));

        // Pre-delivery and pickup slots use the same start and end times from currentBooking; only
        // the key names differ.
        if (currentBooking.isUsePreDelivery()) {
            paramMap.put("slot_end_time", ApiClient.makeTextBody(currentBooking.getEndSlotTime()));
            paramMap.put("slot_start_time", ApiClient.makeTextBody(currentBooking.getStartSlotTime()));
        }
        if (currentBooking.isUsePickupSlot()) {
            paramMap.put("pickup_slot_end_time", ApiClient.makeTextBody(currentBooking.getEndSlotTime()));
            paramMap.put("pickup_slot_start_time", ApiClient.makeTextBody(currentBooking.getStartSlotTime()));
        }

        // Vehicle id is sent only for delivery type 2, the same case that attaches courier images
        // below.
        if (2 == deliveryApproach) {
            paramMap.put("vehicle_id", ApiClient.makeTextBody(currentBooking.getVehicleId()));
        }
        // The schedule fields are sent only for future orders.
        if (currentBooking.isFutureOrder()) {
            paramMap.put("is_schedule_order", ApiClient.makeTextBody(currentBooking.isFutureOrder()));
            paramMap.put("order_start_at", ApiClient.makeTextBody(currentBooking.getSchedule().getScheduleMillis()));
            paramMap.put("order_start_at", ApiClient.makeTextBody(currentBooking.getSchedule().getScheduleMillis()));

        }
        AppLog.logInfo("CREATE_ORDER", object.toString());

        Call<IsSuccessResponse> responseCall = null;
        ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
        // Only delivery type 2 uploads the courier item images; other types pass null as the file
        // part.
        if (2 == deliveryApproach) {
            responseCall = userService.createOrder(paramMap, ApiClient.createImageParts(CurrentBooking.getInstance().getCourierItems()));
        } else {
            responseCall = userService.createOrder(paramMap, null);
        }
        responseCall.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> apiCall, Throwable t) {
                AppLog.logException("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(t.getMessage(), PaymentActivity.this);
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        AppUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                        // A fresh unique token is stored after each placed order, and the cart and
                        // schedule are cleared so they are not reused.
                        sessionManager.putUniqueToken(AppUtils.generateRandomString());
                        currentBooking.clearCart();
                        currentBooking.setSchedule(null);

                        // The same event name and bundle go to both Facebook and Firebase
                        // analytics, tagged with the new order id, the saved cart id and the
                        // booking currency.
                        Bundle params = new Bundle();
                        params.putString("order_id", response.body().getOrderId());
                        params.putString("cart_id", cartId);
                        params.putString("order_status", "order_placed");
                        params.putString("fb_content_type", "Product");
                        params.putString("fb_currency", currencyCode);
                        params.putString("fb_content_id", response.body().getOrderId());

                        facebookLogger.logEvent("Order_Create", params);
                        AnalyticsApplication.getFirebaseAnalytics().logEvent("Order_Create", params);
                        ((AnalyticsApplication) getApplication()).sendEvent("order_status", "order_placed", response.body().getOrderId());
                        // The promo image URL, if any, is passed to the thank-you screen, which
                        // receives it only when it is non-empty.
                        String image_url = response.body().getPromoImage();


                        openThankYou(image_url);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                    }
                }
            }
        });
    }


    /**
     * Assumes that, when an intent is present, it has extras; getBoolean returns false when
     * "PAYMENT_ACTIVITY" is missing, which hides the pay button.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            showPaymentOptions = getIntent().getExtras().getBoolean("PAYMENT_ACTIVITY");
            if (showPaymentOptions) {
                payNowButton.setVisibility(View.VISIBLE);
                tagPayText.setVisibility(View.VISIBLE);
                // The prompt amount uses the same choice as setWalletAmount: booking amount, else
                // deal amount, else invoice total.
                tagPayText.setText(
                        currentBooking.isBookingOrder() ?
                                getResources().getString(R.string.text_how_would_you_lick_to_pay, currentBooking.getCurrency() + currentBooking.getBookingAmount())
                                :
                                currentBooking.isDealOrder() ?
                                        getResources().getString(R.string.text_how_would_you_lick_to_pay, currentBooking.getCurrency() + currentBooking.getDealAmount())

                                        : getResources().getString(R.string.text_how_would_you_lick_to_pay, currentBooking.getCurrency() + currentBooking.getTotalInvoiceAmount())
                );
                // Delivery type and currency code are read only in this branch; without payment
                // options they keep their defaults.
                deliveryType = getIntent().getExtras().getInt("delivery_type", 1);
                currencyCode = currentBooking.getCurrency();
            } else {
                payNowButton.setVisibility(View.GONE);
                tagPayText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Loads the payment setup for this user and location. The response gives the gateway list,
     * cash availability, the wallet-use state and the wallet and loyalty balances.
     */
    private void fetchPaymentGateways() {
        AppUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("user_id", sessionManager.getUserId());
            object.put("country", currentBooking.getCountry());
            object.put("country_code", currentBooking.getCountryCode());
            object.put("country_code_2", currentBooking.getCountryCode2());
            object.put("latitude", currentBooking.getPaymentLatitude());
            object.put("longitude", currentBooking.getPaymentLongitude());
            object.put("city1", currentBooking.getCity1());
            object.put("city2", currentBooking.getCity2());
            object.put("city3", currentBooking.getCity3());
            object.put("city_code", currentBooking.getCityCode());
            object.put("type", 7);

            // city_id depends on the pay button's visibility, so readIntentExtras must run first.
            // The value is empty when payment options are hidden, the booking city for bookings
            // and deals, and the cart city otherwise.
            object.put("city_id", payNowButton.getVisibility() != View.VISIBLE ? "" : (
                            currentBooking.isBookingOrder() || currentBooking.isDealOrder() ?
                                    currentBooking.getBookCityId() :
                                    currentBooking.getCartCityId())
            );

        } catch (JSONException e) {
            AppLog.logException("PAYMENT_ACTIVITY", e);
        }
        ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
        Call<PaymentGatewayResponse> responseCall = userService.getPaymentGateway(ApiClient.makeJsonBody(object));
        responseCall.enqueue(new Callback<PaymentGatewayResponse>() {
            @Override
            public void onFailure(Call<PaymentGatewayResponse> apiCall, Throwable t) {
                AppLog.logException("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> response) {
                if (apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logInfo("PAYMENT_GATEWAY", ApiClient.toJson(response.body()));
                    if (response.body().isSuccess()) {
                        paymentGateways = new ArrayList<>();
                        // Setting the switch in code does not call its click listener, so this
                        // does not trigger toggleWalletUse.
                        walletSwitch.setChecked(response.body().isUseWallet());
                        currentBooking.setCurrencyCode(response.body().getWalletCurrencyCode());
                        currentBooking.setCashPaymentMode(response.body().isCashPaymentMode());
                        // When the server allows cash, a local gateway with id "0" is placed
                        // first; this is the id the pay paths treat as cash.
                        if (currentBooking.isCashPaymentMode()) {
                            PaymentGateway paymentGateway = new PaymentGateway();
                            paymentGateway.setName(getResources().getString(R.string.text_cash));
                            paymentGateway.setId("0");
                            paymentGateway.setPaymentModeCash(true);
                            paymentGateway.setPaymentKey("");
                            paymentGateway.setPaymentKeyId("");
                            paymentGateways.add(paymentGateway);
                        }
                        // The server's gateways come after cash; a null list just leaves cash as
                        // the only entry.
                        if (response.body().getPaymentGateway() != null)
                            paymentGateways.addAll(response.body().getPaymentGateway());
                        // Tabs are built before setWalletAmount because updatePayButtonText looks
                        // for the cash fragment at tab 0.
                        setupPaymentTabs(viewPager);

                        setWalletAmount(response.body().getWalletAmount(), response.body().getWalletCurrencyCode());
                        // Shows the loyalty balance in the wallet currency with the shared decimal
                        // format.
                        loyaltyWalletText.setText(String.format("%s %s", apiManager.decimalFormat.format(response.body().getLoyaltyWalletAmount()), response.body().getWalletCurrencyCode()));

                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                    }
                }
            }
        });
    }

    /**
     * order holds the promo image URL from createOrder; the extra is added only when it is
     * non-empty.
     */
    private void openThankYou(String order) {
        Intent thankIntent = new Intent(this, ThankYouActivity.class);
        if (!TextUtils.isEmpty(order)) {
            thankIntent.putExtra("image_url", order);
        }
        startActivity(thankIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Looks up the views used by the rest of the screen. tag1 and tag2 only get a rounded
     * background and are not stored.
     */
    protected void bindViews() {
        walletSwitch = findViewById(R.id.switchIsWalletUse);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        loyaltyWalletText = findViewById(R.id.tvLoyaltyWallet);
        addWalletButton = findViewById(R.id.tvAddWalletAmount);
        walletAmountInput = findViewById(R.id.etWalletAmount);
        tabLayout = findViewById(R.id.paymentTabsLayout);
        viewPager = findViewById(R.id.paymentViewpager);
        payNowButton = findViewById(R.id.btnPayNow);
        tagPayText = findViewById(R.id.tvTagPay);
        payMessageText = findViewById(R.id.tvPayMessage);

        CustomFontTextView tag1 = findViewById(R.id.tag1);
        CustomFontTextView tag2 = findViewById(R.id.tag2);
        AppUtils.setRoundRectBackground(this, tag1);
        AppUtils.setRoundRectBackground(this, tag2);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * The wallet switch uses a click listener instead of a checked-change listener, so the
     * setChecked calls in the toggleWalletUse and gateway callbacks do not start another request.
     */
    protected void setListeners() {
        addWalletButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's title is the only link between a tab and its gateway.
                selectGateway(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        walletAmountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back released while the amount input has focus hides the input and consumes the
                // event, so the first back press does not leave the screen.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    showWalletAmountInput(false);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * add wallet amount.
     */
    public void addWalletAmount(String paymentIntentId) {
        // Credits the wallet on the server after a Stripe top-up has succeeded, sending the intent
        // id, the card's last four digits and the typed amount.
        try {
            JSONObject object = new JSONObject();
            object.put("server_token", sessionManager.getServerToken());
            object.put("user_id", sessionManager.getUserId());
            object.put("type", 7);
            object.put("payment_id", selectedGateway.getId());
            object.put("last_four", selectedCard.getLastFour());
            // Double.valueOf throws NumberFormatException for unparseable text; it is caught below
            // and shown as an error on the input, and no request is sent.
            object.put("wallet", Double.valueOf(walletAmountInput.getText().toString()));
            object.put("payment_intent_id", paymentIntentId);

            AppUtils.showProgressDialog(this, false);

            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<WalletResponse> responseCall = userService.getAddWalletAmount(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<WalletResponse>() {
                @Override
                public void onFailure(Call<WalletResponse> apiCall, Throwable t) {
                    AppLog.logException("PAYMENT_ACTIVITY", t);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        AppUtils.dismissProgressDialog();

                        if (response.body().isSuccess()) {
                            showWalletAmountInput(false);
                            // On success the input is hidden and the new balance is applied, which
                            // also updates the switch and pay text.
                            setWalletAmount(response.body().getWallet(), response.body().getWalletCurrencyCode());
                        } else {
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        } catch (NumberFormatException e) {
            walletAmountInput.setError(getResources().getString(R.string.msg_enter_valid_amount));

        } catch (JSONException e) {
            AppLog.logException("PAYMENT_ACTIVITY", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to Stripe, which calls back only for payment-confirmation
        // results.
        super.onActivityResult(requestCode, resultCode, data);

        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(PaymentIntentResult result) {
                AppUtils.dismissProgressDialog();
                PaymentIntent paymentIntent = result.getIntent();
                StripeIntent.Status status = paymentIntent.getStatus();
                // Succeeded and RequiresCapture, which means authorised but not yet captured, both
                // count as paid. The intent id is passed to whichever server call finishes that
                // kind of payment.
                if (status == StripeIntent.Status.Succeeded || status == StripeIntent.Status.RequiresCapture) {
                    // The flags are checked in this order and payOrderPayment and the booking and
                    // deal intents reset walletPayment, so a wallet top-up outranks a booking, a booking outranks a
                    // deal, and a plain order is the fallback when none is set.
                    if (walletPayment) {
                        addWalletAmount(paymentIntent.getId());
                    } else if (bookingPayment) {
                        createBooking(paymentIntent.getId(), false);
                    } else if (dealPayment) {
                        createDealOrder(paymentIntent.getId(), false);
                    } else {
                        createOrder(deliveryType, paymentIntent.getId());
                    }

                } else if (status == StripeIntent.Status.Canceled) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.error_payment_cancel), PaymentActivity.this);
                } else if (status == StripeIntent.Status.Processing) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.error_payment_processing), PaymentActivity.this);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.error_payment_auth), PaymentActivity.this);
                } else if (status == StripeIntent.Status.RequiresAction || status == StripeIntent.Status.RequiresConfirmation) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.error_payment_action), PaymentActivity.this);
                } else {
                    AppUtils.dismissProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                // A result parsing or network error from Stripe shows its message, and no server
                // call is made.
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(e.getMessage(), PaymentActivity.this);

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public  void onClick(View view) {
        // Bookings are checked before deals, and anything else is treated as a cart order.
        switch (view.getId()) {
            case R.id.btnPayNow:
                if (currentBooking.isBookingOrder()) {
                    payBooking();
                } else if (currentBooking.isDealOrder()) {
                    payDeal();
                } else {
                    processPayment();
                }
                break;
            // The history icon is registered with setRightIcon3 in onCreate using this activity as
            // its listener.
            case R.id.ivToolbarRightIcon3:
                openWalletHistory();
                break;
            case R.id.tvAddWalletAmount:
                submitWalletAmount();
                break;
            case R.id.switchIsWalletUse:
                toggleWalletUse();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // The Facebook logger is created before any order can be placed, because createOrder's
        // success callback uses it.
        facebookLogger = com.facebook.appevents.AppEventsLogger.newLogger(this);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_payments));
        setRightIcon3(R.drawable.ic_history, this);
        // Views are bound before readIntentExtras sets their visibility and before setListeners
        // attaches listeners. fetchPaymentGateways runs last because city_id reads the visibility
        // set by readIntentExtras.
        bindViews();
        readIntentExtras();
        setListeners();

        fetchPaymentGateways();
    }


    /**
     * Asks the server for a payment intent for the booking amount with the selected gateway, then
     * has Stripe confirm it with the payment method the server returns.
     */
    public void confirmBookingIntent() {
        // The flag is set before the request so the Stripe result is routed to createBooking.
        bookingPayment = true;
        // Cleared because a finished top-up leaves walletPayment true, and onActivityResult checks
        // that flag before bookingPayment.
        walletPayment = false;
        AppUtils.showProgressDialog(PaymentActivity.this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("type", 7);
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());
            object.put("payment_id", selectedGateway.getId());
            object.put("amount", currentBooking.getBookingAmount());
            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<CardsResponse> responseCall = userService.getStripPaymentIntentBooking(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> apiCall, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException(PaymentActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    // On success the progress dialog stays open while Stripe confirms;
                    // onActivityResult closes it.
                    if (apiManager.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                    response.body().getPaymentMethod(), response.body().getClientSecret());
                            stripe.confirmPayment(PaymentActivity.this, params);
                        } else {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logError("PAYMENT_ACTIVITY", e);
        }
    }

    /**
     * Same as confirmBookingIntent but for the deal amount and deal intent endpoint, leading to
     * createDealOrder.
     */
    public void confirmDealIntent() {
        // The flag is set before the request so the Stripe result is routed to createDealOrder.
        dealPayment = true;
        // Cleared for the same reason as in confirmBookingIntent: a leftover top-up flag would
        // take priority over dealPayment.
        walletPayment = false;
        AppUtils.showProgressDialog(PaymentActivity.this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("type", 7);
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());
            object.put("payment_id", selectedGateway.getId());
            object.put("amount", currentBooking.getDealAmount());
            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<CardsResponse> responseCall = userService.getStripPaymentIntentDeal(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> apiCall, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException(PaymentActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                    response.body().getPaymentMethod(), response.body().getClientSecret());
                            stripe.confirmPayment(PaymentActivity.this, params);
                        } else {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logError("PAYMENT_ACTIVITY", e);
        }
    }

    /**
     * Confirm stripe payment intent.
     */
    public void confirmWalletIntent() {
        // Set first so onActivityResult sends the confirmed intent to addWalletAmount. It also
        // makes the request below carry the typed amount and use the wallet intent endpoint.
        walletPayment = true;
        AppUtils.showProgressDialog(PaymentActivity.this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("type", 7);
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());
            object.put("payment_id", selectedGateway.getId());
            if (walletPayment) {
                // A parse failure throws NumberFormatException before any request; the handler
                // below puts an error on the input, and the progress dialog opened above is left
                // showing.
                object.put("amount", Double.parseDouble(walletAmountInput.getText().toString()));
            } else {
                object.put("order_payment_id", currentBooking.getOrderPaymentId());
            }
            ApiInterface userService = ApiClient.getClient().create(ApiInterface.class);
            Call<CardsResponse> responseCall = walletPayment ? userService.getStripPaymentIntentWallet(ApiClient.makeJsonBody(object)) : userService.getStripPaymentIntent(ApiClient.makeJsonBody(object));
            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> apiCall, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException(PaymentActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                    response.body().getPaymentMethod(), response.body().getClientSecret());
                            // Confirmation goes through the current Stripe client, which may be
                            // the connected-account client set earlier by payOrderPayment.
                            stripe.confirmPayment(PaymentActivity.this, params);
                        } else {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        } catch (NumberFormatException e) {
            walletAmountInput.setError(getResources().getString(R.string.msg_enter_valid_amount));
        } catch (JSONException e) {
            AppLog.logError("PAYMENT_ACTIVITY", e);
        }
    }
}
