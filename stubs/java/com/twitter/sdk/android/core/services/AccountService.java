// Stand-in for Twitter Kit's account service (com.twitter.sdk.android.core.services.AccountService), which this
// build does not have; TwitterApiClient answers it.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;

public interface AccountService {

    Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail);
}
