// Stand-in for the Facebook SDK's login callback (com.facebook.FacebookCallback, of the facebook-common artifact,
// which this build does not have): what the login stand-in (com.facebook.login.LoginManager) answers to.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
