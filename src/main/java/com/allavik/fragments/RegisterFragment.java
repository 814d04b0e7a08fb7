/*
 * Drives a sign-up screen in which a user fills in a profile form, optionally picks and crops a
 * photo, confirms a referral code and may verify an email or phone OTP before the form is sent as
 * a multipart registration request. On start the fragment loads the country list, then uses the
 * last known location and a background geocoder lookup to preselect a country; every country
 * change resets the city, phone-length limits and referral state, and starts a city download.
 * Pressing register runs validateForm, then either requests OTPs and waits for the verification
 * dialog, or calls registerUser directly. Image selection flows from a permission check to a
 * camera or gallery intent, then into the cropper, and ends in onActivityResult. All network and
 * dialog callbacks go through the hosting LoginActivity stored in onCreate, so that activity must
 * be the host.
 */
package com.allavik.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.goeat.user.R;
import com.allavik.LoginActivity;
import com.allavik.component.ChoosePictureDialog;
import com.allavik.component.CityPickerDialog;
import com.allavik.component.CountryPickerDialog;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontCheckBox;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomVerificationDialog;
import com.allavik.models.datamodels.Cities;
import com.allavik.models.datamodels.Countries;
import com.allavik.models.responsemodels.CityResponse;
import com.allavik.models.responsemodels.CountriesResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.OtpResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
import com.allavik.utils.ImageCompressTask;
import com.allavik.utils.ImageFileHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick switch handles the country, city, photo,
 * referral-apply and register views by their ids.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    public ArrayList<Countries> countries;
    public CustomFontEditTextView countryCodeField;
    private ImageView profileImageView;
    private FrameLayout profileImageSelectLayout;
    private CustomFontEditTextView firstNameField;
    private CustomFontEditTextView lastNameField;
    private CustomFontEditTextView emailField;
    private CustomFontEditTextView passwordField;
    private CustomFontEditTextView retypePasswordField;
    private CustomFontEditTextView addressField;
    private CustomFontEditTextView mobileField;
    private CustomFontEditTextView countryField;
    private CustomFontEditTextView cityField;
    private CustomFontEditTextView townField;
    private CustomFontButton registerButton;
    private Uri profileImageUri;
    private CountryPickerDialog countryPickerDialog;
    private CityPickerDialog cityPickerDialog;
    private ImageFileHelper imageFileHelper;
    /**
     * Stays null until selectCountry first runs, and onClick uses that null to tell whether any
     * country has been chosen yet.
     */
    private String countryId;
    /**
     * Set to an empty string on every country change and filled only when the user picks a city
     * from the loaded list.
     */
    private String cityId;
    private ArrayList<Cities> cities;
    private LoginActivity loginActivity;
    /**
     * Holds the local file path that registerUser uploads; an empty or null value makes
     * registerUser send no image part.
     */
    private String profileImagePath;
    private TextInputLayout addressLayout;
    private LinearLayout referralLayout;
    private CustomFontEditTextView referralCodeField;
    private CustomFontTextView referralApplyView;
    private ImageView successIcon;
    private TextInputLayout passwordLayout, retypePasswordLayout;
    private LinearLayout socialButtonLayout;
    /**
     * Holds only a code the server has confirmed in checkReferral; selectCountry resets it to
     * empty, so a code confirmed for one country is never sent with another.
     */
    private String referralCode = "";
    private CustomAlertDialog cameraPermissionDialog;
    /**
     * An empty value means a manual sign-up, which registerUser uses to choose between sending the
     * typed password and sending an empty one.
     */
    private String socialId = "";
    /**
     * Both limits are copied from the selected country; they stay at 0 until a country is chosen,
     * but validateForm checks the country field before it checks phone length.
     */
    private int maxPhoneLength;
    private int minPhoneLength;
    private CustomFontCheckBox tcCheckBox;
    private CustomFontTextView policyText;

    /**
     * Finds the first country whose upper-cased name starts with the upper-cased given name, so a
     * geocoded "United States" matches a list entry "United States of America". If nothing
     * matches, or the list is empty, pos stays 0 and the first country is chosen; selectCountry
     * itself ignores an empty list.
     */
    private void selectCountryByName(String name) {
        int pos = 0;
        int total = countries.size();
        for (int i = 0; i < total; i++) {
            Countries country = countries.get(i);
            String countryName = country.getCountryName().toUpperCase();
            if (countryName.startsWith(name.toUpperCase())) {
                pos = i;
                break;
            }
        }
        selectCountry(pos);
    }

    /**
     * Asks the server to confirm the typed referral code for the selected country; onClick only
     * calls it when both the code and countryId are non-empty.
     */
    private void checkReferral() {
        AppUtils.showProgressDialog(loginActivity, false);

        JSONObject params = new JSONObject();
        try {
            params.put("referral_code", referralCodeField.getText().toString().trim());
            params.put("country_id", countryId);
            params.put("type", 7);
        } catch (JSONException e) {
            AppLog.logException("REGISTER_FRAGMENT", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .getCheckReferral(ApiClient.makeJsonRequestBody(params))
                .enqueue(new retrofit2.Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<IsSuccessResponse> call, retrofit2.Response<IsSuccessResponse> response) {
                        // The progress dialog is dismissed only inside this branch, so a response
                        // that isValid rejects leaves how the dialog is dismissed to the response
                        // helper.
                        if (loginActivity.responseHelper.isResponseValid(response)) {
                            AppUtils.dismissProgressDialog();
                            // On success the field is locked and the apply button hidden, so the
                            // confirmed code cannot be edited afterwards; only selectCountry
                            // unlocks it again.
                            if (response.body().isSuccess()) {
                                referralApplyView.setVisibility(View.GONE);
                                successIcon.setVisibility(View.VISIBLE);
                                referralCodeField.setEnabled(false);
                                referralCode = referralCodeField.getText().toString().trim();
                            } else {
                                AppUtils.showErrorCodeToast(response.body().getErrorCode(), loginActivity);
                                // A rejected code is cleared from the field, and referralCode
                                // keeps its previous value.
                                referralCodeField.getText().clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                        AppLog.logException("REGISTER_FRAGMENT", t);
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(t.getMessage(), loginActivity);
                    }
                });
    }

    private void setSocialButtonsVisible(boolean visibility) {
        if (visibility) {
            socialButtonLayout.setVisibility(View.VISIBLE);
        } else {
            socialButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs validateForm first; if any rule fails, nothing is sent and the error is already shown
     * on the field or as a toast.
     */
    private void submitRegistration() {
        if (validateForm()) {
            JSONObject params = new JSONObject();

            try {
                // The JSON always carries this type value; the switch below adds only the contact
                // fields that the configured verification type needs.
                params.put("type", String.valueOf(7));

                // 1: phone OTP, 2: email OTP, 3: both; anything else registers directly
                switch (loginActivity.getOtpVerificationType()) {
                    case 2:
                        params.put("email", emailField.getText().toString());
                        requestOtp(params);
                        break;
                    case 1:
                        params.put("phone", mobileField.getText().toString());
                        params.put("country_phone_code", countryCodeField.getText().toString());
                        requestOtp(params);
                        break;
                    case 3:
                        params.put("email", emailField.getText().toString());
                        params.put("phone", mobileField.getText().toString());
                        params.put("country_phone_code", countryCodeField.getText().toString());
                        requestOtp(params);
                        break;
                    default:
                        registerUser();
                }
            } catch (JSONException e) {
                AppLog.logException("REGISTER_FRAGMENT", e);
            }
        }
    }

    /**
     * Opens the cropper on the given image with guidelines on; the result comes back to this
     * fragment's onActivityResult under the cropper's own request code.
     */
    public void startCrop(Uri uri) {
        com.theartofdev.edmodo.cropper.CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(loginActivity, this);
    }

    /**
     * Uses request code 1, which onActivityResult routes to handleGalleryResult.
     */
    private void openGallery() {
        Intent chooseImageIntent = new Intent();
        chooseImageIntent.setType("image/*");
        chooseImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(chooseImageIntent, 1);
    }

    /**
     * Clears the field only when the dialog was showing, so a dialog that exists but is hidden
     * keeps its reference.
     */
    private void dismissCameraPermissionDialog() {
        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.dismiss();
            cameraPermissionDialog = null;
        }
    }

    /**
     * Both camera and storage read permission are needed before the image source dialog opens; if
     * either is missing, both are requested together under request code 3, and
     * onRequestPermissionsResult continues the flow.
     */
    public void checkCameraPermission() {
        int permissionCamera = androidx.core.content.ContextCompat.checkSelfPermission(loginActivity,
                "android.permission.CAMERA");
        int permissionStorage = androidx.core.content.ContextCompat.checkSelfPermission(loginActivity,
                "android.permission.READ_EXTERNAL_STORAGE");

        if (permissionCamera != PackageManager.PERMISSION_GRANTED
                || permissionStorage != PackageManager.PERMISSION_GRANTED) {

            String[] permissions = {
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
            // The order of this array sets the order of grantResults in onCameraPermissionResult:
            // index 0 is camera and index 1 is storage.
            requestPermissions(permissions, 3);

        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Downloads the cities for the given country id; the list replaces the cities field, which
     * onClick checks before opening the city picker.
     */
    private void loadCities(String countryId) {
        AppUtils.showProgressDialog(loginActivity, false);
        JSONObject params = new JSONObject();
        try {
            params.put("country_id", countryId);
        } catch (JSONException e) {
            AppLog.logException("REGISTER_FRAGMENT", e);
        }

        ApiClient.getClient().create(ApiInterface.class).getCities(ApiClient.makeJsonRequestBody(params))
                .enqueue(new retrofit2.Callback<CityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CityResponse> call, retrofit2.Response<CityResponse> response) {
                // Whatever the helper returns, possibly null, overwrites cities, so a failed parse
                // makes the city picker unavailable until another country is loaded.
                cities = loginActivity.responseHelper.getCities(response);
            }

            @Override
            public void onFailure(retrofit2.Call<CityResponse> call, Throwable t) {
                AppLog.logException("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(t.getMessage(), loginActivity);
            }
        });
    }

    /**
     * Starts the country preselection chain: countries, then last location, then geocoding, then
     * selectCountryByName or selectCountry(0).
     */
    private void loadCountries() {
        AppUtils.showProgressDialog(loginActivity, false);

        ApiClient.getClient().create(ApiInterface.class).getCountries().enqueue(new retrofit2.Callback<CountriesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CountriesResponse> call, retrofit2.Response<CountriesResponse> response) {
                // A null result means the helper rejected the response; returning here skips
                // location lookup and leaves no country selected.
                countries = loginActivity.responseHelper.getCountries(response);
                if (countries == null) {
                    return;
                }

                // Without a known location the first country in the list is selected, so the form
                // always has a country once the list has loaded.
                loginActivity.locationClient.getLastLocation(loginActivity, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            // The geocoder lookup can block, so it runs in GeocodeTask off the
                            // main thread and reports back in onPostExecute or onProgressUpdate.
                            new GeocodeTask(location.getLatitude(), location.getLongitude()).execute();
                        } else {
                            selectCountry(0);
                        }
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<CountriesResponse> call, Throwable t) {
                AppLog.logException("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(t.getMessage(), loginActivity);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a fixed file name in the app's private files
     * directory, so every call overwrites the previous image.
     */
    private File saveBitmapToFile(Bitmap finalBitmap) {
        File file = new File(loginActivity.getFilesDir(), "name.jpg");

        try {
            FileOutputStream out = new FileOutputStream(file);

            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // On any write error the exception is logged and the same File object is still
            // returned, so callers get a path whether or not the write worked.
            AppLog.logError(getClass().getSimpleName(), e);
        }

        return file;
    }

    /**
     * Sends the contact fields built in submitRegistration; a successful reply carries the email
     * and SMS codes, which the verification dialog compares against what the user types.
     */
    private void requestOtp(JSONObject params) {
        AppUtils.showProgressDialog(loginActivity, false);
        ApiClient.getClient().create(ApiInterface.class)
                .getOtpVerify(ApiClient.makeJsonRequestBody(params))
                .enqueue(new retrofit2.Callback<OtpResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<OtpResponse> call, retrofit2.Response<OtpResponse> response) {
                        if (loginActivity.responseHelper.isResponseValid(response)) {
                            AppUtils.dismissProgressDialog();
                            // The screen may have been left while the request ran.
                            if (!isAdded()) {
                                return;
                            }

                            // The same switch on verification type as in submitRegistration picks
                            // the dialog layout: types 1 and 2 show one input with the matching
                            // label, and type 3 shows both inputs with isSecond true.
                            if (response.body().isSuccess()) {
                                switch (loginActivity.getOtpVerificationType()) {
                                    case 2:
                                        showOtpVerifyDialog(response.body().getOtpForEmail(),
                                                response.body().getOtpForSms(), "",
                                                getResources().getString(R.string.text_email_otp),
                                                false);
                                        break;
                                    case 1:
                                        showOtpVerifyDialog(response.body().getOtpForEmail(),
                                                response.body().getOtpForSms(), "",
                                                getResources().getString(R.string.text_phone_otp),
                                                false);
                                        break;
                                    case 3:
                                        showOtpVerifyDialog(response.body().getOtpForEmail(),
                                                response.body().getOtpForSms(),
                                                getResources().getString(R.string.text_email_otp),
                                                getResources().getString(R.string.text_phone_otp),
                                                true);
                                        break;
                                }
                            } else {
                                AppUtils.showErrorCodeToast(response.body().getErrorCode(), loginActivity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<OtpResponse> call, Throwable t) {
                        AppLog.logException("REGISTER_FRAGMENT", t);
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(t.getMessage(), loginActivity);
                    }
                });
    }

    /**
     * Checks camera first and storage second, matching the request order. A denial for which the
     * system still allows a rationale shows the explanation dialog; a denial without one only
     * dismisses any open dialog. The image source dialog opens only when neither entry is denied.
     */
    private void onCameraPermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(loginActivity,
                    "android.permission.CAMERA")) {
                showPermissionRationale();
            } else {
                dismissCameraPermissionDialog();
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(loginActivity,
                    "android.permission.READ_EXTERNAL_STORAGE")) {
                showPermissionRationale();
            } else {
                dismissCameraPermissionDialog();
            }
        } else {
            showImageSourceDialog();
        }
    }

    /**
     * The cropper's result is read before the result code is checked, because both the success and
     * the error branch use it.
     */
    private void handleCropResult(int resultCode, Intent data) {
        final CropImageView.CropResult result = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data);

        // On success the cropped URI replaces the earlier one, and its file path is first stored
        // as the upload path.
        if (resultCode == Activity.RESULT_OK) {
            profileImageUri = result.getUri();
            profileImagePath = profileImageUri.getPath();

            // Compression runs on the cropped file; when it finishes, profileImagePath is switched
            // to the compressed file, and the preview is loaded from the cropped URI.
            ImageCompressTask imageCompressTask = new ImageCompressTask(loginActivity);
            imageCompressTask.setPathListener(new ImageCompressTask.PathListener() {
                @Override
                public void onPathReady(String path) {
                    profileImagePath = path;
                    GlideApp.with(loginActivity)
                            .load(profileImageUri)
                            .into(profileImageView);
                }
            }).execute(profileImagePath);
        } else if (resultCode == 204) {
            // For result code 204 the error carried by the crop result is shown as a toast.
            AppUtils.showToast(result.getError().getMessage(), loginActivity);
        }
    }

    /**
     * Crops the camera output through profileImageUri, which openCamera set before launching the
     * camera, because the capture intent returns no URI of its own.
     */
    private void cropCapturedImage() {
        startCrop(profileImageUri);
    }

    /**
     * Gallery results with no data intent are ignored, so a cancelled pick changes nothing.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            profileImageUri = data.getData();
            startCrop(profileImageUri);
        }
    }

    /**
     * Shown only when no rationale dialog is already visible, so repeated denials do not stack
     * dialogs.
     */
    private void showPermissionRationale() {
        if (cameraPermissionDialog == null || !cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog = new CustomAlertDialog(loginActivity,
                    getResources().getString(R.string.text_attention),
                    getResources().getString(R.string.msg_reason_for_camera_permission),
                    getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
                @Override
                public void onLeftClick() {
                    dismissCameraPermissionDialog();
                }

                @Override
                public void onRightClick() {
                    // Retry asks again for both permissions under request code 3, so the answer
                    // comes back through the same onCameraPermissionResult path.
                    requestPermissions(new String[]{"android.permission.CAMERA",
                                    "android.permission.READ_EXTERNAL_STORAGE"},
                            3);
                    dismissCameraPermissionDialog();
                }
            };

            cameraPermissionDialog.show();
        }
    }

    /**
     * Rebuilds the picker from the current cities list each time it opens; onClick only gets here
     * when that list is non-empty.
     */
    private void showCityPicker() {
        if (cityPickerDialog == null || !cityPickerDialog.isShowing()) {
            cityPickerDialog = new CityPickerDialog(loginActivity, cities) {
                @Override
                public void onCitySelected(int position) {
                    // Picking a city copies its name into the field and its id into cityId, then
                    // moves focus on to the mobile number.
                    cityField.setText(cities.get(position).getCityName());
                    cityId = cities.get(position).getId();

                    AppUtils.hideKeyboard(loginActivity);
                    cityField.setError(null);
                    mobileField.requestFocus();

                    dismiss();
                }
            };
            cityPickerDialog.show();
        }
    }

    /**
     * Each pick goes through selectCountry, so picking the already selected country changes
     * nothing.
     */
    private void showCountryPicker() {
        if (countryPickerDialog == null || !countryPickerDialog.isShowing()) {
            countryPickerDialog = new CountryPickerDialog(loginActivity, countries) {
                @Override
                public void onCountrySelected(int position) {
                    selectCountry(position);
                    AppUtils.hideKeyboard(loginActivity);

                    dismiss();
                }
            };
            countryPickerDialog.show();
        }
    }

    /**
     * The enable and disable strings are labels passed to the dialog, and isSecond tells it to
     * show two inputs; for a single OTP the first label is empty and the only code is typed into
     * the second input.
     */
    private void showOtpVerifyDialog(final String otpForEmail, final String otpForSms,
                                     final String enable, final String disable,
                                     final boolean isSecond) {
        new CustomVerificationDialog(loginActivity,
                getResources().getString(R.string.text_verify_detail),
                getResources().getString(R.string.msg_verify_detail),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok), enable, disable, isSecond,
                2, 2) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onVerify(CustomFontEditTextView first, CustomFontEditTextView second) {
                // Verification is a local string comparison against the codes the OTP response
                // returned. A match marks the session flags that registerUser later sends, then
                // registers; a mismatch puts an error on the input and leaves the dialog open.
                switch (loginActivity.getOtpVerificationType()) {
                    case 2:
                        if (TextUtils.equals(second.getText().toString(), otpForEmail)) {
                            loginActivity.session.setEmailVerified(true);
                            registerUser();
                        } else {
                            second.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        }
                        break;
                    case 1:
                        if (TextUtils.equals(second.getText().toString(), otpForSms)) {
                            loginActivity.session.setPhoneVerified(true);
                            registerUser();
                        } else {
                            second.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                        }
                        break;
                    case 3:
                        // For type 3 the first input must match the email code and the second the
                        // SMS code; only the first mismatch is reported, and both flags are set
                        // only when both match.
                        if (!TextUtils.equals(first.getText().toString(), otpForEmail)) {
                            first.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        } else if (!TextUtils.equals(second.getText().toString(), otpForSms)) {
                            second.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                        } else {
                            loginActivity.session.setEmailVerified(true);
                            loginActivity.session.setPhoneVerified(true);
                            registerUser();
                        }
                        break;
                }
            }
        }.show();
    }

    /**
     * Builds one text part per form value plus the session values. Session flags decide the
     * verification fields, so they must be set before this runs, either by the OTP dialog or by
     * fillSocialData for a provided email.
     */
    private void registerUser() {
        HashMap<String, RequestBody> params = new HashMap<>();

        params.put("first_name", ApiClient.makeTextRequestBody(firstNameField.getText().toString()));
        params.put("last_name", ApiClient.makeTextRequestBody(lastNameField.getText().toString()));
        params.put("email", ApiClient.makeTextRequestBody(emailField.getText().toString()));
        params.put("address", ApiClient.makeTextRequestBody(addressField.getText().toString()));
        params.put("phone", ApiClient.makeTextRequestBody(mobileField.getText().toString()));
        params.put("city", ApiClient.makeTextRequestBody(townField.getText().toString().trim()));
        params.put("country_id", ApiClient.makeTextRequestBody(countryId));
        params.put("city_id", ApiClient.makeTextRequestBody(cityId));
        params.put("device_token", ApiClient.makeTextRequestBody(loginActivity.session.getDeviceToken()));
        params.put("country_phone_code", ApiClient.makeTextRequestBody(countryCodeField.getText().toString()));
        params.put("referral_code", ApiClient.makeTextRequestBody(referralCode));
        params.put("app_version", ApiClient.makeTextRequestBody(loginActivity.getAppVersion()));
        // These flags come from the session rather than from this fragment, so a verification
        // recorded earlier in the same session is also reported here.
        params.put("is_phone_number_verified",
                ApiClient.makeTextRequestBody(loginActivity.session.isPhoneVerified()));
        params.put("is_email_verified", ApiClient.makeTextRequestBody(loginActivity.session.isEmailVerified()));
        params.put("device_type", ApiClient.makeTextRequestBody("android"));
        params.put("social_id", ApiClient.makeTextRequestBody(socialId));
        params.put("cart_unique_token", ApiClient.makeTextRequestBody(loginActivity.session.getCartToken()));

        String loginBy;

        // A social sign-up sends an empty password; this matches validateForm skipping password
        // rules once fillSocialData hides the password field.
        if (TextUtils.isEmpty(socialId)) {
            loginBy = "manual";
            params.put("password", ApiClient.makeTextRequestBody(passwordField.getText().toString()));
        } else {
            loginBy = "social";
            params.put("password", ApiClient.makeTextRequestBody(""));
        }

        params.put("login_by", ApiClient.makeTextRequestBody(loginBy));
        params.put("is_goeat", ApiClient.makeTextRequestBody(Boolean.TRUE));

        AppUtils.showProgressDialog(loginActivity, false);

        // The image part is added only when a path exists; otherwise null is passed next to the
        // text parts.
        ApiClient.getClient().create(ApiInterface.class)
                .register(TextUtils.isEmpty(profileImagePath) ? null : ApiClient.createImagePart(loginActivity,
                                profileImagePath, "image_url"),
                        params)
                .enqueue(new retrofit2.Callback<UserDataResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<UserDataResponse> call, retrofit2.Response<UserDataResponse> response) {
                        if (loginActivity.responseHelper.isResponseValid(response)) {
                            if (loginActivity.responseHelper.isSuccessful(response)) {
                                AppUtils.showMessageCodeToast(response.body().getMessage(), loginActivity);

                                // With no calling activity, the login screen was not started for a
                                // result, so the app goes to home; otherwise RESULT_OK is returned
                                // to the caller and the screen closes.
                                if (loginActivity.getCallingActivity() == null) {
                                    loginActivity.openHome();
                                } else {
                                    loginActivity.setResult(Activity.RESULT_OK);
                                    loginActivity.finish();
                                }
                            }
                        } else {
                            // Any response that fails the validity check clears the stored
                            // session.
                            loginActivity.session.clearSession();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<UserDataResponse> call, Throwable t) {
                        AppLog.logException("REGISTER_FRAGMENT", t);
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(t.getMessage(), loginActivity);
                    }
                });
    }

    /**
     * Replaces all of the mobile field's input filters with a single length cap, so typing stops
     * at the country's maximum length.
     */
    private void setPhoneLengthFilter(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);

        mobileField.setFilters(filterArray);
    }

    /**
     * Does nothing on an empty list or when the country at pos is already selected, so geocoding
     * and manual picks of the same country do not wipe the form. pos must be a valid index into
     * countries.
     */
    private void selectCountry(int pos) {
        if (!countries.isEmpty() && !TextUtils.equals(countryId, countries.get(pos).getId())) {
            countryId = countries.get(pos).getId();
            // The old city belongs to the previous country, so it is cleared before the new city
            // list is requested.
            cityField.getText().clear();
            cityId = "";

            loadCities(countryId);

            countryCodeField.setText(countries.get(pos).getCountryPhoneCode());
            countryField.setText(countries.get(pos).getCountryName());

            // For a country with limits of 8 and 10, typing stops at 10 digits, and validateForm
            // rejects fewer than 8. The mobile field is cleared, since a number typed for the old
            // country may not fit the new limits.
            maxPhoneLength = countries.get(pos).getMaxPhoneNumberLength();
            minPhoneLength = countries.get(pos).getMinPhoneNumberLength();
            setPhoneLengthFilter(maxPhoneLength);
            mobileField.getText().clear();
            countryField.setError(null);

            // Referral state is tied to the country sent in checkReferral, so the field is
            // unlocked, emptied and the confirmed code dropped.
            referralCodeField.setEnabled(true);
            referralCodeField.getText().clear();
            successIcon.setVisibility(View.GONE);
            referralApplyView.setVisibility(View.VISIBLE);
            referralCode = "";

            // The referral row appears only when the session enables referrals and the chosen
            // country allows referral users.
            if (loginActivity.session.isReferralEnabled() && countries.get(pos).isReferralUser()) {
                referralLayout.setVisibility(View.VISIBLE);
            } else {
                referralLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the output file first and stores its URI in profileImageUri, which cropCapturedImage
     * later reads; request code 2 routes the result there.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = imageFileHelper.createImageFile();

        // From Android N, file URIs cannot be passed to another app, so a content URI from
        // FileProvider is used with the package name as authority, and the camera app gets read
        // and write grants for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            profileImageUri = FileProvider.getUriForFile(loginActivity,
                    loginActivity.getPackageName(), photoFile);

            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            profileImageUri = Uri.fromFile(photoFile);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
        startActivityForResult(cameraIntent, 2);
    }

    /**
     * When the address is hidden, the mobile field's keyboard action is set to Done.
     */
    private void setAddressVisible(boolean visibility) {
        if (visibility) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
            mobileField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Runs after the view exists, so listeners and visibility can be set on the fields bound in
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setAddressVisible(loginActivity.session.isAddressEnabled());
        setSocialButtonsVisible(loginActivity.session.isSocialLoginEnabled());
        imageFileHelper = new ImageFileHelper(loginActivity);
        referralApplyView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        countryField.setOnClickListener(this);
        cityField.setOnClickListener(this);
        profileImageSelectLayout.setOnClickListener(this);

        // Builds HTML text with two links taken from the session; LinkMovementMethod is needed for
        // taps on those links to open them.
        String content = loginActivity.getResources().getString(R.string.text_link_sign_up_privacy)
                + " <a href=\"" + loginActivity.session.getTermsUrl() + "\">"
                + getResources().getString(R.string.text_t_and_c) + "</a> "
                + loginActivity.getResources().getString(R.string.text_and)
                + " <a href=\"" + loginActivity.session.getPolicyUrl() + "\">"
                + getResources().getString(R.string.text_policy) + "</a>";
        policyText.setText(AppUtils.fromHtml(content));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts with an empty list, so later size and isEmpty checks work even before the
        // download finishes.
        countries = new ArrayList<>();

        loadCountries();
    }

    /**
     * Results other than RESULT_OK are ignored except for the cropper's request code, which
     * handleCropResult needs for its error branch. Codes 1 and 2 are the gallery and camera
     * requests started in this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logInfo("REGISTER_FRAGMENT", "onActivityResult RequestCode = " + requestCode);

        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            switch (requestCode) {
                case 1:
                    handleGalleryResult(data);
                    break;

                case 2:
                    cropCapturedImage();
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(resultCode, data);
                    break;
            }
        }
    }

    /**
     * The city picker needs a chosen country and a loaded, non-empty city list; while cities are
     * still loading the tap does nothing. Referral apply needs a non-empty code and a country.
     */
    @Override
    public void onClick(final View view) {
        String message;

        switch (view.getId()) {
            case R.id.etSelectCountry:
                if (countries != null) {
                    showCountryPicker();
                }
                break;

            case R.id.etSelectCity:
                // countryId is null only before any country has been selected, so that case gets
                // the select-country toast.
                if (countryId != null) {
                    if (cities != null && cities.size() > 0) {
                        showCityPicker();
                    }
                } else {
                    message = loginActivity.getString(R.string.msg_please_select_country);
                    AppUtils.showToast(message, loginActivity);
                }
                break;

            case R.id.ivRegisterProfileImageSelect:
                checkCameraPermission();
                break;

            case R.id.tvReferralApply:
                if (!TextUtils.isEmpty(referralCodeField.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(countryId)) {
                        checkReferral();
                    } else {
                        message = loginActivity.getResources().getString(R.string.msg_select_your_country_first);
                        AppUtils.showToast(message, loginActivity);
                    }
                } else {
                    message = loginActivity.getResources().getString(R.string.msg_plz_enter_valid_referral);
                    AppUtils.showToast(message, loginActivity);
                }
                break;

            case R.id.btnRegister:
                submitRegistration();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails if the fragment is hosted by any other activity; every later method
        // relies on this field being set here.
        loginActivity = (LoginActivity) getActivity();
    }

    /**
     * Binds all views and hands the inflated view to the activity's social login setup methods,
     * which look up their buttons inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        profileImageView = view.findViewById(R.id.ivRegisterProfileImage);
        profileImageSelectLayout = view.findViewById(R.id.ivRegisterProfileImageSelect);
        lastNameField = view.findViewById(R.id.etRegisterLastName);
        emailField = view.findViewById(R.id.etRegisterEmail);
        passwordField = view.findViewById(R.id.etRegisterPassword);
        firstNameField = view.findViewById(R.id.etRegisterFirstName);
        addressField = view.findViewById(R.id.etRegisterAddress);
        mobileField = view.findViewById(R.id.etRegisterMobileNumber);
        countryField = view.findViewById(R.id.etSelectCountry);
        cityField = view.findViewById(R.id.etSelectCity);
        townField = view.findViewById(R.id.etSelectTown);
        registerButton = view.findViewById(R.id.btnRegister);
        countryCodeField = view.findViewById(R.id.etRegisterCountryCode);
        addressLayout = view.findViewById(R.id.tilRegisterAddress);
        referralCodeField = view.findViewById(R.id.etReferralCode);
        referralApplyView = view.findViewById(R.id.tvReferralApply);
        successIcon = view.findViewById(R.id.ivSuccess);
        retypePasswordField = view.findViewById(R.id.etRegisterPasswordRetype);
        referralLayout = view.findViewById(R.id.llReferral);
        passwordLayout = view.findViewById(R.id.tilPassword);
        retypePasswordLayout = view.findViewById(R.id.tilRetypePassword);
        socialButtonLayout = view.findViewById(R.id.llSocialButton);
        tcCheckBox = view.findViewById(R.id.cbTcPolicy);
        policyText = view.findViewById(R.id.tvPolicy);

        loginActivity.initFBLogin(view);
        loginActivity.initGoogleLogin(view);
        loginActivity.initTwitterLogin(view);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 3 is handled, and an empty results array is skipped before
        // onCameraPermissionResult reads its indexes.
        if (grantResults.length > 0 && requestCode == 3) {
            onCameraPermissionResult(grantResults);
        }
    }

    public void clearFieldErrors() {
        // A null first-name field means the view has not been created, so nothing is cleared.
        if (null != firstNameField) {
            lastNameField.setError(null);
            firstNameField.setError(null);
            emailField.setError(null);
            passwordField.setError(null);
            addressField.setError(null);
            mobileField.setError(null);
            countryField.setError(null);
            cityField.setError(null);
            countryCodeField.setError(null);
        }
    }

    /**
     * Validates the registration fields and shows the first error found.
     *
     * @return true if all the fields are valid.
     */
    protected boolean validateForm() {
        // Rules are checked in form order and only the first failure is reported. errorMessage is
        // the pass or fail signal, and focusView is set only for failures that belong to an input
        // field.
        String errorMessage = null;
        EditText focusView = null;

        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            errorMessage = loginActivity.getString(R.string.msg_please_enter_valid_name);
            firstNameField.setError(errorMessage);
            focusView = firstNameField;
        } else if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            errorMessage = loginActivity.getString(R.string.msg_please_enter_valid_name);
            lastNameField.setError(errorMessage);
            focusView = lastNameField;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            errorMessage = loginActivity.getString(R.string.msg_please_enter_valid_email);
            emailField.setError(errorMessage);
            focusView = emailField;
        } else if (passwordField.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            // The three password rules apply only while the password field is visible;
            // fillSocialData hides it for social sign-ups.
            errorMessage = loginActivity.getString(R.string.msg_please_enter_password);
            passwordField.setError(errorMessage);
            focusView = passwordField;
        } else if (passwordField.getVisibility() == View.VISIBLE && (passwordField.getText().toString().trim().length() < 6)) {
            // Trimmed length below 6 fails, so "abc12" fails while "abc123" passes.
            errorMessage = loginActivity.getString(R.string.msg_please_enter_valid_password);
            passwordField.setError(errorMessage);
            focusView = passwordField;
        } else if (passwordField.getVisibility() == View.VISIBLE && !TextUtils.equals(retypePasswordField.getText().toString().trim(),
                passwordField.getText().toString().trim())) {
            // The mismatch error goes on the retype field, which gets the focus.
            errorMessage = loginActivity.getString(R.string.msg_enter_password_not_match);
            retypePasswordField.setError(errorMessage);
            focusView = retypePasswordField;
        } else if (TextUtils.isEmpty(countryField.getText().toString().trim())) {
            errorMessage = loginActivity.getString(R.string.msg_please_select_country);
            countryField.setError(errorMessage);
            focusView = countryField;
        } else if (TextUtils.isEmpty(cityField.getText().toString().trim())) {
            errorMessage = loginActivity.getString(R.string.msg_please_select_city);
            cityField.setError(errorMessage);
            focusView = cityField;
        } else if (TextUtils.isEmpty(townField.getText().toString().trim())) {
            errorMessage = loginActivity.getString(R.string.msg_please_select_town);
            townField.setError(errorMessage);
            focusView = townField;
        } else if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
            // Phone checks run on the trimmed text after the country, city and town rules.
            errorMessage = loginActivity.getString(R.string.msg_please_enter_valid_mobile_number);
            mobileField.setError(errorMessage);
            focusView = mobileField;
        } else if (mobileField.getText().toString().trim().length()
                > maxPhoneLength || mobileField.getText().toString().trim().length() < minPhoneLength) {
            // With limits 8 and 10, a 7-digit number fails and the message joins the base text, "
            // 8", the "or" text, "10" and the digits text.
            errorMessage = loginActivity.getString(R.string.msg_please_enter_valid_mobile_number)
                    + " " + minPhoneLength + loginActivity.getString(R.string.text_or)
                    + maxPhoneLength + " " + loginActivity.getString(R.string.text_digits);
            mobileField.setError(errorMessage);
            focusView = mobileField;
        } else if (loginActivity.session.isProfileImageRequired() && profileImageUri == null) {
            // The photo and terms failures have no field to mark, so they are shown as toasts and
            // no view is focused.
            errorMessage = getResources().getString(R.string.msg_plz_upload_profile_pic);
            AppUtils.showToast(errorMessage, loginActivity);
        } else if (!tcCheckBox.isChecked()) {
            errorMessage = getResources().getString(R.string.msg_plz_accept_tc);
            AppUtils.showToast(errorMessage, loginActivity);
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

        // True only when no rule set a message.
        return TextUtils.isEmpty(errorMessage);
    }

    /**
     * Both options dismiss the chooser after launching their intent; the results come back to
     * onActivityResult.
     */
    public void showImageSourceDialog() {
        new ChoosePictureDialog(loginActivity,
                loginActivity.getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                openCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                openGallery();
                dismiss();
            }
        }.show();
    }

    /**
     * Prefills the form from a social login. A provided email is locked and marked verified in the
     * session; the password inputs are hidden so validateForm and registerUser treat this as a
     * social sign-up.
     */
    public void fillSocialData(String email, String socialId, String firstName, String lastName,
                               Uri profileImageUri) {
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
            emailField.setEnabled(false);
            emailField.setFocusableInTouchMode(false);
            loginActivity.session.setEmailVerified(true);
        }

        // Any non-empty socialId makes registerUser send login_by social with an empty password.
        this.socialId = socialId;
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        this.profileImageUri = profileImageUri;

        passwordField.setVisibility(View.GONE);
        retypePasswordField.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        retypePasswordLayout.setVisibility(View.GONE);

        // The remote photo is fetched only when a URI is given and the activity is not finishing;
        // it is saved to a local file because registerUser uploads by path.
        if (this.profileImageUri != null && !loginActivity.isFinishing()) {
            AppUtils.showProgressDialog(loginActivity, false);

            GlideApp.with(loginActivity)
                    .asBitmap()
                    .load(this.profileImageUri.toString())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.man_user)
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e,
                                         Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
                                         boolean isFirstResource) {
                            AppLog.logError(getClass().getSimpleName(),
                                    e);

                            AppUtils.showToast(e.getMessage(), loginActivity);

                            AppUtils.dismissProgressDialog();
                            // Returning true tells Glide the failure is handled, so the target's
                            // own error handling is skipped.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
                                         com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Returning true below stops Glide from setting the target, so the
                            // bitmap is set on the view here and also written to the file whose
                            // path is uploaded later.
                            profileImagePath = saveBitmapToFile(resource).getPath();
                            profileImageView.setImageBitmap(resource);

                            AppUtils.dismissProgressDialog();
                            return true;
                        }
                    })
                    .into(profileImageView);
        }
    }

    /**
     * Turns a location into an address off the main thread; the result or failure is handled on
     * the main thread in onPostExecute or onProgressUpdate.
     */
    private class GeocodeTask extends AsyncTask<String, Void, Address> {
        double latitude;
        double longitude;

        public GeocodeTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected Address doInBackground(String... params) {
            // The en-US locale makes the country name come back in English, which
            // selectCountryByName then compares with the names in the list.
            Geocoder geocoder = new Geocoder(loginActivity, new Locale("en", "US"));
            List<Address> address;
            boolean status = false;

            try {
                // Asks for at most one address; only the first entry is used.
                address = geocoder.getFromLocation(latitude, longitude, 1);

                if (address != null && !address.isEmpty()) {
                    return address.get(0);
                }
            } catch (IOException e) {
                AppLog.logError(RegisterFragment.class.getName(), e);
                // An IOException marks failure; an empty or null result without an exception
                // returns null without publishing progress.
                status = true;
            }

            // a geocoder failure falls back to the first country
            if (status) {
                // publishProgress makes onProgressUpdate run on the main thread, where
                // selectCountry can touch views.
                publishProgress();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // A null address leaves the selection untouched; this happens when the lookup returned
            // nothing or failed.
            if (address != null) {
                String countryName = address.getCountryName();
                if (countryName != null) {
                    // A missing country name in the address falls back to the first country.
                    selectCountryByName(countryName);
                } else {
                    selectCountry(0);
                }

                // The city name is chosen from locality, then sub-admin area, then admin area, and
                // is only logged; the city field is not filled from it.
                String cityName;
                if (address.getLocality() != null) {
                    cityName = address.getLocality();
                } else if (address.getSubAdminArea() != null) {
                    cityName = address.getSubAdminArea();
                } else {
                    cityName = address.getAdminArea();
                }

                AppLog.logInfo(RegisterFragment.class.getName(), "countryName= " + countryName);
                AppLog.logInfo(RegisterFragment.class.getName(), "cityName= " + cityName);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs only after a geocoder IOException; since selectCountry skips a country that is
            // already selected, this only fills in the first country when none is chosen yet.
            selectCountry(0);
        }
    }
}
