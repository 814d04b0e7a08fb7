// Stand-in for the Stripe confirm parameters (com.stripe.android.model.ConfirmPaymentIntentParams): the client
// secret of the PaymentIntent to confirm. The payment method is not used, since the stand-in charges nothing.
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {

    private final String clientSecret;

    private ConfirmPaymentIntentParams(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(clientSecret);
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
