// Stand-in for the Stripe intent type (com.stripe.android.model.StripeIntent): only its Status values.
package com.stripe.android.model;

public interface StripeIntent {

    enum Status {
        Canceled,
        Processing,
        RequiresAction,
        RequiresConfirmation,
        RequiresPaymentMethod,
        Succeeded,
        RequiresCapture
    }
}
