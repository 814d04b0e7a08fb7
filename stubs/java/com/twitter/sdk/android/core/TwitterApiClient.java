// Stand-in for Twitter Kit's API client (com.twitter.sdk.android.core.TwitterApiClient), which this build
// does not have. Nothing is asked of Twitter: its account service answers verifyCredentials with the one account of
// the class-path resource /social-accounts.json (stubs/resources), entry "twitter".
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Response;

public class TwitterApiClient {

    public TwitterApiClient(TwitterSession session) {
    }

    public AccountService getAccountService() {
        return (includeEntities, skipStatus, includeEmail) -> new Call<User>() {
            private boolean executed;

            @Override
            public Response<User> execute() throws IOException {
                // A second execute reads the resource again here, while a Retrofit call throws
                // IllegalStateException when run twice.
                executed = true;
                try (InputStream in = TwitterApiClient.class.getResourceAsStream("/social-accounts.json")) {
                    JSONObject account = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getJSONObject("twitter");
                    return Response.success(new User(account.getString("id"),
                            account.getString("first_name") + " " + account.getString("last_name"),
                            includeEmail ? account.getString("email") : null, account.getString("photo")));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void enqueue(retrofit2.Callback<User> callback) {
                try {
                    // Reads and calls back at once on the caller's thread, unlike Retrofit, which
                    // runs the call in the background and calls back later.
                    callback.onResponse(this, execute());
                } catch (IOException e) {
                    callback.onFailure(this, e);
                }
            }

            @Override
            public boolean isExecuted() {
                return executed;
            }

            // Cancel is ignored, unlike Retrofit, so isCanceled stays false and the callback still
            // runs.
            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<User> clone() {
                return getAccountService().verifyCredentials(includeEntities, skipStatus, includeEmail);
            }

            @Override
            public Request request() {
                throw new UnsupportedOperationException("the stand-in makes no HTTP request");
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }
        };
    }
}
