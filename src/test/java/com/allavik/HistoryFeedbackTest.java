/*
 * Robolectric tests for order history and its date filter, order detail and re-order, the invoice
 * and driver rating at an order's end, and store rating, all against the test server. Orders are
 * set up through the server's HTTP API with api(), session() and placedOrder(), and
 * completedOrder() then pushes them through a fixed sequence of statuses via
 * AppTestSupport.server().state(). The screens are built with Robolectric, and the tests poll with
 * AppTestSupport.waitFor until fragments, rows or toasts appear. The default time zone is switched
 * to UTC before each test and put back after it. Assertions compare the screens with values read
 * back from server state or the API.
 */
package com.allavik;

import static com.allavik.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allavik.fragments.CartHistoryFragment;
import com.allavik.fragments.CurrentOrderFragment;
import com.allavik.fragments.FeedbackFragment;
import com.allavik.fragments.HistoryDetailFragment;
import com.allavik.fragments.InvoiceFragment;
import com.allavik.fragments.OrderHistoryFragment;
import com.allavik.fragments.OrderInvoiceFragment;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.parser.ResponseParser;
import com.goeat.user.R;
import com.stripe.android.view.PaymentRelayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Order history (list, date filter, detail with invoice and items, re-order), the end of an order (invoice, then
 * the driver's rating) and the store rating from an order's detail, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFeedbackTest {

    /**
     * The time zone that was default before phoneOnUtc, held so restoreZone can put it back.
     */
    private static TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so order days are computed in UTC.
        phoneOnUtc();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the saved zone, so tests of other classes keep the phone's usual zone.
        restoreZone();
    }

    /**
     * Static so that other test classes can switch zones the same way, calling phoneOnUtc before
     * restoreZone.
     */
    static void phoneOnUtc() {
        // the app takes an order's day from the server's UTC time text as a day of its own zone: a phone on UTC
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    static void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Fixed two decimals with US symbols, so 12.5 formats as 12.50 whatever the default locale; it
     * builds expected prices from server amounts.
     */
    private static final DecimalFormat PRICE = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    // =====================================================================================================
    // Tests
    // =====================================================================================================

    @Test
    public void historyGroupsCompletedOrdersByDayAndDateFilterNarrowsThem() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        completedOrder(user, "store_london_burger", "item_lb_classic", 2, Pay.CASH);
        completedOrder(user, "store_london_pizza", "item_lp_margherita", 2, Pay.CASH);
        String old = completedOrder(user, "store_london_burger", "item_lb_fries", 4, Pay.CASH);
        // The fries order is moved three days back, so the history has a second day group.
        AppTestSupport.server().state().backdateOrder(old, 3);

        OrdersActivity orders = openHistory();
        RecyclerView list = historyView(orders, R.id.rcvOrderHistory);
        // Five rows are two day headers and three order rows.
        AppTestSupport.waitFor("three orders in history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // newest day first: [today, order, order, three days ago, order]
        assertEquals(orders.getString(R.string.text_today), headerText(list, 0));
        assertTrue(isOrderRow(list, 1) && isOrderRow(list, 2) && isOrderRow(list, 4));
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -3);
        // The older header must begin with the day-of-month number of the date three days back.
        assertTrue(headerText(list, 3).startsWith(before.get(Calendar.DAY_OF_MONTH) + ""));

        // filter from yesterday to today: only today's two orders
        orders.findViewById(R.id.ivToolbarRightIcon3).performClick();
        assertEquals(View.VISIBLE, historyView(orders, R.id.llDateFilter).getVisibility());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(orders, R.id.tvFromDate, yesterday);
        pickDate(orders, R.id.tvToDate, Calendar.getInstance());
        historyView(orders, R.id.tvApply).performClick();
        // Three rows are today's header and its two orders; the backdated order falls outside the
        // filter.
        AppTestSupport.waitFor("the filtered history", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, historyView(orders, R.id.llDateFilter).getVisibility());

        // Reset brings back all five rows and the From placeholder on the date field.
        historyView(orders, R.id.tvReset).performClick();
        AppTestSupport.waitFor("the whole history again", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(orders.getString(R.string.text_from), ((TextView) historyView(orders, R.id.tvFromDate)).getText().toString());
    }

    @Test
    public void historyShowsEmptyStateWithoutCompletedOrdersAndApplyNeedsBothDates() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        OrdersActivity orders = openHistory();
        // With no completed orders the server's error toast appears, the empty image shows and the
        // list is hidden.
        AppTestSupport.waitFor("the stand-in's answer", () -> orders.getString(R.string.error_code_575).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, historyView(orders, R.id.ivEmpty).getVisibility());
        assertEquals(View.GONE, historyView(orders, R.id.rcvOrderHistory).getVisibility());

        // Only the from date is chosen, so apply must refuse with the select-a-valid-date toast.
        pickDate(orders, R.id.tvFromDate, Calendar.getInstance());
        historyView(orders, R.id.tvApply).performClick();
        assertEquals(orders.getString(R.string.msg_plz_select_valid_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsStandInInvoiceAndItemsAndReorderFillsTheBasket() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        String orderId = completedOrder(user, "store_london_burger", "item_lb_classic", 2, Pay.CASH);
        JsonObject order = AppTestSupport.server().state().order(orderId);

        // An empty basket means the re-order below meets no other store's basket and goes straight
        // to the cart screen.
        CurrentBooking.getInstance().clearCart(); // a phone whose basket is empty
        HistoryDetailActivity detail = openDetailFromHistory();
        // The detail screen holds the tapped order, confirming that the first order row was the
        // one opened.
        assertEquals(orderId, detail.orderDetail.getOrderHistoryDetail().getId());
        View other = fragment(detail, HistoryDetailFragment.class).getView();
        assertEquals("Baker Street Burgers", ((TextView) other.findViewById(R.id.tvHistoryOrderName)).getText().toString());
        assertEquals("Sam Rider", ((TextView) other.findViewById(R.id.tvProviderName)).getText().toString());
        assertEquals(detail.getString(R.string.text_today), ((TextView) other.findViewById(R.id.tvDetailDate)).getText().toString());
        assertEquals("the order's time, not its item count", "0 : 10", ((TextView) other.findViewById(R.id.tvEstTime)).getText().toString());
        OrderInvoiceFragment invoice = fragment(detail, OrderInvoiceFragment.class);
        String currency = order.get("currency").getAsString();
        assertEquals(currency + PRICE.format(order.get("total").getAsDouble()),
                ((TextView) invoice.getView().findViewById(R.id.tvOderTotal)).getText().toString());
        LinearLayout payments = invoice.getView().findViewById(R.id.llInvoicePayment);
        // Two payment rows are shown, the cash row at index 1.
        assertEquals(2, payments.getChildCount());
        assertEquals(row(detail.getString(R.string.text_cash), currency + PRICE.format(order.get("cash_payment").getAsDouble())), rowText(payments, 1));

        ((ViewPager) detail.findViewById(R.id.historyViewpager)).setCurrentItem(2);
        AppTestSupport.waitFor("the items tab", () -> fragment(detail, CartHistoryFragment.class) != null
                && fragment(detail, CartHistoryFragment.class).getView() != null);
        View items = fragment(detail, CartHistoryFragment.class).getView();
        RecyclerView itemList = items.findViewById(R.id.rcvOrderProductItem);
        assertEquals(View.VISIBLE, itemList.getVisibility());
        assertTrue(itemList.getAdapter().getItemCount() > 0);

        items.findViewById(R.id.btnReorder).performClick();
        Intent cart = AppTestSupport.nextScreen(detail);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // After the re-order the server cart must hold the same item and quantity as the original
        // order.
        JsonObject serverCart = api("get_cart", session(user));
        assertTrue(serverCart.toString(), serverCart.get("success").getAsBoolean());
        JsonArray products = serverCart.getAsJsonObject("cart").getAsJsonArray("products");
        assertEquals("item_lb_classic", products.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("item_id").getAsString());
        assertEquals(2, products.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void reorderOverAnotherStoresBasketClearsItFirst() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        String orderId = completedOrder(user, "store_london_burger", "item_lb_fries", 4, Pay.CASH);
        // a basket at another store, on the stand-in and loaded by the app
        assertTrue(api("add_item_in_cart", cartRequest(user, "store_london_pizza", "item_lp_margherita", 2)).get("success").getAsBoolean());
        // The server cart is loaded into the app through ResponseParser, so CurrentBooking holds
        // the pizza store's basket before the re-order.
        ResponseParser.getInstance().saveCart(ApiClient.getRetrofit().create(ApiInterface.class)
                .getCart(ApiClient.createJsonBody(new org.json.JSONObject(session(user).toString()))).execute());
        assertFalse(CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList().isEmpty());

        HistoryDetailActivity detail = openDetail(orderId);
        ((ViewPager) detail.findViewById(R.id.historyViewpager)).setCurrentItem(2);
        AppTestSupport.waitFor("the items tab", () -> fragment(detail, CartHistoryFragment.class) != null
                && fragment(detail, CartHistoryFragment.class).getView() != null);
        fragment(detail, CartHistoryFragment.class).getView().findViewById(R.id.btnReorder).performClick();
        // Re-ordering from another store raises a warning dialog, and its right button accepts
        // clearing the basket.
        android.app.Dialog attention = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.msg_other_store_item_in_cart),
                ((TextView) attention.findViewById(R.id.tvDialogAlertMessage)).getText().toString());
        attention.findViewById(R.id.btnDialogAlertRight).performClick();

        assertEquals(CartActivity.class.getName(), AppTestSupport.nextScreen(detail).getComponent().getClassName());
        JsonObject serverCart = api("get_cart", session(user));
        // The server cart now belongs to the burger store and holds one product, so the pizza
        // basket is gone.
        assertEquals("store_london_burger", serverCart.get("store_id").getAsString());
        assertEquals(1, serverCart.getAsJsonObject("cart").getAsJsonArray("products").size());
    }

    @Test
    public void cancelledOrderShowsAsCancelledWithItsRefundAndItsDetailHasNoDriver() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        // The wallet is credited with 100 so the wallet order can be paid.
        AppTestSupport.server().state().creditWallet(user.get("_id").getAsString(), 100, "test top-up");
        String orderId = placedOrder(user, "store_london_pizza", "item_lp_pepperoni", 2, Pay.WALLET);
        // The order is moved to status 104, which must succeed; the order then has to carry a
        // positive refund amount.
        assertTrue(AppTestSupport.server().state().advanceOrder(orderId, 104));
        double refund = AppTestSupport.server().state().order(orderId).get("refund_amount").getAsDouble();
        assertTrue(refund > 0);

        OrdersActivity orders = openHistory();
        RecyclerView list = historyView(orders, R.id.rcvOrderHistory);
        // Position 1 is the order row, because position 0 is its day header.
        AppTestSupport.waitFor("the cancelled order", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivCanceled).getVisibility());
        // The refund label, a space and the refund as two decimals without currency; a refund of
        // 7.5 reads as the label followed by 7.50.
        assertEquals(orders.getString(R.string.text_refund) + " " + PRICE.format(refund),
                ((TextView) row.findViewById(R.id.tvRefundAmount)).getText().toString());

        row.findViewById(R.id.llProduct).performClick();
        // loaded waits until the invoice and detail fragments have views.
        HistoryDetailActivity detail = loaded(AppTestSupport.open(AppTestSupport.nextScreen(orders)));
        View detailView = fragment(detail, HistoryDetailFragment.class).getView();
        // This order's detail shows no driver and neither of the two rating links.
        assertEquals(View.GONE, detailView.findViewById(R.id.llDriverDetail).getVisibility());
        assertEquals(View.GONE, detailView.findViewById(R.id.tvStoreRatings).getVisibility());
        assertEquals(View.GONE, detailView.findViewById(R.id.tvRatings).getVisibility());
    }

    @Test
    public void invoiceRowsFollowThePaymentKind() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        // cash with a promo: wallet, cash and promo rows; then the wallet pays it all: wallet and card rows
        String promoOrder = completedOrder(user, "store_london_burger", "item_lb_classic", 2, Pay.CASH_WITH_PROMO);
        OrderInvoiceFragment invoice = fragment(openDetail(promoOrder), OrderInvoiceFragment.class);
        JsonObject payment = paymentOf(user, promoOrder);
        String currency = AppTestSupport.server().state().order(promoOrder).get("currency").getAsString();
        LinearLayout rows = invoice.getView().findViewById(R.id.llInvoicePayment);
        // Rows in order: wallet at 0.00, cash, then promo.
        assertEquals(3, rows.getChildCount());
        assertEquals(row(invoice.getString(R.string.text_wallet), currency + "0.00"), rowText(rows, 0));
        assertEquals(row(invoice.getString(R.string.text_cash), currency + PRICE.format(payment.get("cash_payment").getAsDouble())), rowText(rows, 1));
        assertEquals(row(invoice.getString(R.string.text_promo), currency + PRICE.format(payment.get("promo_payment").getAsDouble())), rowText(rows, 2));
        LinearLayout summary = invoice.getView().findViewById(R.id.llInvoiceDistance);
        // The 600 time and 3000 distance that placedOrder sends are expected here as 0 : 10 and
        // 3.00 km.
        assertEquals(row(invoice.getString(R.string.text_time), "0 : 10"), rowText(summary, 0));
        assertEquals(row(invoice.getString(R.string.text_distance), "3.00" + invoice.getString(R.string.unit_km)), rowText(summary, 1));
        assertEquals(row(invoice.getString(R.string.text_payment), "Cash"), rowText(summary, 2));
        assertEquals(invoice.getString(R.string.msg_pay_cash), ((TextView) invoice.getView().findViewById(R.id.tvInvoiceMsg)).getText().toString());

        // The wallet is credited so that it covers the whole second order.
        AppTestSupport.server().state().creditWallet(user.get("_id").getAsString(), 100, "test top-up");
        String walletOrder = completedOrder(user, "store_london_pizza", "item_lp_margherita", 2, Pay.WALLET);
        // The currency of the first order is reused below, so both stores must answer in the same
        // currency.
        invoice = fragment(openDetail(walletOrder), OrderInvoiceFragment.class);
        payment = paymentOf(user, walletOrder);
        rows = invoice.getView().findViewById(R.id.llInvoicePayment);
        // A wallet-paid order shows two rows: the wallet amount and a card row of 0.00.
        assertEquals(2, rows.getChildCount());
        assertEquals(row(invoice.getString(R.string.text_wallet), currency + PRICE.format(payment.get("wallet_payment").getAsDouble())), rowText(rows, 0));
        assertEquals(row(invoice.getString(R.string.text_card), currency + "0.00"), rowText(rows, 1));
        assertEquals(row(invoice.getString(R.string.text_payment), "Wallet"),
                rowText(invoice.getView().findViewById(R.id.llInvoiceDistance), 2));
        assertEquals(invoice.getString(R.string.msg_pay_other), ((TextView) invoice.getView().findViewById(R.id.tvInvoiceMsg)).getText().toString());
    }

    @Test
    public void completedOrderShowsInvoiceThenRatesTheDriverRefusingZeroAndGoesHome() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        String orderId = completedOrder(user, "store_london_burger", "item_lb_veggie", 2, Pay.CASH);
        JsonObject order = AppTestSupport.server().state().order(orderId);

        // The orders screen opens on its current-orders tab, where a completed order whose invoice
        // is still unseen is listed.
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().visible().get();
        CurrentOrderFragment current = fragment(orders, CurrentOrderFragment.class);
        RecyclerView list = current.getView().findViewById(R.id.rcvCurrentOrder);
        // Exactly one row is expected: the order just completed.
        AppTestSupport.waitFor("the completed order among current orders", () -> list.getAdapter() != null && list.getChildCount() == 1);
        tap(list, list.getChildAt(0));
        OrderCompleteActivity complete = AppTestSupport.open(AppTestSupport.nextScreen(orders));

        InvoiceFragment invoice = fragment(complete, InvoiceFragment.class);
        View invoiceView = invoice.getView();
        AppTestSupport.waitFor("the invoice", () -> ((TextView) invoiceView.findViewById(R.id.tvOderTotal)).getText().length() > 0);
        assertEquals(order.get("currency").getAsString() + PRICE.format(order.get("total").getAsDouble()),
                ((TextView) invoiceView.findViewById(R.id.tvOderTotal)).getText().toString());
        // Submitting the invoice makes the server mark it as shown and brings up the driver's
        // feedback fragment.
        invoiceView.findViewById(R.id.btnInvoiceSubmit).performClick();
        AppTestSupport.waitFor("the driver's feedback", () -> fragment(complete, FeedbackFragment.class) != null
                && fragment(complete, FeedbackFragment.class).getView() != null);
        assertTrue(AppTestSupport.server().state().order(orderId).get("is_user_show_invoice").getAsBoolean());

        View feedback = fragment(complete, FeedbackFragment.class).getView();
        assertEquals("Sam Rider", ((TextView) feedback.findViewById(R.id.tvProviderNameFeedback)).getText().toString());
        // Submitting with no rating is refused with a toast, and the server must not record a
        // rating.
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        assertEquals(complete.getString(R.string.msg_plz_give_rating), ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.server().state().order(orderId).get("is_user_rated_to_provider").getAsBoolean());

        ((RatingBar) feedback.findViewById(R.id.ratingBarFeedback)).setRating(4);
        ((EditText) feedback.findViewById(R.id.etFeedbackReview)).setText("Quick and friendly");
        // Choosing no tip makes the review's tip amount 0.
        feedback.findViewById(R.id.tvDoNotLeaveTip).performClick();
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        // A completed rating sends the user to the home screen.
        Intent home = AppTestSupport.nextScreen(complete);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        JsonObject review = reviewOf(orderId, "user_rating_to_provider");
        assertEquals(4.0, review.get("user_rating_to_provider").getAsDouble(), 0);
        assertEquals("Quick and friendly", review.get("user_review_to_provider").getAsString());
        assertEquals(0.0, review.get("tip_amount").getAsDouble(), 0);
    }

    @Test
    public void theInvoiceScreenOutlivesALostNetworkAnHttpErrorAndBeingLeftWhileItLoads() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        completedOrder(user, "store_london_burger", "item_lb_veggie", 2, Pay.CASH);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().visible().get();
        RecyclerView list = fragment(orders, CurrentOrderFragment.class).getView().findViewById(R.id.rcvCurrentOrder);
        AppTestSupport.waitFor("the completed order among current orders", () -> list.getAdapter() != null && list.getChildCount() == 1);
        tap(list, list.getChildAt(0));
        Intent invoiceScreen = AppTestSupport.nextScreen(orders);
        try {
            // no network: the progress dialog goes, for the invoice and for its submit, and the screen stays
            AppTestSupport.server().fail("api/user/get_invoice", 0);
            AppTestSupport.server().fail("api/user/show_invoice", 0);
            OrderCompleteActivity complete = AppTestSupport.open(invoiceScreen);
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog must close after the failed call, and the screen stays open.
            AppTestSupport.waitFor("the invoice's progress dialog to go", () -> !progress.isShowing());
            fragment(complete, InvoiceFragment.class).getView().findViewById(R.id.btnInvoiceSubmit).performClick();
            android.app.Dialog submitting = ShadowDialog.getLatestDialog();
            AppTestSupport.waitFor("the submit's progress dialog to go", () -> !submitting.isShowing());

            // an HTTP error status: its message, for both
            AppTestSupport.server().fail("api/user/get_invoice", 500);
            AppTestSupport.server().fail("api/user/show_invoice", 500);
            // Toasts are cleared so that the wait below sees only the toast raised by this screen.
            ShadowToast.reset();
            OrderCompleteActivity refused = AppTestSupport.open(invoiceScreen);
            AppTestSupport.waitFor("the server error", () -> refused.getString(R.string.http_error_500).equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            fragment(refused, InvoiceFragment.class).getView().findViewById(R.id.btnInvoiceSubmit).performClick();
            AppTestSupport.waitFor("the server error", () -> refused.getString(R.string.http_error_500).equals(ShadowToast.getTextOfLatestToast()));
            // After both errors the invoice fragment is still shown.
            assertTrue(fragment(refused, InvoiceFragment.class).isVisible());
        } finally {
            AppTestSupport.server().heal("api/user/get_invoice");
            AppTestSupport.server().heal("api/user/show_invoice");
        }

        // the screen is left (or turned) before the invoice comes: its answer finds no views to fill, and no crash
        AppTestSupport.server().hold();
        try {
            Robolectric.buildActivity(OrderCompleteActivity.class, invoiceScreen).setup().pause().stop().destroy();
        } finally {
            // Released in a finally block, so later tests are not left waiting on held calls.
            AppTestSupport.server().release();
        }
        AppTestSupport.waitForCalls("the invoice's answer");
        // Idling the main looper runs whatever the late answer posted; the test passes if nothing
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeIsRatedFromTheOrderDetail() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        String orderId = completedOrder(user, "store_london_pizza", "item_lp_pepperoni", 2, Pay.CASH);
        HistoryDetailActivity detail = openDetail(orderId);
        View detailView = fragment(detail, HistoryDetailFragment.class).getView();
        View rateStore = detailView.findViewById(R.id.tvStoreRatings);
        assertEquals(View.VISIBLE, rateStore.getVisibility());

        rateStore.performClick();
        // The detail screen starts rating for a result, so the intent is taken from the for-result
        // queue.
        Intent rating = shadowOf(detail).getNextStartedActivityForResult().intent;
        OrderCompleteActivity complete = AppTestSupport.open(rating);
        View feedback = fragment(complete, FeedbackFragment.class).getView();
        assertEquals("Covent Garden Pizza", ((TextView) feedback.findViewById(R.id.tvProviderNameFeedback)).getText().toString());
        ((RatingBar) feedback.findViewById(R.id.ratingBarFeedback)).setRating(5);
        ((EditText) feedback.findViewById(R.id.etFeedbackReview)).setText("Great crust");
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        AppTestSupport.waitFor("the rating screen to close", complete::isFinishing);
        // A submitted store rating closes the screen with RESULT_OK for the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        JsonObject review = reviewOf(orderId, "user_rating_to_store");
        assertEquals(5.0, review.get("user_rating_to_store").getAsDouble(), 0);
        assertEquals("Great crust", review.get("user_review_to_store").getAsString());
        // A store review carries no tip amount at all.
        assertFalse(review.has("tip_amount"));
    }

    @Test
    public void driverTipGoesToTheCardStandInWhichLeavesItUnpaid() throws Exception {
        AppTestSupport.phone(true);
        JsonObject user = signIn();
        String orderId = completedOrder(user, "store_london_burger", "item_lb_shake", 3, Pay.CASH);
        HistoryDetailActivity detail = openDetail(orderId);
        fragment(detail, HistoryDetailFragment.class).getView().findViewById(R.id.tvRatings).performClick();
        OrderCompleteActivity complete = AppTestSupport.open(shadowOf(detail).getNextStartedActivityForResult().intent);
        View feedback = fragment(complete, FeedbackFragment.class).getView();
        // The tip options are shown when rating the driver.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.llTip).getVisibility());

        ((RatingBar) feedback.findViewById(R.id.ratingBarFeedback)).setRating(3);
        // The five tip option makes the review below record a tip of 5.0.
        feedback.findViewById(R.id.cbTipFive).performClick();
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        // the app hands the tip's payment intent to the card client, whose result comes back to the screen
        AppTestSupport.waitFor("the card step", () -> shadowOf(complete).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult card = shadowOf(complete).getNextStartedActivityForResult();
        // The card library's relay activity is built from that intent, and its result code and
        // data are handed back to the rating screen.
        Activity relay = Robolectric.buildActivity(PaymentRelayActivity.class, card.intent).setup().get();
        shadowOf(complete).receiveResult(card.intent, shadowOf(relay).getResultCode(), shadowOf(relay).getResultIntent());
        AppTestSupport.waitFor("the card answer", () -> complete.getString(R.string.error_payment_auth).equals(ShadowToast.getTextOfLatestToast()));
        // A failed card step leaves the rating screen open with an error toast.
        assertFalse(complete.isFinishing());
        JsonObject review = reviewOf(orderId, "user_rating_to_provider");
        assertEquals(5.0, review.get("tip_amount").getAsDouble(), 0);
        // The tip is recorded but not paid.
        assertFalse(review.get("is_tip_paid").getAsBoolean());
    }

    // =====================================================================================================
    // Screens
    // =====================================================================================================

    /** The orders screen (as the user menu opens it) on its history tab. */
    static OrdersActivity openHistory() {
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().visible().get();
        ((ViewPager) orders.findViewById(R.id.ordersViewpager)).setCurrentItem(1);
        AppTestSupport.waitFor("the history tab", () -> fragment(orders, OrderHistoryFragment.class) != null
                && fragment(orders, OrderHistoryFragment.class).getView() != null);
        return orders;
    }

    static <T extends View> T historyView(OrdersActivity orders, int id) {
        // Assumes the history fragment is present with a view, as openHistory ensures; otherwise
        // the call fails on null.
        return fragment(orders, OrderHistoryFragment.class).getView().findViewById(id);
    }

    /** The history's first order, opened by a tap as the user would. */
    private static HistoryDetailActivity openDetailFromHistory() throws Exception {
        OrdersActivity orders = openHistory();
        RecyclerView list = historyView(orders, R.id.rcvOrderHistory);
        // Position 1 is the first order row below today's header.
        AppTestSupport.waitFor("the history", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llProduct).performClick();
        return loaded(AppTestSupport.open(AppTestSupport.nextScreen(orders)));
    }

    /** The detail screen of one order, opened with the intent the history builds. */
    static HistoryDetailActivity openDetail(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryDetailActivity.class).putExtra("order_id", orderId);
        return loaded(AppTestSupport.open(intent));
    }

    private static HistoryDetailActivity loaded(HistoryDetailActivity detail) {
        // Waits for both the invoice and the detail fragments to have views, since the tests read
        // both right away.
        AppTestSupport.waitFor("the order's detail", () -> fragment(detail, OrderInvoiceFragment.class) != null
                && fragment(detail, OrderInvoiceFragment.class).getView() != null
                && fragment(detail, HistoryDetailFragment.class).getView() != null);
        return detail;
    }

    /**
     * Returns the first fragment of the given type held by the activity's fragment manager, or
     * null if there is none yet; callers poll until it appears.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String headerText(RecyclerView list, int position) {
        // Scrolling binds the row's holder, which may not exist until layout has run, hence the
        // wait.
        list.scrollToPosition(position);
        AppTestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        // A day header shows its text in the tvStoreProductName view.
        return ((TextView) holder.itemView.findViewById(R.id.tvStoreProductName)).getText().toString();
    }

    private static boolean isOrderRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        // Order rows contain an llProduct view and header rows do not.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llProduct) != null;
    }

    private static void pickDate(OrdersActivity orders, int field, Calendar day) {
        historyView(orders, field).performClick();
        // The field's click must open a DatePickerDialog; any other latest dialog makes the cast
        // fail.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the handling the positive button posted, so the field shows the chosen date
        // on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(String title, String value) {
        // Same title=value form that rowText builds, so expected and shown rows compare as
        // strings.
        return title + "=" + value;
    }

    /** An invoice row: icon, then title and value. */
    private static String rowText(LinearLayout rows, int index) {
        // Child 1 of each row holds the title and value text views; child 0 is the icon.
        LinearLayout text = (LinearLayout) ((LinearLayout) rows.getChildAt(index)).getChildAt(1);
        return ((TextView) text.getChildAt(0)).getText() + "=" + ((TextView) text.getChildAt(1)).getText();
    }

    // =====================================================================================================
    // The stand-in's API, as another phone would use it
    // =====================================================================================================

    enum Pay { CASH, CASH_WITH_PROMO, WALLET }

    /** A new user registered on the stand-in and signed in on this phone; returns the stand-in's user. */
    static JsonObject signIn() throws Exception {
        return AppTestSupport.signIn("Tester");
    }

    static JsonObject register() throws Exception {
        return AppTestSupport.register("Tester", true);
    }

    /** An order placed through the stand-in's API and moved by its store and driver to completion. */
    static String completedOrder(JsonObject user, String storeId, String itemId, int quantity, Pay pay) throws Exception {
        String orderId = placedOrder(user, storeId, itemId, quantity, pay);
        // Each status is applied in this order, and every step must be accepted, or the helper
        // fails.
        for (int status : new int[]{3, 5, 7, 11, 17, 19, 21, 25}) {
            assertTrue(AppTestSupport.server().state().advanceOrder(orderId, status));
        }
        return orderId;
    }

    /** An order placed through the stand-in's API, waiting for its store. */
    static String placedOrder(JsonObject user, String storeId, String itemId, int quantity, Pay pay) throws Exception {
        JsonObject added = api("add_item_in_cart", cartRequest(user, storeId, itemId, quantity));
        assertTrue(added.toString(), added.get("success").getAsBoolean());
        // The cart id is needed both for the invoice and for creating the order.
        String cartId = added.get("cart_id").getAsString();

        JsonObject invoiceRequest = session(user);
        invoiceRequest.addProperty("cart_id", cartId);
        // A distance of 3000 and a time of 600 go into the invoice that the invoice tests read
        // back.
        invoiceRequest.addProperty("total_distance", 3000);
        invoiceRequest.addProperty("total_time", 600);
        JsonObject invoice = api("get_order_cart_invoice", invoiceRequest);
        assertTrue(invoice.toString(), invoice.get("success").getAsBoolean());
        String paymentId = invoice.getAsJsonObject("order_payment").get("_id").getAsString();

        // The promo code is applied to the payment before it is paid.
        if (pay == Pay.CASH_WITH_PROMO) {
            JsonObject promo = session(user);
            promo.addProperty("order_payment_id", paymentId);
            promo.addProperty("promo_code_name", "SAVE10");
            JsonObject applied = api("apply_promo_code", promo);
            assertTrue(applied.toString(), applied.get("success").getAsBoolean());
        }
        // Only the wallet flag is switched on here; the answer is not checked.
        if (pay == Pay.WALLET) {
            JsonObject wallet = session(user);
            wallet.addProperty("is_use_wallet", true);
            api("change_user_wallet_status", wallet);
        }
        JsonObject payRequest = session(user);
        payRequest.addProperty("order_payment_id", paymentId);
        // Cash mode is true for CASH and CASH_WITH_PROMO and false only for WALLET.
        payRequest.addProperty("is_payment_mode_cash", pay != Pay.WALLET);
        JsonObject paid = api("pay_order_payment", payRequest);
        // The payment must come back as paid before the order is created.
        assertTrue(paid.toString(), paid.get("is_payment_paid").getAsBoolean());

        JsonObject create = session(user);
        create.addProperty("order_payment_id", paymentId);
        create.addProperty("cart_id", cartId);
        create.addProperty("delivery_type", 1);
        JsonObject created = api("create_order", create);
        assertTrue(created.toString(), created.get("success").getAsBoolean());
        return created.get("order_id").getAsString();
    }

    /** The whole cart as the app sends it: one item of a store, with the receiver's details. */
    static JsonObject cartRequest(JsonObject user, String storeId, String itemId, int quantity) {
        // cartBody builds the cart of one item, and the receiver's details are added to its first
        // destination address.
        JsonObject cart = AppTestSupport.cartBody(session(user), storeId, itemId, quantity);
        JsonObject details = new JsonObject();
        details.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        details.addProperty("email", user.get("email").getAsString());
        details.addProperty("phone", user.get("phone").getAsString());
        // The phone code is fixed at +44 for every cart this builds.
        details.addProperty("country_phone_code", "+44");
        cart.getAsJsonArray("destination_addresses").get(0).getAsJsonObject().add("user_details", details);
        return cart;
    }

    private static JsonObject paymentOf(JsonObject user, String orderId) throws Exception {
        JsonObject request = session(user);
        request.addProperty("order_id", orderId);
        // Returns the order_payment object of the server's invoice answer for the order.
        return api("get_invoice", request).getAsJsonObject("order_payment");
    }

    static JsonObject reviewOf(String orderId, String ratingKey) {
        for (JsonObject review : AppTestSupport.server().state().reviews()) {
            // The first review of the order that contains the given rating key; the key tells the
            // driver review from the store review.
            if (review.get("order_id").getAsString().equals(orderId) && review.has(ratingKey)) {
                return review;
            }
        }
        throw new AssertionError("no review with " + ratingKey + " for " + orderId);
    }

    static JsonObject session(JsonObject user) {
        JsonObject body = new JsonObject();
        // Each API call is authorised by the user's id together with the server token from
        // sign-in.
        body.addProperty("user_id", user.get("_id").getAsString());
        body.addProperty("server_token", user.get("server_token").getAsString());
        return body;
    }

    static JsonObject api(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder()
                .url(AppTestSupport.server().url() + "api/user/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        // A new OkHttp client per call; try-with-resources closes the response after its body is
        // read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonElement answer = JsonParser.parseString(response.body().string());
            // Gson's getAsJsonObject throws an IllegalStateException if the answer is not a JSON
            // object.
            return answer.getAsJsonObject();
        }
    }
}
