// Stand-in for the Stripe result callback (com.stripe.android.ApiResultCallback).
package com.stripe.android;

public interface ApiResultCallback<ResultType> {

    void onSuccess(ResultType result);

    void onError(Exception e);
}
