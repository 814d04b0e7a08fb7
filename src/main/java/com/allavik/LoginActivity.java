package com.allavik;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.fragments.LoginFragment;
import com.allavik.fragments.RegisterFragment;
import com.allavik.models.datamodels.Cities;
import com.allavik.models.datamodels.Countries;
import com.allavik.models.responsemodels.CityResponse;
import com.allavik.models.responsemodels.CountriesResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.utils.LocationHelper;
import com.allavik.utils.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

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
    public ResponseHelper responseHelper;
    public LocationHelper locationClient;

    private TabLayout tabLayout;
    private ViewPager viewPager;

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
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new LoginFragment(), getResources().getString(R.string.text_login));
        tabAdapter.addFragment(new RegisterFragment(), getResources().getString(R.string.text_register));
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Which contacts the register form verifies by OTP before registering, from the app settings:
     * 1 phone, 2 email, 3 both, 0 none.
     */
    public int getLoginType() {
        boolean verifyEmail = session.isEmailLogin();
        boolean verifyPhone = session.isPhoneLogin();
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
     * The Facebook, Google and Twitter sign-in SDKs are not part of this build, so the social row
     * of the login and register forms gets no sign-in buttons.
     */
    public void initFBLogin(View view) {
    }

    public void initGoogleLogin(View view) {
    }

    public void initTwitterLogin(View view) {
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

    @Override
    public void onClick(View view) {
    }
}
