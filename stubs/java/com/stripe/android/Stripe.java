// Stand-in for the Stripe payment client (com.stripe.android.Stripe). The payment service is not rebuilt here, so
// this stand-in charges nothing and answers unpaid: every confirmed PaymentIntent comes back with status
// RequiresPaymentMethod, which runs the app's own not-paid path. Main code has no way to change that.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

public class Stripe {

    private static final int PAYMENT_REQUEST_CODE = 50000;

    /**
     * The status every confirmed intent comes back with. Package-visible and set by no main code: only a test
     * placed in package com.stripe.android (among the tests) may change it, e.g. to Succeeded.
     */
    static StripeIntent.Status confirmedStatus = StripeIntent.Status.RequiresPaymentMethod;

    public Stripe(Context context, String publishableKey) {
    }

    public Stripe(Context context, String publishableKey, String stripeAccountId) {
    }

    /**
     * Starts the stand-in PaymentRelayActivity, which at once returns the intent's client secret to the caller's
     * onActivityResult, where onPaymentResult turns it into the result.
     */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
        Intent intent = new Intent(activity, PaymentRelayActivity.class);
        intent.putExtra(PaymentRelayActivity.EXTRA_CLIENT_SECRET, confirmPaymentIntentParams.getClientSecret());
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /**
     * Returns false for any other request, as Stripe does. The intent id is the client secret up to "_secret_"
     * (Stripe's client secret format).
     */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
            return false;
        }
        String clientSecret = data.getStringExtra(PaymentRelayActivity.EXTRA_CLIENT_SECRET);
        if (clientSecret == null) {
            callback.onError(new IllegalArgumentException("No client secret in the payment result"));
            return true;
        }
        int secretAt = clientSecret.indexOf("_secret_");
        String id = secretAt > 0 ? clientSecret.substring(0, secretAt) : clientSecret;
        callback.onSuccess(new PaymentIntentResult(new PaymentIntent(id, confirmedStatus)));
        return true;
    }
}
