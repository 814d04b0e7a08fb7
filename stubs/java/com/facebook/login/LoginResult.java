// Stand-in for the Facebook SDK's login result (com.facebook.login.LoginResult, of the facebook-login artifact,
// which this build does not have): it carries the signed-in account's authentication token.
package com.facebook.login;

import com.facebook.AuthenticationToken;

public class LoginResult {

    private final AuthenticationToken authenticationToken;

    LoginResult(AuthenticationToken authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }
}
