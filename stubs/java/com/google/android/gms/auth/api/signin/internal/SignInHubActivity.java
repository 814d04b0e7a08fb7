// Stand-in for Google sign-in's screen (com.google.android.gms.auth.api.signin.internal.SignInHubActivity, of
// play-services-auth, which this build does not have). It picks the one account of the class-path resource
// /social-accounts.json (stubs/resources), entry "google", and returns it at once in the stored JSON form that
// GoogleSignIn.getSignedInAccountFromIntent reads back.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = SignInHubActivity.class.getResourceAsStream("/social-accounts.json")) {
            JSONObject account = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("google");
            JSONObject signedIn = new JSONObject()
                    .put("id", account.getString("id"))
                    .put("email", account.getString("email"))
                    .put("displayName", account.getString("first_name") + " " + account.getString("last_name"))
                    .put("givenName", account.getString("first_name"))
                    .put("familyName", account.getString("last_name"))
                    .put("photoUrl", account.getString("photo"))
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", account.getString("id"))
                    .put("grantedScopes", new JSONArray().put("email").put("profile"));
            setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", signedIn.toString()));
        } catch (IOException | JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
