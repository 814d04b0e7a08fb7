// Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient, of
// play-services-auth, which this build does not have): its sign-in intent opens the stand-in's sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }
}
