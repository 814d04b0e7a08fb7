/*
 * Robolectric tests that drive the app's basket and checkout screens against the test server
 * reached through AppTestSupport, checking both what the screens show and what the server has
 * stored. Most tests start from basket() or checkout(). These sign a user in, put items into that
 * user's server cart with cart(), launch the app and walk from splash to home to basket, then
 * optionally press checkout and wait for the first invoice. The user field set on the way feeds
 * session(), whose token lets a test read the server cart back. Several tests save the payment id
 * held in CurrentBooking before an action and wait for it to change, which shows that a fresh
 * invoice has arrived.
 */
package com.allavik;

import static com.allavik.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomVerificationDialog;

import com.allavik.models.singleton.CurrentBooking;
import com.allavik.models.responsemodels.CartResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import retrofit2.Response;

/**
 * JUnit builds a new instance for each test, so the user field starts out null in every test and
 * is set only by basket() or by the tests that sign in themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Test
    public void basketQuantityChangeUpdatesTheServerCartAndTotal() throws Exception {
        CartActivity cart = basket("basket");
        TextView total = cart.findViewById(R.id.tvCartTotal);
        // The label shows a pound sign with two decimals, while the server total is compared as a
        // double within 0.001.
        assertEquals("\u00a311.00", total.getText().toString());
        assertEquals(11.0, serverCartTotal(), 0.001);
        // shakes and fries are one product of the cart: its total held by the app is both items', as the server's
        assertEquals(11.0, CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList().get(0).getTotalProductItemPrice(), 0.001);

        // Two shakes and one fries come to 11 and three shakes and one fries to 15, so a shake
        // costs 4 and the fries 3; removing the fries then leaves 3 × 4 = 12, the totals waited
        // for below.
        row(cart, "Vanilla Shake").findViewById(R.id.btnIncrease).performClick();
        // The button's change reaches the server in the background, so the server cart is polled
        // first and the label is checked only once the server agrees.
        AppTestSupport.waitFor("the cart sent to the server", () -> serverCartTotal() == 15.0);
        assertEquals("\u00a315.00", total.getText().toString());

        row(cart, "Fries").findViewById(R.id.tvRemoveCartItem).performClick();
        AppTestSupport.waitFor("the cart sent to the server", () -> serverCartTotal() == 12.0);
        assertEquals("\u00a312.00", total.getText().toString());
    }

    @Test
    public void removingTheLastItemClearsTheServerCartAndShowsTheEmptyBasket() throws Exception {
        // The user is set here instead of through basket(), because this cart must hold a single
        // item, three shakes, so that removing it empties the cart.
        user = AppTestSupport.signIn("empty");
        cart(user, "item_lb_shake", 3);
        CartActivity cart = openBasket();
        row(cart, "Vanilla Shake").findViewById(R.id.tvRemoveCartItem).performClick();
        // The empty image shows first; then the server is asked directly, and its get_cart answers
        // with success false once no cart remains.
        AppTestSupport.waitFor("the cleared cart", () -> cart.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        assertFalse(post("api/user/get_cart", session()).get("success").getAsBoolean());
        assertEquals(View.GONE, cart.findViewById(R.id.rcvCart).getVisibility());

        // Checking out an empty basket must start no screen and only show the no-items toast.
        cart.findViewById(R.id.btnCheckOut).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(cart.getString(R.string.msg_no_in_cart), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutShowsTheInvoiceOfTheNewAddressAndGoesOnToPayment() throws Exception {
        CheckoutActivity checkout = checkout("invoice");
        // The payment id of the first invoice; a different id later means the app has fetched a
        // new invoice.
        String firstInvoice = CurrentBooking.getInstance().getOrderPaymentId();
        assertFalse(((CompoundButton) checkout.findViewById(R.id.cbSelfDelivery)).isChecked());

        // a post code of the right length moves the delivery to it (geocode, changeDeliveryAddress, distance matrix)
        ((EditText) checkout.findViewById(R.id.etPostalCode)).setText("SE1 2UP");
        AppTestSupport.waitFor("the invoice for the new address", () -> !firstInvoice.equals(CurrentBooking.getInstance().getOrderPaymentId()));
        // The first destination of the server cart; its location's first element is compared with
        // the latitude that the map test also expects.
        JsonObject destination = post("api/user/get_cart", session()).getAsJsonArray("destination_addresses").get(0).getAsJsonObject();
        assertEquals(51.5055, destination.getAsJsonArray("location").get(0).getAsDouble(), 1e-6);
        JsonObject invoice = AppTestSupport.server().state().orderPayment(CurrentBooking.getInstance().getOrderPaymentId());
        // straight line store to Tower Bridge 5.8 km, by road (the stand-in's matrix) 1.3 times that
        assertEquals(7.5, invoice.get("total_distance").getAsDouble(), 0.2);
        assertFalse(invoice.get("is_user_pick_up_order").getAsBoolean());
        // Locale.US keeps a decimal point whatever the default locale, so a payment of 12.5 is
        // expected to read £12.50.
        assertEquals(String.format(Locale.US, "\u00a3%.2f", invoice.get("user_pay_payment").getAsDouble()),
                ((TextView) checkout.findViewById(R.id.tvInvoiceOderTotal)).getText().toString());

        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        // openCheckout reset ShadowDialog, so the latest dialog is the confirmation raised by this
        // click; its right button confirms.
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        confirm.rightButton.performClick();
        Intent payment = AppTestSupport.nextScreen(checkout);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen must be started with PAYMENT_ACTIVITY set to true.
        assertTrue(payment.getBooleanExtra("PAYMENT_ACTIVITY", false));
    }

    @Test
    public void aPlaceChosenOnTheMapScreenBecomesTheDeliveryAddressWithItsInvoice() throws Exception {
        CheckoutActivity checkout = checkout("map");
        String firstInvoice = CurrentBooking.getInstance().getOrderPaymentId();
        // The location screen's intent is kept as request so that its result can later be handed
        // back to checkout against the same intent.
        checkout.findViewById(R.id.ivDeliveryLocation).performClick();
        Intent request = AppTestSupport.nextScreen(checkout);
        CheckoutDeliveryLocationActivity location = AppTestSupport.open(request);
        AutoCompleteTextView search = location.findViewById(R.id.acDeliveryAddress);
        AppTestSupport.choosePlace(search, "tower b");
        // A one-element array lets the getMapAsync callback store the camera latitude from inside
        // a lambda; it is polled until it lies within 1e-6 of the chosen place.
        double[] mapAt = new double[1];
        AppTestSupport.waitFor("the map on the place", () -> {
            ((MapView) location.findViewById(R.id.mapView)).getMapAsync(map -> mapAt[0] = map.getCameraPosition().target.latitude);
            return Math.abs(mapAt[0] - 51.5055) < 1e-6;
        });

        location.findViewById(R.id.btnDone).performClick();
        AppTestSupport.waitFor("the address saved", location::isFinishing);
        // The location screen was built on its own, so its result code is handed to checkout by
        // hand, with no data.
        shadowOf(checkout).receiveResult(request, shadowOf(location).getResultCode(), null);
        AppTestSupport.waitFor("the invoice for the place", () -> !firstInvoice.equals(CurrentBooking.getInstance().getOrderPaymentId()));
        assertEquals("Tower Bridge, Tower Bridge Road, London SE1 2UP, UK",
                ((TextView) checkout.findViewById(R.id.etCustomerDeliveryAddress)).getText().toString());
        JsonObject destination = post("api/user/get_cart", session()).getAsJsonArray("destination_addresses").get(0).getAsJsonObject();
        assertEquals(51.5055, destination.getAsJsonArray("location").get(0).getAsDouble(), 1e-6);
    }

    @Test
    public void pickingUpAtTheStoreGetsAnInvoiceWithoutDeliveryCharges() throws Exception {
        CheckoutActivity checkout = checkout("pickup");
        String deliveryInvoice = CurrentBooking.getInstance().getOrderPaymentId();
        // Ticking self-delivery makes the app request a pickup invoice, which is waited for
        // through the changed payment id.
        checkout.findViewById(R.id.cbSelfDelivery).performClick();
        AppTestSupport.waitFor("the pickup invoice", () -> !deliveryInvoice.equals(CurrentBooking.getInstance().getOrderPaymentId()));
        JsonObject invoice = AppTestSupport.server().state().orderPayment(CurrentBooking.getInstance().getOrderPaymentId());
        assertTrue(invoice.get("is_user_pick_up_order").getAsBoolean());
        // A delta of 0 requires the base price and the distance price to add up to exactly zero.
        assertEquals(0.0, invoice.get("total_base_price").getAsDouble() + invoice.get("distance_price").getAsDouble(), 0);
        assertEquals(View.GONE, checkout.findViewById(R.id.etDeliveryAddressNote).getVisibility());
        assertEquals(String.format(Locale.US, "\u00a3%.2f", invoice.get("user_pay_payment").getAsDouble()),
                ((TextView) checkout.findViewById(R.id.tvInvoiceOderTotal)).getText().toString());
    }

    @Test
    public void emptyNameOrPhoneIsRefused() throws Exception {
        CheckoutActivity checkout = checkout("contact");
        EditText name = checkout.findViewById(R.id.etCustomerName);
        EditText phone = checkout.findViewById(R.id.etCustomerMobile);
        ((EditText) checkout.findViewById(R.id.etPostalCode)).setText("N1 9AL");

        // A name of a single space must be refused like an empty one, with the error set on the
        // name field.
        name.setText(" ");
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        // getError returns a CharSequence, so String.valueOf turns it into text; a missing error
        // becomes "null" and fails the comparison.
        assertEquals(checkout.getString(R.string.msg_please_enter_valid_name), String.valueOf(name.getError()));

        name.setText("Test Contact");
        phone.setText("");
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(checkout.getString(R.string.msg_please_enter_valid_mobile_number), String.valueOf(phone.getError()));
        // Because openCheckout cleared ShadowDialog, any dialog here would have come from these
        // two clicks; neither a confirmation nor a new screen may appear.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void aScheduledTimeOutsideTheStoresHoursCannotBeOrdered() throws Exception {
        // The hours are set before checkout opens, and the finally block clears them with nulls
        // even when an assertion fails, so later tests see the store without them.
        AppTestSupport.server().state().setStoreHours("store_london_burger", "10:00", "11:00");
        try {
            CheckoutActivity checkout = checkout("schedule");
            View placeOrder = checkout.findViewById(R.id.btnPlaceOrder);
            checkout.findViewById(R.id.cbScheduleOrder).performClick();
            assertTrue(CurrentBooking.getInstance().isFutureOrder());

            AppTestSupport.pickTomorrow(checkout);

            // 10:30 lies inside the 10:00–11:00 window, so place order stays visible; 3:00 lies
            // outside it, so the button is hidden.
            AppTestSupport.pickTime(checkout, 10, 30);
            assertEquals("10:30", ((TextView) checkout.findViewById(R.id.tvScheduleTime)).getText().toString());
            assertEquals(View.VISIBLE, placeOrder.getVisibility());

            AppTestSupport.pickTime(checkout, 3, 0);
            assertEquals(View.GONE, placeOrder.getVisibility());
        } finally {
            AppTestSupport.server().state().setStoreHours("store_london_burger", null, null);
        }
    }

    @Test
    public void aPreOrderSlotChosenForTomorrowGoesWithTheOrder() throws Exception {
        // A single slot of 12:00–14:00 is set, so the slot list is waited on until it has exactly
        // one row; the finally block clears it again.
        AppTestSupport.server().state().setDeliverySlots("store_london_burger", "12:00", "14:00");
        try {
            CheckoutActivity checkout = checkout("slots");
            String firstInvoice = CurrentBooking.getInstance().getOrderPaymentId();
            ((EditText) checkout.findViewById(R.id.etPostalCode)).setText("WC2E 8RF");
            AppTestSupport.waitFor("the invoice for the post code", () -> !firstInvoice.equals(CurrentBooking.getInstance().getOrderPaymentId()));
            checkout.findViewById(R.id.cbScheduleOrder).performClick();
            AppTestSupport.pickTomorrow(checkout);
            checkout.findViewById(R.id.tvScheduleTime).performClick();
            Dialog slots = ShadowDialog.getLatestDialog();
            RecyclerView list = slots.findViewById(R.id.rcvPreDeliverySot);
            AppTestSupport.waitFor("the slot", () -> list.getChildCount() == 1);
            // Tapping the slot row writes start-dash-end into the schedule label.
            AppTestSupport.tap(list, list.getChildAt(0));
            assertEquals("12:00-14:00", ((TextView) checkout.findViewById(R.id.tvScheduleTime)).getText().toString());

            checkout.findViewById(R.id.btnPlaceOrder).performClick();
            ((CustomAlertDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
            PaymentActivity payment = AppTestSupport.open(AppTestSupport.nextScreen(checkout));
            // Pay now is pressed only after the payment screen has selected a gateway.
            AppTestSupport.waitFor("the cash tab", () -> payment.selectedGateway != null);
            payment.findViewById(R.id.btnPayNow).performClick();
            AppTestSupport.nextScreen(payment);
            // This user's first order id on the server; the test places a single order, so this is
            // that order.
            JsonObject order = AppTestSupport.server().state().order(AppTestSupport.server().state().orderIds(user.get("_id").getAsString()).get(0));
            assertTrue(order.get("is_use_pre_delivery_slots").getAsBoolean());
            assertEquals("12:00", order.get("slot_start_time").getAsString());
            assertEquals("14:00", order.get("slot_end_time").getAsString());
            JsonObject destination = order.getAsJsonArray("destination_addresses").get(0).getAsJsonObject();
            assertEquals("London", destination.get("city").getAsString());
        } finally {
            AppTestSupport.server().state().setDeliverySlots("store_london_burger", null, null);
        }
    }

    @Test
    public void aGuestWhoLogsInWithAnUnverifiedEmailVerifiesItByOtpFirst() throws Exception {
        AppTestSupport.phone(true);
        JsonObject registered = AppTestSupport.register("otp", false);
        Activity splash = AppTestSupport.launch();
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(splash));
        // A null user puts the items into this phone's guest cart rather than a user's cart.
        cart(null, "item_lb_shake", 3);
        fetchCart(home);
        home.findViewById(R.id.action_basket).performClick();
        CheckoutActivity checkout = openCheckout(AppTestSupport.open(AppTestSupport.nextScreen(home)));
        TextView placeOrder = checkout.findViewById(R.id.btnPlaceOrder);
        // For a guest the place order button reads login and leads to the login screen.
        assertEquals(checkout.getString(R.string.text_login), placeOrder.getText().toString());

        placeOrder.performClick();
        Intent login = AppTestSupport.nextScreen(checkout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login screen signs the user in (the server takes over the guest cart) and answers OK
        JsonObject credentials = new JsonObject();
        credentials.addProperty("email", registered.get("email").getAsString());
        credentials.addProperty("password", "secret1");
        // The guest cart's token from SessionManager goes with the login, so the server can take
        // the guest cart over for this user.
        credentials.addProperty("cart_unique_token", SessionManager.getInstance(RuntimeEnvironment.getApplication()).getCartUniqueToken());
        user = post("api/user/login", credentials).getAsJsonObject("user");
        // The user is stored on the phone before RESULT_OK is delivered, as the login screen would
        // do before answering.
        AppTestSupport.signInOnPhone(user);
        shadowOf(checkout).receiveResult(login, Activity.RESULT_OK, null);

        // The dialog is waited for by its first edit box and by being shown, since other dialogs
        // can be the latest one meanwhile.
        AppTestSupport.waitFor("the confirmation of the contact details", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.etDialogEditTextOne) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // the country code has its own box; the phone field holds the number alone
        assertEquals(user.get("phone").getAsString(), ((TextView) checkout.findViewById(R.id.etCustomerMobile)).getText().toString());
        // Confirming the contact details leads to the OTP dialog because the registered email is
        // not yet verified.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        String email = user.get("email").getAsString();
        AppTestSupport.waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomVerificationDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etDialogEditTextTwo)).setText(AppTestSupport.server().state().lastOtp(email));
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        AppTestSupport.waitFor("the verified email", () -> AppTestSupport.server().state().user(email).get("is_email_verified").getAsBoolean());
        // Once verified, the same button reads place order.
        assertEquals(checkout.getString(R.string.text_place_order), placeOrder.getText().toString());
    }

    @Test
    public void aWrongPromoCodeShowsTheServersError() throws Exception {
        CheckoutActivity checkout = checkout("promo");
        // The total before the code is applied; a refused code must leave it unchanged.
        String total = ((TextView) checkout.findViewById(R.id.tvInvoiceOderTotal)).getText().toString();
        ((EditText) checkout.findViewById(R.id.etPromoCode)).setText("NOSUCHCODE");
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        String error = checkout.getString(R.string.error_code_559);
        AppTestSupport.waitFor("the server's answer", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(total, ((TextView) checkout.findViewById(R.id.tvInvoiceOderTotal)).getText().toString());
        // The server's payment must still carry no promo amount.
        assertEquals(0.0, AppTestSupport.server().state().orderPayment(CurrentBooking.getInstance().getOrderPaymentId())
                .get("promo_payment").getAsDouble(), 0);
    }

    // ---------------------------------------------------------------------------------------------------------------

    private JsonObject user;

    /** A signed-in user with shakes and fries from Baker Street Burgers in the cart, at the basket. */
    CartActivity basket(String name) throws Exception {
        // Sets the user field that session() and serverCartTotal() read afterwards.
        user = AppTestSupport.signIn(name);
        // Arguments alternate item id and quantity: two shakes and one fries.
        cart(user, "item_lb_shake", 2, "item_lb_fries", 1);
        return openBasket();
    }

    /** The app started, the cart fetched from the server and the basket opened from the home screen's menu. */
    static CartActivity openBasket() throws Exception {
        Activity splash = AppTestSupport.launch();
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(splash));
        // The cart is loaded into CurrentBooking before the basket opens, so the basket shows the
        // server cart's items.
        fetchCart(home);
        home.findViewById(R.id.action_basket).performClick();
        return AppTestSupport.open(AppTestSupport.nextScreen(home));
    }

    /** From the basket to checkout, with the first invoice shown. */
    CheckoutActivity checkout(String name) throws Exception {
        return openCheckout(basket(name));
    }

    /**
     * Static so that the guest test, which opens its basket without basket(), can reach checkout
     * too.
     */
    static CheckoutActivity openCheckout(CartActivity cart) throws Exception {
        cart.findViewById(R.id.btnCheckOut).performClick();
        CheckoutActivity checkout = AppTestSupport.open(AppTestSupport.nextScreen(cart));
        TextView total = checkout.findViewById(R.id.tvInvoiceOderTotal);
        // An empty total means the first invoice has not arrived yet.
        AppTestSupport.waitFor("the invoice", () -> total.getText().length() > 0);
        // Later tests read ShadowDialog.getLatestDialog() and must not see dialogs from opening
        // the basket or checkout.
        ShadowDialog.reset();
        return checkout;
    }

    JsonObject session() {
        // Needs the user field set first; with it still null the call fails on the user's id.
        return HistoryFeedbackTest.session(user);
    }

    double serverCartTotal() {
        try {
            JsonObject cart = post("api/user/get_cart", session());
            // A failed get_cart, as for an emptied cart, counts as a total of 0; any exception
            // becomes an AssertionError that fails the test.
            return cart.get("success").getAsBoolean() ? cart.getAsJsonObject("cart").get("total_cart_price").getAsDouble() : 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The basket's line that shows this item. */
    static View row(CartActivity cart, String itemName) {
        // Only rows attached to the list are searched, so an item scrolled out of view is reported
        // as missing.
        RecyclerView list = cart.findViewById(R.id.rcvCart);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvCartProductName);
            // contentEquals compares the name's CharSequence without turning it into a String
            // first.
            if (name != null && itemName.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no line for " + itemName);
    }

    /** The user's cart from the server into the app, as HomeActivity.fetchCart does once it knows where the phone is. */
    static void fetchCart(BaseActivity activity) throws Exception {
        Response<CartResponse> response = ApiClient.getRetrofit().create(ApiInterface.class)
                .getCart(ApiClient.createJsonBody(activity.buildCommonParams())).execute();
        // The response is saved the way the app saves it, and the assertion below makes sure the
        // cart really reached CurrentBooking.
        activity.apiManager.saveCart(response);
        assertTrue(!CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList().isEmpty());
    }

    /** Items put in the user's (null: this phone's guest) cart on the server (item id, quantity pairs), as a visit to the store would. */
    static void cart(JsonObject user, Object... itemsAndQuantities) throws Exception {
        // With no user there is no session, so cartBody builds the guest cart of this phone; the
        // store is always store_london_burger.
        JsonObject body = AppTestSupport.cartBody(user == null ? null : HistoryFeedbackTest.session(user), "store_london_burger", itemsAndQuantities);
        JsonObject answer = post("api/user/add_item_in_cart", body);
        // The whole answer is the failure message, so a refused cart shows the server's reason.
        assertTrue(answer.toString(), answer.get("success").getAsBoolean());
    }
}
