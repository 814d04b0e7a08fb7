// Stand-in for Twitter Kit's session (com.twitter.sdk.android.core.TwitterSession), which this build does not
// have: what the sign-in stand-in (identity.TwitterAuthClient) hands over and TwitterApiClient is made for.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
