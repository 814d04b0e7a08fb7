/*
 * Login screen where the user enters an email or phone and a password, requests a password reset,
 * or picks a language. validateInput chooses its check from the hint that updateEmailHint set from
 * the session's login-mode flags, and login then posts the credentials with cart, device and
 * app-version data. When apiManager saves the returned user data, the host either opens home or
 * returns RESULT_OK to an activity that started it for a result. The public login method also
 * takes a social id for social sign-in. Views are bound in onCreateView, where the host
 * LoginActivity also wires its social buttons, and listeners are attached in onActivityCreated.
 */
package com.allavik.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.goeat.user.R;
import com.allavik.LoginActivity;
import com.allavik.component.CountryCodeDialog;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomVerificationDialog;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener {
    private LoginActivity activity;
    private CustomFontEditTextView emailField;
    private CustomFontEditTextView passwordField;
    private CustomFontTextView forgotPasswordText;
    private CustomFontTextView languageText;
    private CustomFontButton loginButton;
    private TextInputLayout emailLayout;
    private CountryCodeDialog languageDialog;
    private LinearLayout socialButtonsLayout;
    private CustomVerificationDialog forgotPasswordDialog;

    private void setSocialButtonsVisible(boolean visible) {
        socialButtonsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateEmailHint() {
        // When both flags are set the hint asks for email or phone, when only phone is set it asks
        // for phone, and in every other case, including neither flag set, it asks for email;
        // validateInput later reads this hint back.
        if (activity.sessionManager.isLoginByEmail() && activity.sessionManager.isLoginByPhone())
            emailLayout.setHint(getResources().getString(R.string.text_email_or_phone));
        else if (activity.sessionManager.isLoginByPhone())
            emailLayout.setHint(getResources().getString(R.string.text_phone));
        else
            emailLayout.setHint(getResources().getString(R.string.text_email));
    }

    /**
     * The progress dialog is shown before the request and dismissed in the failure callback or
     * once apiManager accepts the response.
     */
    private void sendForgotPasswordRequest(String email) {
        AppUtils.showProgressDialog(activity, false);
        JSONObject params = new JSONObject();

        try {
            params.put("type", 7);
            params.put("email", email);
        } catch (JSONException e) {
            AppLog.logException("LOG_IN_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .forgotPassword(ApiClient.createJsonBody(params)).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> apiCall, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("LOG_IN_FRAGMENT", t);
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> apiCall, Response<IsSuccessResponse> response) {
                if (activity.apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    // A successful reply toasts the server's message, and a rejected one toasts
                    // its error code.
                    if (response.body().isSuccess())
                        AppUtils.showMessageCodeToast(response.body().getMessage(), activity);
                    else
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                }
            }
        });
    }

    private void showForgotPasswordDialog() {
        // At most one dialog is shown: a new one is built only when none exists yet or the
        // previous one is no longer showing.
        if (forgotPasswordDialog == null || !forgotPasswordDialog.isShowing()) {
            forgotPasswordDialog = new CustomVerificationDialog(activity, activity.getString(R.string.text_forgot_password),
                    activity.getString(R.string.msg_forgot_password), activity.getString(R.string.text_cancel),
                    activity.getString(R.string.text_ok), null,
                    activity.getString(R.string.text_email), false,
                    InputType.TYPE_CLASS_TEXT, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onVerify(CustomFontEditTextView firstEditText, CustomFontEditTextView secondEditText) {
                    // The second edit text holds the address, and an invalid one sets an error and
                    // returns, leaving the dialog open for correction.
                    String email = secondEditText.getText().toString();

                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        secondEditText.setError(activity.getString(R.string.msg_please_enter_valid_email));
                        return;
                    }

                    sendForgotPasswordRequest(email);
                    // The dialog closes right after the request is queued, and the outcome arrives
                    // later as a toast.
                    dismiss();
                }
            };
            forgotPasswordDialog.show();
        }
    }

    private void showLanguageDialog() {
        if (languageDialog == null || !languageDialog.isShowing()) {
            languageDialog = new CountryCodeDialog(activity) {
                @Override
                public void onCountrySelected(String countryName, String callingCode) {
                    languageText.setText(countryName);

                    // Only a different choice saves the new code, closes every activity in the
                    // task and restarts from the splash screen; picking the current language just
                    // updates the label and closes the dialog.
                    if (!TextUtils.equals(activity.sessionManager.getLanguageCode(), callingCode)) {
                        activity.sessionManager.setLanguageCode(callingCode);
                        activity.finishAffinity();
                        activity.openSplash();
                    }

                    dismiss();
                }
            };
            languageDialog.show();
        }
    }

    private void loadLanguageName() {
        // The language_code and language_name arrays are read as parallel lists: the name at the
        // first index whose code matches the saved code is shown, and if none match the label
        // keeps its layout text.
        TypedArray typedCode = activity.getResources().obtainTypedArray(R.array.language_code);
        TypedArray typedName = activity.getResources().obtainTypedArray(R.array.language_name);
        int count = typedCode.length();

        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(activity.sessionManager.getLanguageCode(), typedCode.getString(i))) {
                languageText.setText(typedName.getString(i));
                break;
            }
        }
        // Both typed arrays are recycled after the lookup, whether or not a match was found.
        typedCode.recycle();
        typedName.recycle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateEmailHint();
        // The social buttons are hidden with GONE, so their space collapses when social login is
        // off.
        setSocialButtonsVisible(activity.sessionManager.isLoginBySocial());
        loadLanguageName();
        forgotPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordField.setOnEditorActionListener(this);
        languageText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgotPassword:
                showForgotPasswordDialog();
                break;

            case R.id.btnLogin:
                if (validateInput()) {
                    // An empty social id makes login take the manual path with the typed email and
                    // password.
                    login("");
                }
                break;

            case R.id.tvLanguage:
                showLanguageDialog();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LoginActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        emailField = (CustomFontEditTextView) view.findViewById(R.id.etLoginEmail);
        passwordField = (CustomFontEditTextView) view.findViewById(R.id.etLoginPassword);
        forgotPasswordText = (CustomFontTextView) view.findViewById(R.id.tvForgotPassword);
        loginButton = (CustomFontButton) view.findViewById(R.id.btnLogin);
        emailLayout = (TextInputLayout) view.findViewById(R.id.tilEmail);
        languageText = (CustomFontTextView) view.findViewById(R.id.tvLanguage);
        socialButtonsLayout = (LinearLayout) view.findViewById(R.id.llSocialButton);
        activity.initFBLogin(view);
        activity.initGoogleLogin(view);
        activity.initTwitterLogin(view);
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the password field validates and logs in, and true is returned even when
        // validation fails so the keyboard's default Done handling does not also run.
        if (v.getId() == R.id.etLoginPassword && actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInput())
                login("");

            return true;
        }

        return false;
    }

    private String validatePassword() {
        int errorId;
        String error;

        // Returns null for a non-empty password of at least 6 characters; otherwise it sets the
        // message on the field, focuses it and returns it, so "abc12" (length 5) yields the
        // invalid-password message.
        if (TextUtils.isEmpty(passwordField.getText().toString()))
            errorId = R.string.msg_enter_password;
        else if (passwordField.getText().toString().length() < 6)
            errorId = R.string.msg_please_enter_valid_password;
        else {
            error = null;
            return error;
        }

        error = getString(errorId);
        passwordField.setError(error);
        passwordField.requestFocus();
        return error;
    }

    public void clearErrors() {
        // Both fields are bound together in onCreateView, so checking one guards against a call
        // made before the view exists.
        if (emailField != null) {
            emailField.setError(null);
            passwordField.setError(null);
        }
    }

    // The current hint tells which kind of login id is expected
    protected boolean validateInput() {
        int errorId;
        String error;

        // Each branch compares the trimmed hint to one label string, and the password is checked
        // only after the id passes; the email-or-phone branch accepts either pattern, and a hint
        // matching no label leaves error null, so validation passes with no checks.
        if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email_or_phone))) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()
                    && !Patterns.PHONE.matcher(emailField.getText().toString().trim()).matches()) {
                error = getString(R.string.msg_please_enter_valid_email_or_phone);
                emailField.setError(error);
                emailField.requestFocus();
            } else
                error = validatePassword();
        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_phone))) {
            if (!Patterns.PHONE.matcher(emailField.getText().toString().trim()).matches()) {
                errorId = R.string.msg_please_enter_valid_phone;
                error = getString(errorId);
                emailField.setError(error);
                emailField.requestFocus();
            } else
                error = validatePassword();
        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email))) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                errorId = R.string.msg_please_enter_valid_email;
                error = getString(errorId);
                emailField.setError(error);
                emailField.requestFocus();
            } else
                error = validatePassword();
        } else
            error = null;

        // Any error message means failure, and a null or empty error means the input is accepted.
        return TextUtils.isEmpty(error);
    }

    public void login(String socialId) {
        JSONObject params = new JSONObject();
        String loginBy;

        try {
            // Manual login sends the typed email and password with an empty social id, while
            // social login sends empty credentials and the given id.
            if (TextUtils.isEmpty(socialId)) {
                loginBy = "manual";
                params.put("email", emailField.getText().toString());
                params.put("password", passwordField.getText().toString());
                params.put("social_id", socialId);
            } else {
                loginBy = "social";
                params.put("email", "");
                params.put("password", "");
                params.put("social_id", socialId);
            }

            params.put("login_by", loginBy);
            params.put("cart_unique_token", activity.sessionManager.getCartUniqueToken());
            params.put("device_type", "android");
            params.put("device_token", activity.sessionManager.getDeviceToken());
            params.put("app_version", activity.getAppVersion());
            params.put("is_goeat", true);

        } catch (JSONException e) {
            AppLog.logException("LOG_IN_FRAGMENT", e);
        }

        // The dialog is dismissed in the failure callback; the response path itself never
        // dismisses it.
        AppUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class).login(ApiClient.createJsonBody(params))
                .enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onFailure(Call<UserDataResponse> apiCall, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("LOG_IN_FRAGMENT", t);
            }

            @Override
            public void onResponse(Call<UserDataResponse> apiCall, Response<UserDataResponse> response) {
                // saveUserData decides success, and a response it rejects leaves the screen
                // unchanged.
                if (activity.apiManager.saveUserData(response)) {
                    AppUtils.showMessageCodeToast(response.body().getMessage(), activity);
                    // The booked city id in the CurrentBooking singleton is reset to empty after
                    // each successful login.
                    CurrentBooking.getInstance().setBookCityId("");

                    // getCallingActivity is null when LoginActivity was not started for a result,
                    // so home opens; otherwise the caller receives RESULT_OK and this screen
                    // finishes.
                    if (activity.getCallingActivity() == null)
                        activity.openHome();
                    else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            }
        });
    }
}
