/*
 * Hosts login and registration as two swipeable tabs and provides what their fragments share. The
 * session, response checks and location helper are exposed as public fields, which are set in
 * onCreate before the tabs are built. Each fragment calls the init methods to add Facebook, Google
 * and Twitter buttons to its own view. Every provider's result is passed to onSocialAccount, which
 * logs in from the login tab or fills the form on the register tab. Google, Facebook and Twitter
 * results arriving through onActivityResult are handed on there.
 */
package com.allavik;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.fragments.LoginFragment;
import com.allavik.fragments.RegisterFragment;
import com.allavik.models.datamodels.Cities;
import com.allavik.models.datamodels.Countries;
import com.allavik.models.responsemodels.CityResponse;
import com.allavik.models.responsemodels.CountriesResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.utils.AppLog;
import com.allavik.utils.LocationHelper;
import com.allavik.utils.SessionManager;
import com.facebook.AuthenticationTokenClaims;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.tabs.TabLayout;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * Login and registration, as two tabs holding LoginFragment and RegisterFragment. Both fragments
 * read the session, the response checks and the location helper from this activity. A successful
 * login or registration returns RESULT_OK to a caller that started this for a result, and opens
 * home otherwise.
 */
public class LoginActivity extends BaseActivity {

    // Names under which the fragments read the session, the response checks and the location
    public SessionManager session;
    /**
     * Wraps the activity's ResponseParser checks; created in onCreate.
     */
    public ResponseHelper responseHelper;
    /**
     * Created in onCreate with this activity.
     */
    public LocationHelper locationClient;

    /**
     * Identifies the Google sign-in result in onActivityResult.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    /**
     * Created on the first call to initFBLogin, which also registers the Facebook callback. The
     * Google and Twitter clients below are also created on first use.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    private TwitterAuthClient twitterAuthClient;

    /**
     * The response checks of ResponseParser under the names the register fragment calls them.
     */
    public class ResponseHelper {

        public boolean isResponseValid(Response<?> response) {
            return apiManager.isResponseOk(response);
        }

        /**
         * True only when the server accepted the user; the user is then saved to the session.
         */
        public boolean isSuccessful(Response<UserDataResponse> response) {
            // Returns what saveUserData returns, so saving and the success check happen in one
            // call.
            return apiManager.saveUserData(response);
        }

        public ArrayList<Cities> getCities(Response<CityResponse> response) {
            return apiManager.parseCities(response);
        }

        public ArrayList<Countries> getCountries(Response<CountriesResponse> response) {
            return apiManager.parseCountries(response);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_login));
        // The same object as sessionManager, under the name the fragments use.
        session = sessionManager;
        responseHelper = new ResponseHelper();
        locationClient = new LocationHelper(this);
        setupViews();
        setupViewPager();
    }

    protected void setupViews() {
        tabLayout = findViewById(R.id.loginTabsLayout);
        viewPager = findViewById(R.id.loginViewpager);
    }

    private void setupViewPager() {
        // The login tab is index 0 and the register tab is index 1; onSocialAccount depends on
        // this order.
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        tabAdapter.addFragment(loginFragment, getResources().getString(R.string.text_login));
        tabAdapter.addFragment(registerFragment, getResources().getString(R.string.text_register));
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Which contacts the register form verifies by OTP before registering, from the app settings:
     * 1 phone, 2 email, 3 both, 0 none.
     */
    public int getOtpVerificationType() {
        // For example, if email verification is required and phone verification is not, the result
        // is 2.
        boolean verifyEmail = session.isEmailVerificationRequired();
        boolean verifyPhone = session.isPhoneVerificationRequired();
        if (verifyEmail && verifyPhone) {
            return 3;
        } else if (verifyEmail) {
            return 2;
        } else if (verifyPhone) {
            return 1;
        }
        return 0;
    }

    /**
     * The social row of the login and register forms: one button a provider. A signed-in account logs in on the
     * login tab and fills the form on the register tab.
     */
    public void initFBLogin(View view) {
        // The manager and its callback are set up only once, even if both fragments call this.
        // Each call still adds a new button.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // Email, id, names and picture come from the claims of the authentication
                    // token. A missing picture becomes a null Uri.
                    AuthenticationTokenClaims claims = result.getAuthenticationToken().getClaims();
                    onSocialAccount(claims.getEmail(), claims.getSub(), claims.getGivenName(), claims.getFamilyName(),
                            claims.getPicture() == null ? null : Uri.parse(claims.getPicture()));
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    AppLog.logException("LOGIN_ACTIVITY", error);
                }
            });
        }
        // Asks Facebook for the profile and email permissions.
        addSocialButton(view, R.string.text_facebook).setOnClickListener(v -> LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList("public_profile", "email")));
    }

    public void initGoogleLogin(View view) {
        if (googleSignInClient == null) {
            // Asks for the email address on top of default sign-in, which is where
            // account.getEmail comes from.
            googleSignInClient = GoogleSignIn.getClient(this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        }
        // The result comes back to onActivityResult under RC_GOOGLE_SIGN_IN.
        addSocialButton(view, R.string.text_google).setOnClickListener(v ->
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_GOOGLE_SIGN_IN));
    }

    public void initTwitterLogin(View view) {
        if (twitterAuthClient == null) {
            twitterAuthClient = new TwitterAuthClient();
        }
        addSocialButton(view, R.string.text_twitter).setOnClickListener(v ->
                twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        // After authorizing, the account is fetched with entities off, status
                        // skipped and email included, to get the user's details.
                        new TwitterApiClient(result.data).getAccountService().verifyCredentials(false, true, true)
                                .enqueue(new Callback<User>() {
                                    @Override
                                    public void success(Result<User> result) {
                                        // The display name splits at the first space into at most
                                        // two parts. "Ab Cd Ef" gives first name "Ab" and last
                                        // name "Cd Ef"; a single word gives an empty last name.
                                        String[] names = result.data.name.split(" ", 2);
                                        onSocialAccount(result.data.email, result.data.idStr, names[0],
                                                names.length > 1 ? names[1] : "", result.data.profileImageUrlHttps == null
                                                        ? null : Uri.parse(result.data.profileImageUrlHttps));
                                    }

                                    @Override
                                    public void failure(TwitterException exception) {
                                        AppLog.logException("LOGIN_ACTIVITY", exception);
                                    }
                                });
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        AppLog.logException("LOGIN_ACTIVITY", exception);
                    }
                }));
    }

    private CustomFontButton addSocialButton(View view, int textId) {
        // The button is created in code and added at full width to the llSocialButton row of the
        // calling fragment's view.
        CustomFontButton button = new CustomFontButton(this, null);
        button.setText(textId);
        ((LinearLayout) view.findViewById(R.id.llSocialButton)).addView(button,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void onSocialAccount(String email, String socialId, String firstName, String lastName, Uri photo) {
        // From the login tab, only the social id is used to log in; the register tab receives all
        // the fields.
        if (viewPager.getCurrentItem() == 0) {
            loginFragment.login(socialId);
        } else {
            registerFragment.fillSocialData(email, socialId, firstName, lastName, photo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook and Twitter handlers so that their sign-in flows
        // can finish. Google is matched by its request code below.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and that is
                // only logged.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                onSocialAccount(account.getEmail(), account.getId(), account.getGivenName(), account.getFamilyName(),
                        account.getPhotoUrl());
            } catch (ApiException e) {
                AppLog.logException("LOGIN_ACTIVITY", e);
            }
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The buttons on this screen have their own listeners, so no click is handled here.
     */
    @Override
    public void onClick(View view) {
    }
}
