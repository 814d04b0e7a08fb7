// Stand-in for the Facebook SDK's login (com.facebook.login.LoginManager, of the facebook-login artifact, which
// this build does not have). The sign-in service is not rebuilt: a login answers the registered callback at once
// with the one account of the class-path resource /social-accounts.json (stubs/resources), entry "facebook", as the
// claims of an authentication token (facebook-core's own AuthenticationToken, built from its stored JSON form, so
// nothing is sent to Facebook).
package com.facebook.login;

import android.app.Activity;

import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        try (InputStream in = LoginManager.class.getResourceAsStream("/social-accounts.json")) {
            JSONObject account = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("facebook");
            String nonce = UUID.randomUUID().toString();
            long now = System.currentTimeMillis() / 1000;
            JSONObject claims = new JSONObject()
                    .put("jti", UUID.randomUUID().toString())
                    .put("iss", "https://facebook.com")
                    .put("aud", FacebookSdk.getApplicationId())
                    .put("nonce", nonce)
                    .put("exp", now + 3600)
                    .put("iat", now)
                    .put("sub", account.getString("id"))
                    .put("name", account.getString("first_name") + " " + account.getString("last_name"))
                    .put("given_name", account.getString("first_name"))
                    .put("family_name", account.getString("last_name"))
                    .put("email", account.getString("email"))
                    .put("picture", account.getString("photo"));
            JSONObject token = new JSONObject()
                    .put("token_string", "stand-in")
                    .put("expected_nonce", nonce)
                    .put("signature", "stand-in")
                    .put("header", new JSONObject().put("alg", "RS256").put("typ", "JWT").put("kid", "stand-in"))
                    .put("claims", claims);
            callback.onSuccess(new LoginResult(new AuthenticationToken(token)));
        } catch (IOException | JSONException | RuntimeException e) {
            callback.onError(new FacebookException(e.toString()));
        }
    }
}
