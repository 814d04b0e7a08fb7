/*
 * Drives the payment screen end to end against the test server: each test signs a user in, fills a
 * basket and passes checkout with payment(), then pays by cash, by card through the Stripe relay,
 * or partly from the wallet. Each test then checks the order the server recorded. The public
 * static helpers build on one another: payment() returns the PaymentActivity that payByCard() and
 * confirmWithStripe() need, and confirmWithStripe() only works after Pay now has started the
 * confirmation screen. Server state and the CurrentBooking singleton are shared across these
 * steps, so the invoice total is read from CurrentBooking before paying.
 */
package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.allavik.component.CustomAlertDialog;
import com.allavik.fragments.CardListener;
import com.allavik.models.singleton.CurrentBooking;
import com.goeat.user.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void cashOrderIsCreatedOnTheServerAndThankYouOpensTheOrders() throws Exception {
        JsonObject user = AppTestSupport.signIn("cash");
        PaymentActivity payment = payment(user);
        // The total is read before paying because a successful order empties the booking's cart,
        // as asserted below, and the server's cash_payment must equal this whole amount when no
        // wallet is used.
        double total = CurrentBooking.getInstance().getTotalInvoiceAmount();
        // Once payment() has waited for the gateways, cash is the selected gateway, so Pay now
        // needs no tab change here.
        assertEquals(payment.getString(R.string.text_cash), payment.selectedGateway.getName());

        payment.findViewById(R.id.btnPayNow).performClick();
        Intent thanks = AppTestSupport.nextScreen(payment);
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        List<String> orders = AppTestSupport.server().state().orderIds(id(user));
        // Exactly one order must exist for this user, so a single click created a single order.
        assertEquals(1, orders.size());
        JsonObject order = AppTestSupport.server().state().order(orders.get(0));
        assertTrue(order.get("is_payment_mode_cash").getAsBoolean());
        // Cash carries the full invoice; the 0.001 delta absorbs floating-point rounding between
        // the app's total and the server's figure.
        assertEquals(total, order.get("cash_payment").getAsDouble(), 0.001);
        assertEquals("store_london_burger", order.get("store_id").getAsString());
        // After a successful order the app's local cart in the CurrentBooking singleton is left
        // empty.
        assertTrue(CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList().isEmpty());

        ThankYouActivity thankYou = AppTestSupport.open(thanks);
        thankYou.findViewById(R.id.btnTrackYourOrder).performClick();
        assertEquals(OrdersActivity.class.getName(), AppTestSupport.nextScreen(thankYou).getComponent().getClassName());
    }

    @Test
    public void cardPaymentAnsweredUnpaidShowsTheNotPaidMessageAndCreatesNoOrder() throws Exception {
        JsonObject user = AppTestSupport.signIn("card");
        // A saved card ending in 4242 is put on the server before the screen opens, so payByCard
        // can wait for a non-empty card list.
        AppTestSupport.server().state().addCard(id(user), "4242");
        PaymentActivity payment = payment(user);
        CardListener cards = payByCard(payment);

        payment.findViewById(R.id.btnPayNow).performClick();
        // The relay's result is fed back into the payment screen; the expected outcome is the
        // not-paid toast, no order on the server, the saved cards still listed and the relay
        // finishing itself.
        Activity relay = confirmWithStripe(payment);
        assertEquals(payment.getString(R.string.error_payment_auth), ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.server().state().orderIds(id(user)).isEmpty());
        assertFalse(cards.cardList.isEmpty());
        assertTrue(relay.isFinishing());

        // the same invoice then paid in cash: the failed card attempt is not on the order
        ((TabLayout) payment.findViewById(R.id.paymentTabsLayout)).getTabAt(0).select();
        payment.findViewById(R.id.btnPayNow).performClick();
        AppTestSupport.nextScreen(payment);
        JsonObject order = AppTestSupport.server().state().order(AppTestSupport.server().state().orderIds(id(user)).get(0));
        // An exact 0.0 delta is used because an amount the order never received should be exactly
        // zero.
        assertEquals(0.0, order.get("card_payment").getAsDouble(), 0.0);
    }

    @Test
    public void walletCoversPartOfTheTotalAndCashTheRest() throws Exception {
        JsonObject user = AppTestSupport.signIn("wallet");
        // The 5.0 credit is on the server before the screen opens, while the label below still
        // shows the full total because the wallet switch starts off.
        AppTestSupport.server().state().creditWallet(id(user), 5.0, "Refund");
        PaymentActivity payment = payment(user);
        double total = CurrentBooking.getInstance().getTotalInvoiceAmount();
        TextView payNow = payment.findViewById(R.id.btnPayNow);
        // The label is text_pay with a pound sign and two decimals, formatted in Locale.US so the
        // decimal mark is a dot whatever the device locale; a total of 12.5 gives £12.50.
        assertEquals(payment.getString(R.string.text_pay, "\u00a3" + String.format(Locale.US, "%.2f", total)), payNow.getText().toString());

        payment.findViewById(R.id.switchIsWalletUse).performClick();
        // The switch is saved through the server, so the test polls until the user's is_use_wallet
        // is true before reading the label.
        AppTestSupport.waitFor("the wallet switched on", () -> AppTestSupport.server().state().user(id(user)).get("is_use_wallet").getAsBoolean());
        // With the whole £5 applied, the amount due drops by exactly 5; for example £12.50 becomes
        // £7.50.
        AppTestSupport.waitFor("the amount left", () -> payNow.getText().toString()
                .equals(payment.getString(R.string.text_pay, "\u00a3" + String.format(Locale.US, "%.2f", total - 5))));
        assertEquals(payment.getString(R.string.text_pay_amount_from_wallet, "\u00a35.00"),
                ((TextView) payment.findViewById(R.id.tvPayMessage)).getText().toString());

        payment.findViewById(R.id.btnPayNow).performClick();
        AppTestSupport.nextScreen(payment);
        JsonObject order = AppTestSupport.server().state().order(AppTestSupport.server().state().orderIds(id(user)).get(0));
        // The order splits the total, 5.0 from the wallet and the rest in cash, and the wallet
        // balance ends at 0.
        assertEquals(5.0, order.get("wallet_payment").getAsDouble(), 0.001);
        assertEquals(total - 5, order.get("cash_payment").getAsDouble(), 0.001);
        assertEquals(0.0, AppTestSupport.server().state().user(id(user)).get("wallet").getAsDouble(), 0.001);
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** Shakes and fries in the user's basket, through checkout (collection post code given) to the payment screen. */
    public static PaymentActivity payment(JsonObject user) throws Exception {
        // Two shakes and one fries from the burger store give every payment test the same invoice,
        // which is why store_london_burger is the expected store.
        CheckoutTest.cart(user, "item_lb_shake", 2, "item_lb_fries", 1);
        CheckoutActivity checkout = CheckoutTest.openCheckout(CheckoutTest.openBasket());
        ((EditText) checkout.findViewById(R.id.etPostalCode)).setText("N1 9AL");
        // Placing the order opens a CustomAlertDialog; its right button confirms and starts the
        // payment screen.
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        PaymentActivity payment = AppTestSupport.open(AppTestSupport.nextScreen(checkout));
        // selectedGateway stays null until the gateway list arrives, so callers can read it
        // straight away.
        AppTestSupport.waitFor("the payment gateways", () -> payment.selectedGateway != null);
        return payment;
    }

    /** The card tab chosen and the user's cards listed. */
    public static CardListener payByCard(PaymentActivity payment) {
        TabLayout tabs = payment.findViewById(R.id.paymentTabsLayout);
        // Tab 1 must be the credit card tab; this guards the index used by the select below.
        assertEquals(payment.getString(R.string.text_credit_card), String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        // Selecting the tab changes selectedGateway, and the wait ends once it names the card
        // gateway.
        AppTestSupport.waitFor("the card tab", () -> payment.selectedGateway.getName().equals(payment.getString(R.string.text_credit_card)));
        // The card fragment is found among the attached fragments by type; get() throws if none is
        // a CardListener.
        CardListener cards = (CardListener) payment.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CardListener).findFirst().get();
        // The wait needs a card already saved on the server for this user, otherwise the list
        // never fills.
        AppTestSupport.waitFor("the saved cards", () -> !cards.cardList.isEmpty());
        return cards;
    }

    /** Stripe's relay screen, started by confirmPayment, run and its result handed back to the payment screen. */
    public static Activity confirmWithStripe(PaymentActivity payment) throws Exception {
        // The intent Pay now started names the relay activity by class name, which is loaded by
        // reflection and built with that intent.
        Intent confirm = AppTestSupport.nextScreen(payment);
        Activity relay = Robolectric.buildActivity(Class.forName(confirm.getComponent().getClassName()).asSubclass(Activity.class), confirm)
                .setup().get();
        // Robolectric does not pass an activity's result back by itself, so the relay's result
        // code and intent are delivered to the payment screen by hand.
        shadowOf(payment).receiveResult(confirm, shadowOf(relay).getResultCode(), shadowOf(relay).getResultIntent());
        AppTestSupport.waitFor("the payment's answer", () -> true);
        return relay;
    }

    static String id(JsonObject user) {
        // Server records are keyed by the user's _id string.
        return user.get("_id").getAsString();
    }
}
