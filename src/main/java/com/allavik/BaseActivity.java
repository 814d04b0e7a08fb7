/*
 * Provides the shared base for the app's screens. onCreate fixes the font scale at 1, binds the
 * session, response parser and booking singletons, and registers one receiver for admin-approval,
 * admin-decline and order-status broadcasts, plus connectivity changes below API 21. Subclasses
 * call initToolbar after setContentView, because most toolbar setters read the view fields it
 * fills. The navigation helpers start other screens with a shared slide animation, while logout
 * and buildCommonParams build JSON requests from session values. getOtpVerificationMode folds the
 * phone and email checks the session still needs into one number, and onDestroy releases the
 * receiver registered in onCreate.
 */
package com.allavik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.goeat.user.R;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.LocaleWrapper;
import com.allavik.utils.NetworkMonitor;
import com.allavik.utils.SessionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses must implement onBackClicked and onClick; because the activity is itself a
 * View.OnClickListener, a subclass can pass this to its own views.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    //SERVER CALL & RESPONSE PARSER
    public CurrentBooking currentBooking;
    /**
     * Shared parser instance that is re-initialised with this activity in each onCreate; logout
     * uses it to decide whether a response can be read.
     */
    public ResponseParser apiManager;
    /**
     * Null until onCreate runs, which is why attachBaseContext, called earlier, fetches its own
     * instance.
     */
    public SessionManager sessionManager;

    //ALERT DIALOG
    private CustomAlertDialog loadingDialog;
    /**
     * Keeps the not-approved dialog so repeated decline broadcasts do not stack copies, and so an
     * approval broadcast can dismiss it.
     */
    private CustomAlertDialog alertDialog;
    //INTERFACE
    private ConnectivityListener connectivityListener;
    private OrderStatusListener orderStatusListener;
    /**
     * One instance, so onDestroy unregisters the same object that onCreate registered.
     */
    private ConnectionReceiver connectionReceiver = new ConnectionReceiver();
    //TOOLBAR & ITS ELEMENTS
    private ActionBar actionBar;
    public Toolbar toolbar;
    public ImageView backButton, rightIcon1, rightIcon2, rightIcon3;
    public CustomFontTextView toolbarTitle, toolbarRightButton;
    public FrameLayout cartLayout;
    public ToggleButton favouriteToggle;
    public CustomFontTextView cartCountText;
    // this is used for api 21 and above devices
    private NetworkMonitor networkMonitor;

    /**
     * A signed-in user's email needs an OTP check until the session marks it verified.
     */
    private boolean needsEmailVerification() {
        return (sessionManager.isLoggedIn() && !sessionManager.isEmailVerified());
    }

    /**
     * The phone needs an OTP check while the setting asks for one and the session has not yet
     * marked it verified.
     */
    private boolean needsPhoneVerification() {
        return (sessionManager.isPhoneVerificationRequired() && !sessionManager.isPhoneVerified());
    }

    /**
     * Receives true when a network is available; on API 21 and above NetworkMonitor feeds it, and
     * below that ConnectionReceiver does.
     */
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    /**
     * Called on each order-status broadcast while a listener is set.
     */
    public interface OrderStatusListener {
        void onOrderStatusChanged();
    }

    // open home activity
    public void openHome() {
        Intent dashboardIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so going back from
        // home cannot return here; openDeliveryLocation uses the same flags.
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // open login activity
    public void openLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openLoginForResult(AppCompatActivity activity)
    {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // The passed activity starts login, so the result with request code 16 goes to that
        // activity's onActivityResult and not to this one.
        activity.startActivityForResult(loginIntent, 16);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openDeliveryLocation() {
        Intent intent = new Intent(this, DeliveryLocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //INIT TOOLBAR
    protected void initToolbar() {
        // Needs a layout that contains appToolbar, ivToolbarBack and tvCartCount; backButton and
        // cartCountText are looked up in the whole window, not only inside the toolbar.
        toolbar = findViewById(R.id.appToolbar);
        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        rightIcon1 = toolbar.findViewById(R.id.ivToolbarRightIcon1);
        rightIcon2 = toolbar.findViewById(R.id.ivToolbarRightIcon2);
        rightIcon3 = toolbar.findViewById(R.id.ivToolbarRightIcon3);
        favouriteToggle = toolbar.findViewById(R.id.ivFavourite);
        // The favourite toggle and cart count start hidden; setFavouriteClickListener and
        // setCartCount show them again.
        favouriteToggle.setVisibility(View.GONE);
        toolbarRightButton = toolbar.findViewById(R.id.tvToolbarRightBtn);
        cartLayout = toolbar.findViewById(R.id.flCart);
        backButton = findViewById(R.id.ivToolbarBack);
        cartCountText = findViewById(R.id.tvCartCount);
        cartCountText.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title and up arrow are turned off, so the custom title view and back button
        // are the only ones shown.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // The back button hands off to the subclass's onBackClicked, so each screen decides what
        // back means.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    /*implement onBackClick in your activity*/
    protected abstract void onBackClicked();

    public boolean hasUserId() {
        // Both a null and an empty user id count as signed out.
        return (!TextUtils.isEmpty(sessionManager.getUserId()));
    }

    public void logout() {
        // The progress dialog is dismissed in onFailure, and also when a response passes
        // apiManager.isSuccessful.
        AppUtils.showProgressDialog(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("is_goeat", true);
        } catch (JSONException e) {
            AppLog.logException("USER_FRAGMENT", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<IsSuccessResponse> call = apiInterface.logOut(ApiClient.createJsonBody(jsonObject));

        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException(BaseActivity.class.getName(), t);
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // The session is cleared first and a fresh cart token is stored next, so a
                        // later guest cart does not reuse the old token; login opens only after
                        // both steps.
                        sessionManager.clearSession();
                        sessionManager.setCartUniqueToken(AppUtils.generateRandomString());
                        openLogin();
                    } else {
                        // The server answered but refused the logout, so the session is kept and
                        // the error code is shown instead.
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), BaseActivity.this);
                    }
                }
            }
        });
    }

    protected void showNotApprovedDialog() {
        // Does nothing while the activity is finishing or while the dialog is already showing.
        if (!this.isFinishing()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
            alertDialog = new CustomAlertDialog(this,
                    getResources().getString(R.string.text_alert),
                    getResources().getString(R.string.msg_not_approved_by_admin),
                    getResources().getString(R.string.text_log_out),
                    getResources().getString(R.string.text_email)) {
                @Override
                public void onLeftClick() {
                    // The left button only dismisses the dialog and opens login. The right button
                    // leaves the dialog open while the mail app starts.
                    dismiss();
                    openLogin();
                }

                @Override
                public void onRightClick() {
                    sendEmailToAdmin();
                }

            };
            alertDialog.show();
        }
    }

    protected void setBackButtonVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    public void applyFontScale(Configuration configuration) {
        // Forces font scale 1 and sets scaledDensity equal to density, so sp sizes render like dp
        // and ignore the system text-size setting. For example, density 2.0 gives a scaledDensity
        // of 1 × 2.0 = 2.0, so 14sp draws at 28px.
        configuration.fontScale = 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The metrics are refreshed from the default display before the scaled density is derived
        // from them.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass inflates its layout, so every view is measured with the fixed
        // font scale.
        applyFontScale(getResources().getConfiguration());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        sessionManager = SessionManager.getInstance(this);
        apiManager = ResponseParser.getInstance();
        // The parser singleton is bound again to the newest activity each time one is created.
        apiManager.init(this);
        currentBooking = CurrentBooking.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edelivery.ACTION_ADMIN_APPROVED");
        filter.addAction("edelivery.ACTION_ADMIN_DECLINE");
        filter.addAction("edelivery.ACTION_ORDER_STATUS");
        // From API 21 NetworkMonitor reports connectivity, so the legacy broadcast action is added
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkMonitor = NetworkMonitor.getInstance();
            networkMonitor.register(this);
        } else {
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        // The receiver stays registered for the whole life of the activity and is paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(connectionReceiver, filter);
        // Default listener: when the network returns the loading dialog is dismissed, and when it
        // is lost the progress dialog is dismissed. A subclass can replace it through
        // setConnectivityListener.
        setConnectivityListener(new ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean isConnected) {
                if (isConnected) {
                    dismissLoadingDialog();
                } else {
                    AppUtils.dismissProgressDialog();
                }
            }
        });
    }

    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    protected void dismissLoadingDialog() {
        if (!this.isFinishing()) {
            // The reference is cleared after dismissing, so a dialog that has been dismissed is
            // not held.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * An inner class, so it can reach the activity's dialogs and listeners directly.
     */
    public class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        if (connectivityListener != null) {
                            // Connectivity is checked again through the context rather than read
                            // from the intent.
                            connectivityListener.onConnectivityChanged(AppUtils.isNetworkAvailable(context));
                        }
                        break;
                    case "edelivery.ACTION_ADMIN_DECLINE":
                        showNotApprovedDialog();
                        break;
                    case "edelivery.ACTION_ADMIN_APPROVED":
                        // The not-approved dialog is closed before home opens and clears the task.
                        dismissAlertDialog();
                        openHome();
                        break;
                    case "edelivery.ACTION_ORDER_STATUS":
                        if (orderStatusListener != null) {
                            orderStatusListener.onOrderStatusChanged();
                        }
                }
            }
        }
    }

    //SEND EMAIL TO ADMIN
    public void sendEmailToAdmin() {
        // Builds a mailto URI from the admin address in the session, with a fixed subject and
        // body.
        Uri uri = Uri.parse("mailto:" + sessionManager.getAdminEmail() + "?subject=Request to Admin &body=Hello sir");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to one mail app package; when that app is missing, resolveActivity
        // returns null and a toast is shown instead.
        intent.setPackage("com.google.android.gm");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            AppUtils.showToast(getResources().getString(R.string.msg_google_mail_app_not_installed), this);
        }
    }

    protected void openCart() {
        Intent intent = new Intent(this, CartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openSplash() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivity(intent);
    }

    public void setFavouriteChecked(boolean checked) {
        favouriteToggle.setChecked(checked);
    }

    public void setConnectivityListener(ConnectivityListener listener) {
        // The listener is stored for the broadcast path and also handed to NetworkMonitor on API
        // 21 and above; since networkMonitor is set in onCreate, this call must come after that.
        connectivityListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkMonitor.setConnectivityListener(listener);
        }
    }

    public void setOrderStatusListener(OrderStatusListener listener) {
        orderStatusListener = listener;
    }

    public String getAppVersion() {
        try {
            // Returns null when the package lookup fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(BaseActivity.class.getName(), e);
        }
        return null;
    }

    public void setToolbarTitle(String title) {
        // Does nothing if initToolbar has not run yet.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    public void setCartCount(int cartCount) {
        // A count of 0 is shown as well; nothing here hides the badge again.
        cartCountText.setText(String.valueOf(cartCount));
        cartCountText.setVisibility(View.VISIBLE);
    }

    public void setRightIcon2(int resId, View.OnClickListener listener) {
        // A resId of 0 or less hides the icon and leaves any earlier listener attached.
        if (resId <= 0) {
            rightIcon2.setVisibility(View.GONE);
        } else {
            rightIcon2.setVisibility(View.VISIBLE);
            rightIcon2.setImageDrawable(AppCompatResources.getDrawable(this, resId));
            rightIcon2.setOnClickListener(listener);
        }
    }

    public void setRightIcon3(int resId, View.OnClickListener listener) {
        // Unlike setRightIcon2, this one checks first that the view exists.
        if (rightIcon3 != null) {
            if (resId <= 0) {
                rightIcon3.setVisibility(View.GONE);
            } else {
                rightIcon3.setVisibility(View.VISIBLE);
                rightIcon3.setImageDrawable(AppCompatResources.getDrawable(this, resId));
                rightIcon3.setOnClickListener(listener);
            }
        }
    }

    public void setFavouriteClickListener(View.OnClickListener listener) {
        favouriteToggle.setVisibility(View.VISIBLE);
        favouriteToggle.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // onCreate.
        unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }

    /**
     * Combines the phone and email verifications that the session still needs.
     *
     * @return 3 when both are needed, 1 for the phone only, 2 for the email only, 0 otherwise
     */
    public int getOtpVerificationMode() {
        // The values act as bit flags: phone is 1, email is 2, and both give 1 | 2 = 3.
        int mode = 0;
        boolean needsPhone = needsPhoneVerification();
        boolean needsEmail = needsEmailVerification();

        // For example, a phone check that is required and not done, with the email already
        // verified, gives needsPhone true and needsEmail false, so the mode is 1.
        if (needsEmail && needsPhone) {
            mode = 3;
        } else if (needsPhone) {
            mode = 1;
        } else if (needsEmail) {
            mode = 2;
        }
        return mode;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so a local session instance is used; the wrapped context applies
        // the saved language to every resource lookup.
        SessionManager sessionManager = SessionManager.getInstance(newBase);
        super.attachBaseContext(LocaleWrapper.wrap(newBase, sessionManager.getLanguage()));
    }

    /**
     * Exactly one of user_id and cart_unique_token carries a value, and the other is sent as an
     * empty string: a signed-in user sends the id, a guest sends the cart token.
     */
    public JSONObject buildCommonParams(){
        JSONObject jsonObject = new JSONObject();
        try {
            if(hasUserId())
            {
                jsonObject.put("user_id", sessionManager.getUserId());
                jsonObject.put("cart_unique_token", "");
            }
            else {
                jsonObject.put("cart_unique_token", sessionManager.getCartUniqueToken());
                jsonObject.put("user_id", "");
            }
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("is_goeat", true);
        }catch (JSONException jsonEx){
            AppLog.logException(BaseActivity.class.getName(), jsonEx);
        }
        return jsonObject;
    }

    public void openDocument(boolean isForUpdate) {
        Intent intent = new Intent(this, DocumentActivity.class);
        // The update flag is sent under the key DOCUMENT_ACTIVITY; openDocumentForResult uses the
        // same key.
        intent.putExtra("DOCUMENT_ACTIVITY", isForUpdate);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openDocumentForResult(AppCompatActivity activity, boolean isForUpdate) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("DOCUMENT_ACTIVITY", isForUpdate);
        // The passed activity starts the screen, so it receives the result with request code 17.
        activity.startActivityForResult(intent, 17);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
