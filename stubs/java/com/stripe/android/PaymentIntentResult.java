// Stand-in for the Stripe payment result (com.stripe.android.PaymentIntentResult): the PaymentIntent the
// stand-in Stripe.onPaymentResult reports.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public final class PaymentIntentResult {

    private final PaymentIntent intent;

    PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
