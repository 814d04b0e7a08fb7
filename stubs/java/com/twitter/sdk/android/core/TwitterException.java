// Stand-in for Twitter Kit's error (com.twitter.sdk.android.core.TwitterException), which this build does not
// have.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
