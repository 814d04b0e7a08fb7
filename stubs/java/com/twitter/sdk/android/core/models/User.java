// Stand-in for Twitter Kit's user (com.twitter.sdk.android.core.models.User), which this build does not have:
// the fields of an account that the app reads.
package com.twitter.sdk.android.core.models;

public class User {

    public final String idStr;
    public final String name;
    public final String email;
    public final String profileImageUrlHttps;

    public User(String idStr, String name, String email, String profileImageUrlHttps) {
        this.idStr = idStr;
        this.name = name;
        this.email = email;
        this.profileImageUrlHttps = profileImageUrlHttps;
    }
}
