// Stand-in for Twitter Kit's sign-in (com.twitter.sdk.android.core.identity.TwitterAuthClient), which this build
// does not have. The sign-in service is not rebuilt: authorize answers at once with a session for the one
// Twitter account of /social-accounts.json, which TwitterApiClient then describes; no activity result follows.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.success(new Result<>(new TwitterSession(), null));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
