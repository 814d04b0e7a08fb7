/*
 * Runs the launch sequence. It stores a generated device id when none is saved, asks for location
 * permission, waits for a network connection, checks Google Play services and then fetches app
 * settings from the server. The permission result, the connectivity listener and onActivityResult
 * all re-enter the same checkNetworkAndProceed step, so the settings fetch starts only after those
 * gates pass. The settings response picks the next screen: an update prompt, the welcome screen,
 * delivery location selection or home. A failed request is only logged, so the screen stays on the
 * splash.
 */
package com.allavik;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.goeat.user.R;
import com.allavik.component.CustomAlertDialog;
import com.allavik.models.responsemodels.AppSettingDetailResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is SplashScreenActivity controller class which is used to handle operations for SplashScreenActivity.
 */

public class SplashScreenActivity extends BaseActivity implements BaseActivity.ConnectivityListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. That is why the title and
        // fullscreen setup sit after super.onCreate and before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);

        // Runs on every launch but only writes when the session has no device id, so an existing
        // id is kept across restarts.
        saveDeviceIdIfMissing();
        checkLocationPermission();
    }

    @Override
    protected void onBackClicked() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the newest launch intent,
        // not the one that created the activity.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in checkLocationPermission (code 2) is handled. An empty result
        // array, which Android delivers when the request is interrupted, is ignored.
        if ((grantResults.length > 0) && requestCode == 2) {
            handlePermissionResult(grantResults);
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The connection state passed in is not used. checkNetworkAndProceed checks the network
        // itself and registers the listener again if the device is still offline.
        checkNetworkAndProceed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK return for request code 4 retries the network and Play services checks.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            checkNetworkAndProceed();
        }
    }

    /**
     * Central gate. When offline, it registers this activity as the connectivity listener and
     * waits. When online, it closes any loading dialog and fetches settings only if Play services
     * are usable.
     */
    private void checkNetworkAndProceed() {
        if (!AppUtils.isNetworkAvailable(this)) {
            setConnectivityListener(this);
            return;
        }

        dismissLoadingDialog();
        if (checkPlayServices()) {
            fetchAppSettings();
        }
    }

    private void checkLocationPermission() {
        // Permission is requested only when neither coarse nor fine location is granted. Holding
        // either one skips the prompt and goes straight on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            checkNetworkAndProceed();
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // For a resolvable status, the user sees the Play services error dialog (request
                // code 12). For an unresolvable status, the splash is finished. In both cases
                // false is returned, so no settings are fetched.
                googleApiAvailability.getErrorDialog(this, status, 12).show();
            } else {
                AppLog.logInfo("Google Paly Service", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /*------------------------------------------------- Server Connectivity -------------------------------------------------*/

    private void fetchAppSettings() {
        // The JSON fields are fixed. A JSONException here is only logged, and the request is sent
        // with whatever fields were already added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 7);
            jsonObject.put("is_goeat", true);
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            AppLog.logError("SPLASH_SCREEN_ACTIVITY", e);
        }

        Call<AppSettingDetailResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getAppSettingDetail(ApiClient.createJsonBody(jsonObject));
        call.enqueue(new Callback<AppSettingDetailResponse>() {
            @Override
            public void onResponse(Call<AppSettingDetailResponse> call, Response<AppSettingDetailResponse> response) {
                // saveAppSettings judges the response and stores it. When it returns false nothing
                // else happens, and the screen stays on the splash.
                if (!apiManager.saveAppSettings(response)) {
                    return;
                }
                // The update prompt needs both the server flag and a newer version code. A start on
                // which the welcome has not been shown opens it; its Skip goes on from there. Without
                // location permission the user goes to delivery location selection instead of
                // home.
                if (response.body().isOpenUpdateDialog() && isAppUpdateAvailable(response.body().getVersionCode())) {
                    showUpdateDialog(response.body().isForceUpdate());
                } else if (!sessionManager.isWelcomeShown()) {
                    startActivity(new Intent(SplashScreenActivity.this, WelcomeActivity.class));
                    finish();
                } else {
                    if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        openDeliveryLocation();
                    } else {
                        openHome();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppSettingDetailResponse> call, Throwable t) {
                AppLog.logException("SPLASH_SCREEN_ACTIVITY", t);
            }
        });
    }

    /*-------------------------------------------------- Version Control --------------------------------------------------*/

    boolean isAppUpdateAvailable(String appStoreVersion) {
        // Compares the installed versionCode with the server value parsed as an integer. Installed
        // 41 with server "42" gives true; server "41" or "40" gives false. If the package info
        // cannot be read, it reports that no update is available.
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            return versionCode < Integer.valueOf(appStoreVersion);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(SplashScreenActivity.class.getName(), e);
        }
        return false;
    }

    void showUpdateDialog(final boolean isForceUpdate) {
        // A forced update labels the left button Exit and an optional one Later. The right button
        // always opens the store.
        String leftText = getResources().getString(isForceUpdate ? R.string.text_exit : R.string.text_later);
        String rightText = getResources().getString(R.string.text_update);
        CustomAlertDialog alertDialog = new CustomAlertDialog(SplashScreenActivity.this, getResources().getString(R.string.text_update_app),
                getResources().getString(R.string.msg_new_app_update_available), leftText, rightText) {
            @Override
            public void onLeftClick() {
                dismiss();
                // Exit on a forced update closes the whole task. Later goes straight to home,
                // skipping the welcome and location checks made in the settings response.
                if (isForceUpdate) {
                    finishAffinity();
                } else {
                    openHome();
                }
            }

            @Override
            public void onRightClick() {
                final String appPackageName = getPackageName();
                try {
                    // The market scheme opens the store app. If no activity handles it, the same
                    // package page opens in a browser. After either launch the dialog closes and
                    // the whole task is finished.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    AppLog.logError(SplashScreenActivity.class.getName(), anfe);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dismiss();
                finishAffinity();
            }
        };
        alertDialog.show();
    }

    private void saveDeviceIdIfMissing() {
        // An empty or missing id gets a new random string. A saved id is never replaced.
        if (TextUtils.isEmpty(sessionManager.getDeviceId())) {
            String deviceId = AppUtils.generateRandomString();
            sessionManager.setDeviceId(deviceId);
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        // Both granted and denied continue the flow, so the settings fetch does not depend on the
        // user allowing location. Only the first result entry is checked.
        if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
            checkNetworkAndProceed();
        }
    }
}
