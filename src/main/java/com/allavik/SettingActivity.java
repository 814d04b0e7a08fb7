/*
 * Runs the settings screen: three switches for notification sound, store images and product
 * images, plus the current app language. Switch states are read from sessionManager when the views
 * are bound and written back on every toggle through onCheckedChanged. The language row opens a
 * CountryCodeDialog. Picking a different code saves it, clears the task and reopens the splash,
 * while picking the same code only updates the label. onCreate must bind the views before it
 * attaches listeners and shows the language, because those steps use the bound fields.
 */
package com.allavik;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.goeat.user.R;
import com.allavik.component.CountryCodeDialog;
import com.allavik.component.CustomFontTextView;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    CustomFontTextView tvLanguage;
    CountryCodeDialog languageDialog;
    SwitchCompat switchPushNotificationSound, switchStoreImage, switchProductImage;
    private LinearLayout llNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_settings));
        initViews();
        setListeners();
        showCurrentLanguage();
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Each switch is set from its saved session value before setListeners runs. As a result, these
     * setChecked calls do not reach onCheckedChanged and do not write the same values back.
     */
    protected void initViews() {
        tvLanguage = (CustomFontTextView) findViewById(R.id.tvLanguage);
        switchPushNotificationSound = (SwitchCompat) findViewById(R.id.switchPushNotificationSound);
        switchStoreImage = (SwitchCompat) findViewById(R.id.switchStoreImage);
        switchProductImage = (SwitchCompat) findViewById(R.id.switchProductImage);

        switchPushNotificationSound.setChecked(sessionManager.isPushSoundEnabled());
        switchStoreImage.setChecked(sessionManager.isStoreImageEnabled());
        switchProductImage.setChecked(sessionManager.isProductImageEnabled());

        findViewById(R.id.llLanguage).setOnClickListener(this);
        llNotification = (LinearLayout) findViewById(R.id.llNotification);
        // The notification row is hidden on Android 8.0 (API 26, O) and later, and shown on older
        // versions.
        llNotification.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.GONE : View.VISIBLE);
    }

    protected void setListeners() {
        switchPushNotificationSound.setOnCheckedChangeListener(this);
        switchStoreImage.setOnCheckedChangeListener(this);
        switchProductImage.setOnCheckedChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLanguage: {
                showLanguageDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each switch saves its new state right away, matched by view id. An unknown id is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchPushNotificationSound: {
                sessionManager.setPushSoundEnabled(isChecked);
                break;
            }
            case R.id.switchProductImage: {
                sessionManager.setProductImageEnabled(isChecked);
                break;
            }
            case R.id.switchStoreImage: {
                sessionManager.setStoreImageEnabled(isChecked);
                break;
            }
            default:
                break;
        }
    }

    /**
     * language_code and language_name are parallel arrays matched by index: if the saved code
     * equals the code at index 2, the name at index 2 is shown. With no match, the label keeps its
     * layout text. Both arrays are recycled after the loop because a TypedArray holds resources
     * until it is released.
     */
    private void showCurrentLanguage() {
        TypedArray languageCodes = getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageNames = getResources().obtainTypedArray(R.array.language_name);
        for (int i = 0, size = languageCodes.length(); i < size; i++) {
            if (TextUtils.equals(sessionManager.getLanguageCode(), languageCodes.getString(i))) {
                tvLanguage.setText(languageNames.getString(i));
                break;
            }
        }
        languageCodes.recycle();
        languageNames.recycle();
    }

    private void showLanguageDialog() {
        // Stops a second dialog from stacking on one that is still visible. A dismissed dialog is
        // replaced by a new instance.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new CountryCodeDialog(SettingActivity.this) {
            @Override
            public void onCountrySelected(String languageName, String languageCode) {
                tvLanguage.setText(languageName);
                // Only a changed code causes a restart. The new code is stored first, so the
                // splash reopened after finishAffinity already sees it. Choosing the same code
                // just closes the dialog.
                if (!TextUtils.equals(sessionManager.getLanguageCode(), languageCode)) {
                    sessionManager.setLanguageCode(languageCode);
                    finishAffinity();
                    openSplash();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }
}
