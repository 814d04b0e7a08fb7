/*
 * Robolectric tests that drive the app's order screens against a test server whose order records
 * `AppTestSupport.server().state()` reads and moves between statuses. Each test first calls
 * `signIn`, which stores the user id and token in static fields that `auth()` copies into every
 * request body. Orders are created through `placeOrder` or `call`, and their status is changed
 * with `advance`. Sending the order-status broadcast then makes the open screens show the new
 * status. Checks read step icons through `icon` and texts through `text` or `shows`, inside
 * `waitFor` polls, because screens load their data asynchronously.
 */
package com.allavik;

import static com.allavik.AppTestSupport.call;
import static com.allavik.AppTestSupport.tap;
import static com.allavik.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allavik.fragments.CurrentOrdersFragment;
import com.allavik.fragments.CurrentOrdersFragment2;
import com.allavik.models.datamodels.Order;
import com.allavik.models.singleton.CurrentBooking;
import com.goeat.user.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner runs the activities on the JVM, and its shadows expose the toasts,
 * dialogs and started intents that the checks below read.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTrackingTest {

    /**
     * A newly placed order is expected to show the waiting-for-store message in the current orders
     * list, and then on its tracking screen with the accepted step marked by `red_dot` and no
     * accepted date.
     */
    @Test
    public void orderOnServerIsListedAndItsTrackingFollowsStatus() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        // The returned order id is the key used both to read the server's record and to advance
        // its status.
        String orderId = AppTestSupport.placeOrder(auth(), "item_lb_classic", 2);

        OrdersActivity orders = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class));
        RecyclerView list = orders.findViewById(R.id.rcvCurrentOrder);
        // The list fills only after its request returns, so row 0 is read only once the list has a
        // child.
        AppTestSupport.waitFor("the current orders", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Baker Street Burgers", text(row, R.id.tvOrderStoreName));
        assertEquals(orders.getString(R.string.msg_wait_for_accept_order_by_store), text(row, R.id.tvOrderStatus));
        // Only the suffix is compared: the row shows "#" followed by the server record's
        // `unique_id`, which is a number distinct from the order id used elsewhere.
        assertTrue(text(row, R.id.tvOrderNumber).endsWith("#" + AppTestSupport.server().state().order(orderId).get("unique_id").getAsInt()));

        tap(list, row);
        // A started activity is not launched by Robolectric, so the intent is taken from the list
        // screen and opened by hand.
        Intent next = AppTestSupport.nextScreen(orders);
        assertEquals(OrderTrackActivity.class.getName(), next.getComponent().getClassName());
        OrderTrackActivity track = AppTestSupport.open(next);
        AppTestSupport.waitFor("the status", () -> icon(track, R.id.ivOrderAccepted) == R.drawable.red_dot);
        assertEquals("", text(track, R.id.tvOrderAcceptedDate));

        // the store accepts; the order-status broadcast (sent for a push) makes the screen ask again
        assertTrue(AppTestSupport.server().state().advanceOrder(orderId, 3));
        // Nothing in the test polls the server, so without this broadcast the screens would keep
        // showing the old status; the action string must match the one their receivers listen for.
        track.sendBroadcast(new Intent("edelivery.ACTION_ORDER_STATUS"));
        AppTestSupport.waitFor("the accepted step", () -> icon(track, R.id.ivOrderAccepted) == R.drawable.checkmark);
        assertEquals(R.drawable.red_dot, icon(track, R.id.ivOrderPrepared));
        // The accepted date is filled in only once the accepted step is done, whereas before
        // acceptance it was the empty string.
        assertFalse(text(track, R.id.tvOrderAcceptedDate).isEmpty());
        // the orders list behind it heard the same broadcast
        AppTestSupport.waitFor("the list's status", () -> list.getChildCount() > 0
                && orders.getString(R.string.msg_store_accepted).equals(text(list.getChildAt(0), R.id.tvOrderStatus)));
    }

    /**
     * A table booking and a deal order, created directly through the API, are each expected in
     * their own tab of the orders screen: bookings in the tab at index 2 and deals in the tab at
     * index 3.
     */
    @Test
    public void bookingsAndDealOrdersAreListedInTheirTabs() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        JsonObject booking = auth();
        booking.addProperty("store_id", "store_london_burger");
        booking.addProperty("no_of_person", 4);
        booking.addProperty("is_payment_mode_cash", true);
        booking.addProperty("is_schedule_order", true);
        // The start time is in epoch milliseconds. The row at the bottom of this test expects it
        // shown one hour later than the UTC time in the existing comment, as converted into the
        // store's time.
        booking.addProperty("order_start_at", 1811849400000L); // 2027-06-01 11:30 UTC
        // `call` posts the body to the named endpoint; its JSON reply is also usable, as the
        // provider-location request below shows.
        call("create_booking", booking);
        JsonObject deal = auth();
        JsonObject item = new JsonObject();
        item.addProperty("name", "Meal for one");
        JsonArray items = new JsonArray();
        items.add(item);
        deal.addProperty("deal_id", "deal_lb_meal");
        deal.add("item_details", items);
        deal.addProperty("is_payment_mode_cash", true);
        call("create_deal_order", deal);

        OrdersActivity orders = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class));
        TabLayout tabs = orders.findViewById(R.id.ordersTabsLayout);
        // Selecting a tab creates that tab's fragment and view later, which is why `firstRow`
        // polls instead of reading the list straight away.
        tabs.getTabAt(2).select();
        View bookingRow = firstRow(orders, CurrentOrdersFragment.class);
        assertEquals("Baker Street Burgers", text(bookingRow, R.id.tvOrderStoreName));
        assertEquals(orders.getString(R.string.text_no_of_persons) + " 4", text(bookingRow, R.id.tvNoOfPerson));
        assertEquals("in the store's time", "01 Jun 2027 12:30", text(bookingRow, R.id.tvOrderDate));

        tabs.getTabAt(3).select();
        View dealRow = firstRow(orders, CurrentOrdersFragment2.class);
        // The title checked is the deal's own title from the server, not the item name sent in
        // `item_details`.
        assertEquals("Burger meal for two", text(dealRow, R.id.tvDealTitle));
        assertTrue(text(dealRow, R.id.tvDealCode).startsWith("D"));
    }

    /** The first row of the list a tab's fragment shows, once it has one. */
    private static View firstRow(OrdersActivity orders, Class<?> tab) {
        RecyclerView[] list = new RecyclerView[1];
        AppTestSupport.waitFor("the " + tab.getSimpleName() + " list", () -> {
            for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.rcvCurrentOrder);
                }
            }
            // The poll succeeds only once the list exists and has at least one row.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0].getChildAt(0);
    }

    /**
     * Two orders are set up: one the store has only accepted, and one advanced through 3, 5 and 7.
     * Cancelling from the accepted step should end the first order on the server. The server
     * should refuse to cancel the second, leaving its status and its screen unchanged.
     */
    @Test
    public void cancelNeedsAReasonAndEndsTheOrderOnlyBeforeItIsReady() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        String accepted = AppTestSupport.placeOrder(auth(), "item_lb_classic", 2);
        // Statuses are applied in the order given, so `advance(ready, 3, 5, 7)` walks the order
        // through each step rather than jumping.
        advance(accepted, 3);
        String ready = AppTestSupport.placeOrder(auth(), "item_lb_veggie", 2);
        advance(ready, 3, 5, 7);

        // Waiting for the checkmark ensures the fetched status is drawn before the accepted step
        // is clicked to open the cancel dialog.
        OrderTrackActivity track = openTracking(accepted, R.drawable.checkmark);
        track.findViewById(R.id.llOrderAccepted).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no reason chosen, the right button only shows a toast and leaves the dialog open,
        // which the next two checks confirm.
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(track.getString(R.string.msg_plz_give_valid_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The "others" choice needs its text field filled in, and that text is what the server
        // later stores as `cancel_reason`.
        dialog.findViewById(R.id.rbReasonOthers).performClick();
        ((TextView) dialog.findViewById(R.id.etOthersReason)).setText("Ordered twice");
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        AppTestSupport.waitFor("the screen to close", track::isFinishing);
        // After a successful cancel, the order status on the server is expected to be 101.
        assertEquals(101, AppTestSupport.server().state().order(accepted).get("order_status").getAsInt());
        assertEquals("Ordered twice", AppTestSupport.server().state().order(accepted).get("cancel_reason").getAsString());

        // a prepared order: the server refuses and the app says so
        OrderTrackActivity late = openTracking(ready, R.drawable.checkmark);
        late.findViewById(R.id.llOrderAccepted).performClick();
        Dialog lateDialog = ShadowDialog.getLatestDialog();
        // A preset reason needs no typed text, so this time the request reaches the server and is
        // refused there.
        lateDialog.findViewById(R.id.rbReasonOne).performClick();
        lateDialog.findViewById(R.id.btnDialogAlertRight).performClick();
        AppTestSupport.waitFor("the refusal", () -> late.getString(R.string.error_code_573).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(late.isFinishing());
        // The refused cancel leaves the server status at 7, the last value set by `advance`.
        assertEquals(7, AppTestSupport.server().state().order(ready).get("order_status").getAsInt());
    }

    /**
     * One order is walked through its statuses to check what each tracking step does: first the
     * prepared items, then the no-driver toast before pickup, then the driver's screen and the
     * delivery code once on the way, and finally the completed screen. A second order, rejected by
     * the store, should close its screen.
     */
    @Test
    public void statusDecidesDriverTrackingCompletionAndRejection() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        String orderId = AppTestSupport.placeOrder(auth(), "item_lb_classic", 2);
        advance(orderId, 3, 5, 7);
        OrderTrackActivity track = openTracking(orderId, R.drawable.checkmark);
        // After statuses 3, 5 and 7 the on-way step is the current one, marked by `red_dot`.
        assertEquals(R.drawable.red_dot, icon(track, R.id.ivOrderOnWay));

        // the prepared order's items, fetched for the order
        track.findViewById(R.id.llOrderPrepared).performClick();
        OrderPreparedActivity prepared = AppTestSupport.open(AppTestSupport.nextScreen(track));
        RecyclerView items = prepared.findViewById(R.id.rcvOrderProductItem);
        AppTestSupport.waitFor("the order's items", () -> items.getChildCount() > 0);
        assertTrue(shows(items, "Classic Burger"));
        assertEquals(View.GONE, prepared.findViewById(R.id.ivEmpty).getVisibility());

        // not picked up yet: no driver to show
        track.findViewById(R.id.llOrderOnWay).performClick();
        assertEquals(track.getString(R.string.msg_order_not_pickup_at), ShadowToast.getTextOfLatestToast());
        // A null next-started activity shows that tapping the on-way step before pickup only shows
        // the toast and opens no screen.
        assertTrue(shadowOf(track).peekNextStartedActivity() == null);

        // on the way: the driver's screen, and the delivery code to share
        advance(orderId, 11, 17, 19);
        track.sendBroadcast(new Intent("edelivery.ACTION_ORDER_STATUS"));
        // After 11, 17 and 19, the doorstep step becoming current is the sign the screen has drawn
        // the new status before the on-way step is tapped again.
        AppTestSupport.waitFor("on the way", () -> icon(track, R.id.ivOrderOnDoorstep) == R.drawable.red_dot);
        track.findViewById(R.id.llOrderOnWay).performClick();
        Intent driver = AppTestSupport.nextScreen(track);
        assertEquals(ProviderTrackActivity.class.getName(), driver.getComponent().getClassName());
        ProviderTrackActivity driverScreen = AppTestSupport.open(driver);
        assertEquals("Sam Rider", text(driverScreen, R.id.tvProviderName));
        JsonObject where = auth();
        where.addProperty("order_id", orderId);
        // The first entry of `provider_location` is compared with the map camera's latitude, so
        // the driver screen must centre its map on the location the server reports.
        double halfway = call("get_provider_location", where).getAsJsonArray("provider_location").get(0).getAsDouble();
        double[] mapAt = new double[1];
        // `getMapAsync` is asked again on each poll because its callback may run after the poll
        // returns; `mapAt` keeps the last latitude seen, and 1e-6 allows for floating-point
        // rounding.
        AppTestSupport.waitFor("the map on the driver", () -> {
            ((MapView) driverScreen.findViewById(R.id.customEventMapView)).getMapAsync(map -> mapAt[0] = map.getCameraPosition().target.latitude);
            return Math.abs(mapAt[0] - halfway) < 1e-6;
        });
        driverScreen.findViewById(R.id.ivCallProvider).performClick();
        // Tapping the call button is expected to start an intent whose data is a `tel:` URI for
        // the driver's phone number.
        assertEquals(Uri.parse("tel:+447000000001"), AppTestSupport.nextScreen(driverScreen).getData());
        track.findViewById(R.id.tvGetCode).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        String confirmation = AppTestSupport.server().state().order(orderId).get("confirmation_code").getAsString();
        // The code dialog's message must equal the order's `confirmation_code` as stored on the
        // server.
        assertEquals(confirmation, text(code.getWindow().getDecorView(), R.id.tvDialogAlertMessage));
        code.findViewById(R.id.btnDialogAlertRight).performClick();
        // The started intent wraps the share intent under `EXTRA_INTENT`, as a chooser does, so
        // the text is read from the inner intent.
        Intent share = AppTestSupport.nextScreen(track).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + confirmation));

        // delivered: the completed order's invoice opens
        advance(orderId, 21, 25);
        track.sendBroadcast(new Intent("edelivery.ACTION_ORDER_STATUS"));
        // No tap is involved here: the broadcast alone leads the tracking screen to start the
        // completed-order screen, with the flag asking it to show the invoice.
        Intent complete = AppTestSupport.nextScreen(track);
        assertEquals(OrderCompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(orderId, complete.getStringExtra("order_id"));
        assertTrue(complete.getBooleanExtra("GO_TO_INVOICE", false));

        // rejected by the store: the tracking screen closes
        String rejected = AppTestSupport.placeOrder(auth(), "item_lb_veggie", 2);
        // The new order is still waiting for the store, so the tracking screen is opened while the
        // accepted step shows `red_dot`, and the order is advanced only afterwards.
        OrderTrackActivity other = openTracking(rejected, R.drawable.red_dot);
        advance(rejected, 103);
        other.sendBroadcast(new Intent("edelivery.ACTION_ORDER_STATUS"));
        AppTestSupport.waitFor("the screen to close", other::isFinishing);
    }

    /**
     * A courier request runs from the vehicle and address form through the invoice and a cash
     * payment, and then to the courier tracking screen. Along the way it checks what the server
     * stored, including the total, both photos and the destination address, and the pickup code
     * the tracking screen shares.
     */
    @Test
    public void courierRequestGetsItsInvoiceFromTheTripDistanceAndIsTrackedByTheDriverSteps() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        // the city Home chose from the delivery list
        CurrentBooking booking = CurrentBooking.getInstance();
        // The `CurrentBooking` singleton must hold a city, a country and a currency before the
        // courier screen opens, because the vehicle list loads for that city.
        booking.setBookCityId("city_london");
        booking.setBookCountryId("country_gb");
        booking.setCurrency("\u00a3");

        CourierOrderActivity request = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), CourierOrderActivity.class));
        RecyclerView vehicles = request.findViewById(R.id.rcvVehicle);
        AppTestSupport.waitFor("the vehicles", () -> vehicles.getChildCount() == 2);
        request.findViewById(R.id.btnCourierNext).performClick();
        // Pressing Next with no pickup address set must stop at the toast and open no invoice.
        assertEquals(request.getString(R.string.msg_plz_select_pickup_address), ShadowToast.getTextOfLatestToast());
        choosePlace(request, R.id.acPickupAddress, "Baker Street Station, Marylebone Road, London NW1 5LJ, UK");
        choosePlace(request, R.id.acDestinationAddress, "Tower Bridge, Tower Bridge Road, London SE1 2UP, UK");
        // two photos of the item, picked from the gallery
        RecyclerView photos = request.findViewById(R.id.rcvCourierImage);
        // The loop values 7 and 8 serve only to give each picked photo its own content URI.
        for (int photo = 7; photo <= 8; photo++) {
            // The add button is read from position 0 of the photo list on each round, so the test
            // expects it to stay first after a photo is added.
            AppTestSupport.waitFor("the add button", () -> photos.getChildAt(0) != null);
            photos.getChildAt(0).findViewById(R.id.ivAddImage).performClick();
            Intent gallery = AppTestSupport.nextScreen(request);
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/" + photo);
            // Registering a three-byte stream for the URI gives the app something to read when it
            // copies the picked image.
            shadowOf(request.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
            shadowOf(request).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        }
        request.findViewById(R.id.btnCourierNext).performClick();

        Intent next = AppTestSupport.nextScreen(request);
        assertEquals(CourierOrderInvoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, booking.getCourierItems().size());
        // A file length of 3 matches the registered bytes, which shows the app copied the picked
        // stream into a file of its own.
        assertEquals(3, new java.io.File(booking.getCourierItems().get(0)).length());
        CourierOrderInvoiceActivity invoice = AppTestSupport.open(next);
        RecyclerView rows = invoice.findViewById(R.id.rcvInvoice);
        AppTestSupport.waitFor("the invoice", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        boolean distanceRow = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            distanceRow |= invoice.getString(R.string.text_distance_price).equals(text(rows.getChildAt(i), R.id.tvInvoiceTitle));
        }
        assertTrue("a distance price row for the 6 km trip", distanceRow);
        String total = text(invoice, R.id.tvInvoiceOderTotal);
        invoice.findViewById(R.id.btnPlaceOrder).performClick();
        Intent payment = AppTestSupport.nextScreen(invoice);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment intent is expected to carry `delivery_type` 2 for the courier order.
        assertEquals(2, payment.getIntExtra("delivery_type", 0));

        // paid in cash on the payment screen, the courier order is made for the invoiced total with both photos
        PaymentActivity cash = AppTestSupport.open(payment);
        // `selectedGateway` is read directly; payment is tapped only once the screen has chosen a
        // gateway.
        AppTestSupport.waitFor("the cash tab", () -> cash.selectedGateway != null);
        cash.findViewById(R.id.btnPayNow).performClick();
        AppTestSupport.nextScreen(cash);
        // `signIn` made a fresh user for this test, so the first order id on record for that user
        // is the courier order just paid.
        String orderId = AppTestSupport.server().state().orderIds(userId).get(0);
        JsonObject order = AppTestSupport.server().state().order(orderId);
        // Formatting the server total with the invoice's own `priceFormat`, plus the currency sign
        // set earlier, makes the comparison match the on-screen text exactly.
        assertEquals(total, "\u00a3" + invoice.apiManager.priceFormat.format(order.get("total").getAsDouble()));
        assertEquals(2, order.getAsJsonArray("courier_items_images").size());
        assertEquals("Tower Bridge, Tower Bridge Road, London SE1 2UP, UK",
                order.getAsJsonArray("destination_addresses").get(0).getAsJsonObject().get("address").getAsString());

        // the courier's own steps: waiting for a driver, then accepted
        advance(orderId, 9);
        // Only the id is set on the `Order` passed in; the courier tracking screen is expected to
        // fetch the status itself, as the icon waits show.
        Order parcel = new Order();
        parcel.setId(orderId);
        CourierTrackActivity track = AppTestSupport.open(new Intent(invoice, CourierTrackActivity.class).putExtra("order", parcel));
        AppTestSupport.waitFor("waiting for a driver", () -> icon(track, R.id.ivOrderAccepted) == R.drawable.red_dot);
        // `black_dot` marks a step not yet reached, while `red_dot` marks the current one.
        assertEquals(R.drawable.black_dot, icon(track, R.id.ivOrderPrepared));
        advance(orderId, 11);
        track.sendBroadcast(new Intent("edelivery.ACTION_ORDER_STATUS"));
        AppTestSupport.waitFor("the driver's acceptance", () -> icon(track, R.id.ivOrderAccepted) == R.drawable.checkmark);
        assertEquals(R.drawable.red_dot, icon(track, R.id.ivOrderPrepared));
        // The pickup-code view becomes visible only after the driver accepts, that is, after
        // status 11.
        assertEquals(View.VISIBLE, track.findViewById(R.id.tvGetPickupCode).getVisibility());
        // the pickup code's dialog shares that code
        track.findViewById(R.id.tvGetPickupCode).performClick();
        String pickupCode = AppTestSupport.server().state().order(orderId).get("confirmation_code_for_pick_up_delivery").getAsString();
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals(pickupCode, text(code.getWindow().getDecorView(), R.id.tvDialogAlertMessage));
        code.findViewById(R.id.btnDialogAlertRight).performClick();
        // As with the delivery code, the started intent wraps the share intent, whose text ends
        // with a space and then the pickup code.
        Intent share = AppTestSupport.nextScreen(track).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + pickupCode));
    }

    /** A place picked from the address field's suggestions: its text put in, then the field's item listener. */
    private static void choosePlace(Activity activity, int field, String place) {
        android.widget.AutoCompleteTextView input = activity.findViewById(field);
        input.setText(place);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppTestSupport.waitFor("the address geocoded", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each status is applied in turn, and the test fails at the first one the server refuses,
     * rather than later at a screen check.
     */
    static void advance(String orderId, int... statuses) {
        for (int status : statuses) {
            assertTrue(AppTestSupport.server().state().advanceOrder(orderId, status));
        }
    }

    /** The tracking screen as the orders list opens it, once its accepted step shows the given icon. */
    static OrderTrackActivity openTracking(String orderId, int acceptedIcon) throws Exception {
        Order order = new Order();
        order.setId(orderId);
        order.setStoreName("Baker Street Burgers");
        OrderTrackActivity track = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OrderTrackActivity.class).putExtra("order", order));
        AppTestSupport.waitFor("the status", () -> icon(track, R.id.ivOrderAccepted) == acceptedIcon);
        return track;
    }

    // ---------------------------------------------------------------------------------------------
    // helpers: a user signed in on the stand-in and in the session, orders placed through its API
    // ---------------------------------------------------------------------------------------------

    static String userId;
    /**
     * These are static fields shared by all the helpers, and every test overwrites them by calling
     * `signIn` before anything else.
     */
    static String serverToken;

    /** Registers a new user on the stand-in and signs the app in as that user. */
    static void signIn() throws Exception {
        // The returned user JSON carries the `_id` and `server_token` that every later request
        // needs.
        JsonObject user = AppTestSupport.signIn("Order");
        userId = user.get("_id").getAsString();
        serverToken = user.get("server_token").getAsString();
    }

    /**
     * A new object is built on each call, so a test can add its own properties without affecting
     * later requests.
     */
    static JsonObject auth() {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", userId);
        json.addProperty("server_token", serverToken);
        return json;
    }

    /** Whether a text view under the view shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The drawable resource an ImageView of the screen shows (0 for none). */
    static int icon(Activity activity, int id) {
        // The shadow records the resource id the drawable was loaded from, so the checks can
        // compare it with `R.drawable` constants; an empty view yields 0.
        ImageView view = activity.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

}
