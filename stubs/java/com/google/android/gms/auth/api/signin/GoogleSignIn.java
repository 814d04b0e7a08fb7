// Stand-in for Google sign-in's entry point (com.google.android.gms.auth.api.signin.GoogleSignIn, of
// play-services-auth, which this build does not have). The sign-in service is not rebuilt: the client's sign-in
// screen (internal.SignInHubActivity) returns the one account of /social-accounts.json, and this reads it back
// from the result into play-services-basement's own GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra("googleSignInAccount");
        if (account == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        try {
            // basement's reader of an account's stored JSON form (id, email, givenName, familyName, photoUrl, ...)
            return Tasks.forResult(GoogleSignInAccount.zaa(account));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
