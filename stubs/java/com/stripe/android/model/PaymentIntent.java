// Stand-in for the Stripe PaymentIntent model (com.stripe.android.model.PaymentIntent): the id and status the
// stand-in Stripe reports after a confirm.
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {

    private final String id;
    private final Status status;

    public PaymentIntent(String id, Status status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }
}
