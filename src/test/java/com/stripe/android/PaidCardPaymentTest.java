/*
 * Drives a paid card payment end to end: it signs in a user, stores a card for them on the test
 * server, pays the current booking by card and confirms with Stripe. It then checks that
 * ThankYouActivity opens and that exactly one order exists.
 */
package com.stripe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.allavik.AppTestSupport;
import com.allavik.PaymentActivity;
import com.allavik.PaymentTest;
import com.allavik.ThankYouActivity;
import com.allavik.models.singleton.CurrentBooking;
import com.goeat.user.R;
import com.google.gson.JsonObject;
import com.stripe.android.model.StripeIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The paid card path: here (and only from tests) the Stripe stand-in answers a confirmed intent as succeeded. */
@RunWith(RobolectricTestRunner.class)
public class PaidCardPaymentTest {

    /**
     * Stripe.confirmedStatus is a shared static, so it is set before each test to make the
     * confirmation succeed.
     */
    @Before
    public void setUp() throws Exception {
        Stripe.confirmedStatus = StripeIntent.Status.Succeeded;
    }

    @After
    public void tearDown() throws Exception {
        // Reset after each test, so tests run later in the same JVM get RequiresPaymentMethod
        // again.
        Stripe.confirmedStatus = StripeIntent.Status.RequiresPaymentMethod;
    }

    @Test
    public void aCardPaymentAnsweredPaidCreatesTheOrderWithItsIntent() throws Exception {
        JsonObject user = AppTestSupport.signIn("paid");
        String userId = user.get("_id").getAsString();
        AppTestSupport.server().state().addCard(userId, "4242");
        PaymentActivity payment = PaymentTest.payment(user);
        // Read before paying, so the order's card_payment can be compared with it to within 0.001.
        double total = CurrentBooking.getInstance().getTotalInvoiceAmount();
        PaymentTest.payByCard(payment);

        payment.findViewById(R.id.btnPayNow).performClick();
        PaymentTest.confirmWithStripe(payment);
        assertEquals(ThankYouActivity.class.getName(), AppTestSupport.nextScreen(payment).getComponent().getClassName());
        List<String> orders = AppTestSupport.server().state().orderIds(userId);
        assertEquals(1, orders.size());
        JsonObject order = AppTestSupport.server().state().order(orders.get(0));
        assertFalse(order.get("is_payment_mode_cash").getAsBoolean());
        assertEquals(total, order.get("card_payment").getAsDouble(), 0.001);
        // The order and its order payment record must carry the same payment intent id.
        assertEquals(order.get("payment_intent_id").getAsString(),
                AppTestSupport.server().state().orderPayment(order.get("order_payment_id").getAsString()).get("payment_intent_id").getAsString());
    }
}
