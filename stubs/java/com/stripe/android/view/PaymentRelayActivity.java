// Stand-in for Stripe's result relay screen (com.stripe.android.view.PaymentRelayActivity): it shows nothing and at
// once returns the client secret it was started with to the activity that called Stripe.confirmPayment. It carries
// no payment status. Must be declared in the app manifest.
package com.stripe.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentRelayActivity extends Activity {

    public static final String EXTRA_CLIENT_SECRET = "client_secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_CLIENT_SECRET, getIntent().getStringExtra(EXTRA_CLIENT_SECRET));
        setResult(RESULT_OK, result);
        finish();
    }
}
