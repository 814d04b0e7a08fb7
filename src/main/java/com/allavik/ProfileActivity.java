/*
 * Shows the signed-in user's profile from the session store and lets the user edit and resubmit it
 * as a multipart update. onCreate fills the fields from sessionManager, starts read-only, and
 * asynchronously loads countries and then the stored country's cities. The toolbar edit icon
 * enables the fields on its first tap. Later taps validate the input. If a verified phone or email
 * changed, they request and check one-time codes, then ask manual-login users for their current
 * password before submitProfile runs. A photo goes through permission, source choice, crop and
 * compression into imagePath, which submitProfile attaches. Shared state lives in photoUri,
 * imagePath, selectedCountryId, the country and city lists, and sessionManager.
 */
package com.allavik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.goeat.user.R;
import com.allavik.component.CityPickerDialog;
import com.allavik.component.ChoosePictureDialog;
import com.allavik.component.CountryPickerDialog;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomVerificationDialog;
import com.allavik.models.datamodels.Cities;
import com.allavik.models.datamodels.Countries;
import com.allavik.models.responsemodels.CityResponse;
import com.allavik.models.responsemodels.CountriesResponse;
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
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the inherited sessionManager and uses the inherited apiManager to judge and
 * parse responses. The activity is the click listener for all its clickable views, so onClick
 * dispatches by view id.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG = "PROFILE_ACTIVITY";
    private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 1;
    private static final int REQUEST_CAPTURE_IMAGE_FROM_CAMERA = 2;
    /**
     * Must equal the request code the crop library uses when started with start(this), because
     * onActivityResult routes the crop result by this value.
     */
    private static final int REQUEST_CROP_IMAGE = 203;
    /**
     * One code covers the joint camera and storage-read request, so the grant results come back
     * together under it.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 3;

    private CustomFontEditTextView firstNameField;
    private CustomFontEditTextView lastNameField;
    private CustomFontEditTextView emailField;
    private CustomFontEditTextView addressField;
    private CustomFontEditTextView phoneField;
    private CustomFontEditTextView countryCodeField;
    private CustomFontEditTextView newPasswordField;
    private CustomFontEditTextView confirmPasswordField;
    private CustomFontEditTextView countryField;
    private CustomFontEditTextView cityField;
    private CustomFontEditTextView townField;

    private ImageView profileImageView;
    private FrameLayout imageSelectButton;

    private TextInputLayout addressLayout;
    private LinearLayout changePasswordLayout;
    private CustomFontTextView changePasswordView;
    private ScrollView profileScrollView;

    /**
     * Holds three Uris in turn: the camera's output target while the camera runs, then the gallery
     * pick, and finally the cropped image's Uri, which is the one displayed.
     */
    private Uri photoUri;
    private ImageFileHelper imageFileHelper;
    /**
     * Path of the image to upload. It is first the cropped file and later the compressed one. When
     * it is null or empty, submitProfile attaches no image part.
     */
    private String imagePath;
    /**
     * Stays null until the stored country is matched or a country is picked; the city field
     * refuses to open while it is null.
     */
    private String selectedCountryId;

    /**
     * Null until loadCountries parses a response; the country field ignores taps until then.
     */
    private ArrayList<Countries> countries;
    /**
     * Replaced by every loadCities response, including with null, so it always reflects the last
     * country requested.
     */
    private ArrayList<Cities> cities;
    /**
     * The dialog references are kept so that repeated taps reuse an open dialog instead of
     * stacking duplicates.
     */
    private CustomAlertDialog permissionDialog;
    private CustomVerificationDialog passwordDialog;
    private CountryPickerDialog countryPickerDialog;
    private CityPickerDialog cityPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_profile));
        // The same icon serves as both edit and save; attemptSave swaps it to a check mark once
        // editing is enabled.
        setRightIcon3(R.drawable.ic_edit_black_24dp, this);

        bindViews();
        setClickListeners();
        fillProfileFields();

        // Created before any photo flow can start, since the image button gets no listener until
        // setFieldsEnabled(true).
        imageFileHelper = new ImageFileHelper(this);

        setAddressVisible(sessionManager.isAddressVisible());
        // Fields start read-only, and firstNameField's enabled state later tells attemptSave which
        // tap this is.
        setFieldsEnabled(false);
        // Applies the stored maximum phone length until a country pick replaces it.
        setPhoneLengthFilter(sessionManager.getPhoneMaxLength());
        // Asynchronous: the country name, phone code and city fields are filled when the responses
        // arrive, not here.
        loadCountries();
        // validateInput keys its password checks on this visibility, so it must be set before any
        // save.
        updateChangePasswordVisibility();
    }

    protected void bindViews() {
        firstNameField = findViewById(R.id.etProfileFirstName);
        lastNameField = findViewById(R.id.etProfileLastName);
        emailField = findViewById(R.id.etProfileEmail);
        addressField = findViewById(R.id.etProfileAddress);
        phoneField = findViewById(R.id.etProfileMobileNumber);
        countryCodeField = findViewById(R.id.etProfileCountryCode);
        profileImageView = findViewById(R.id.ivProfileImage);
        imageSelectButton = findViewById(R.id.ivProfileImageSelect);
        newPasswordField = findViewById(R.id.etNewPassword);
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        addressLayout = findViewById(R.id.tilProfileAddress);
        changePasswordLayout = findViewById(R.id.llChangePassword);
        changePasswordView = findViewById(R.id.tvChangePassword);
        countryField = findViewById(R.id.etSelectCountry);
        cityField = findViewById(R.id.etSelectCity);
        townField = findViewById(R.id.etSelectTown);
        profileScrollView = findViewById(R.id.scrollView);
    }

    @Override
    protected void onBackClicked() {
        AppUtils.hideKeyboard(this);
        onBackPressed();
    }

    /**
     * Only these three are wired here. The toolbar icon is wired through setRightIcon3, and
     * setFieldsEnabled wires and unwires the image button.
     */
    protected void setClickListeners() {

        changePasswordView.setOnClickListener(this);
        countryField.setOnClickListener(this);
        cityField.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order, stops at the first failure, and marks and focuses that
     * field. Password checks apply only while the change-password link is visible. An empty new
     * password skips the length check but must still equal the confirm field, so an empty pair
     * passes. Email is checked last.
     */
    protected boolean validateInput() {
        String errorMessage = null;
        View focusView = null;

        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {

            errorMessage = getResources().getString(R.string.msg_please_enter_valid_name);
            focusView = firstNameField;
            firstNameField.setError(errorMessage);
        } else if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {

            errorMessage = getResources().getString(R.string.msg_please_enter_valid_name);
            focusView = lastNameField;
            lastNameField.setError(errorMessage);
        } else if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {

            errorMessage = getResources().getString(R.string.msg_please_enter_valid_mobile_number);
            focusView = phoneField;
            phoneField.setError(errorMessage);
        } else if ((phoneField.getText().toString().trim().length() > sessionManager.getPhoneMaxLength()) || (phoneField.getText().toString().trim().length()
                < sessionManager.getPhoneMinLength())) {

            // Example: with limits 8 and 10, a 7-digit phone fails this check. The message is the
            // base text, a space, 8, the "or" text, 10, a space and the digits text.
            errorMessage = getResources().getString(R.string.msg_please_enter_valid_mobile_number) + " " + sessionManager.getPhoneMinLength() + getResources()
                    .getString(R.string.text_or) + sessionManager.getPhoneMaxLength() + " " + getResources().getString(R.string.text_digits);
            focusView = phoneField;
            phoneField.setError(errorMessage);
        } else if ((changePasswordView.getVisibility() == View.VISIBLE) && (!TextUtils.isEmpty(newPasswordField.getText().toString().trim()))
                && (newPasswordField.getText().toString().trim().length() < 6)) {

            // Reached only for a non-empty new password shorter than 6 characters after trimming.
            errorMessage = getString(R.string.msg_enter_valid_password);
            focusView = newPasswordField;
            newPasswordField.setError(errorMessage);
        } else if ((changePasswordView.getVisibility() == View.VISIBLE) && !(newPasswordField.getText().toString().trim().equals(confirmPasswordField
                .getText().toString().trim()))) {

            errorMessage = getString(R.string.msg_incorrect_confirm_password);
            focusView = confirmPasswordField;
            confirmPasswordField.setError(errorMessage);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {

            errorMessage = getResources().getString(R.string.msg_please_enter_valid_email);
            focusView = emailField;
            emailField.setError(errorMessage);
        }

        if (focusView != null)
            focusView.requestFocus();

        // errorMessage stays null when every check passes, so isEmpty turns that into true.
        return TextUtils.isEmpty(errorMessage);
    }

    /**
     * Toggles editability of all inputs together and attaches or detaches the image button's
     * listener to match.
     */
    private void setFieldsEnabled(final boolean enabled) {

        firstNameField.setEnabled(enabled);
        phoneField.setEnabled(enabled);
        lastNameField.setEnabled(enabled);
        addressField.setEnabled(enabled);
        countryCodeField.setEnabled(enabled);
        newPasswordField.setEnabled(enabled);
        confirmPasswordField.setEnabled(enabled);
        changePasswordView.setEnabled(enabled);
        countryField.setEnabled(enabled);
        cityField.setEnabled(enabled);
        townField.setEnabled(enabled);

        firstNameField.setFocusableInTouchMode(enabled);
        phoneField.setFocusableInTouchMode(enabled);
        lastNameField.setFocusableInTouchMode(enabled);
        addressField.setFocusableInTouchMode(enabled);
        countryCodeField.setFocusableInTouchMode(enabled);
        newPasswordField.setFocusableInTouchMode(enabled);
        confirmPasswordField.setFocusableInTouchMode(enabled);
        changePasswordView.setFocusableInTouchMode(enabled);
        // The picker fields never become focusable in touch mode, even when enabled, so a tap
        // reaches onClick and opens the picker instead of the keyboard.
        countryField.setFocusableInTouchMode(false);
        cityField.setFocusableInTouchMode(false);

        // Email is editable only for accounts without a social id; for social accounts it stays
        // locked in both modes.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {

            emailField.setEnabled(enabled);
            emailField.setFocusableInTouchMode(enabled);
        } else {

            emailField.setEnabled(false);
            emailField.setFocusableInTouchMode(false);
        }

        if (enabled) {

            imageSelectButton.setOnClickListener(this);
        } else {

            // Removing the listener is what disables the photo flow in read-only mode.
            imageSelectButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivToolbarRightIcon3:

                attemptSave();
                break;

            case R.id.ivProfileImageSelect:

                requestPhotoPermissions();
                break;

            case R.id.etSelectCountry:

                // Taps are ignored until loadCountries has delivered a parsed list.
                if (countries != null) {

                    showCountryPicker();
                }

                break;

            case R.id.etSelectCity:

                if (selectedCountryId == null) {

                    AppUtils.showToast(getString(R.string.msg_please_select_country), this);
                } else {

                    // With a country chosen but no cities loaded yet, or an empty list, the tap
                    // does nothing.
                    if (cities != null && cities.size() > 0) {

                        showCityPicker();
                    }
                }

                break;

            case R.id.tvChangePassword:

                if (changePasswordLayout.getVisibility() == View.VISIBLE) {

                    changePasswordLayout.setVisibility(View.GONE);
                } else {

                    changePasswordLayout.setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after the layout pass that gives the password
                    // section its height; scrolling at once would use the old content height.
                    profileScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            profileScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                break;
        }
    }

    /**
     * Copies the stored profile into the fields. Country and city are not filled here but later by
     * loadCountries and loadCities.
     */
    private void fillProfileFields() {

        firstNameField.setText(sessionManager.getFirstName());
        phoneField.setText(sessionManager.getPhone());
        lastNameField.setText(sessionManager.getLastName());
        addressField.setText(sessionManager.getAddress());
        countryCodeField.setText(sessionManager.getCountryPhoneCode());
        emailField.setText(sessionManager.getEmail());

        // Loads the stored profile image path appended to a fixed base address. The default avatar
        // shows while loading and on failure.
        GlideApp.with(this).load("https://admin.example/" + sessionManager.getProfileImage()).centerCrop()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.man_user, null)).error(ResourcesCompat.getDrawable(getResources(), R
                .drawable.man_user, null)).into(profileImageView);
    }

    /**
     * Opens the source dialog only when both camera and storage-read permissions are granted.
     * Otherwise it requests both at once, and the answer arrives in onRequestPermissionsResult.
     */
    public void requestPhotoPermissions() {

        boolean areAllPermissionsGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (areAllPermissionsGranted) {

            showPhotoSourceDialog();
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    public void showPhotoSourceDialog() {

        new ChoosePictureDialog(this, getResources().getString(R.string.text_set_profile_photos)) {

            @Override
            public void onGalleryClick() {

                pickImageFromGallery();
                dismiss();
            }

            @Override
            public void onCameraClick() {

                takePhotoWithCamera();
                dismiss();
            }
        }.show();
    }

    /**
     * The picked image's Uri comes back in the result intent's data, which handleGalleryResult
     * reads.
     */
    private void pickImageFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_GALLERY);
    }

    /**
     * Creates the target file first and keeps its Uri in photoUri, because the camera writes to
     * EXTRA_OUTPUT and returns no Uri of its own; handleCameraResult crops from that field.
     */
    private void takePhotoWithCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = imageFileHelper.createImageFile();

        // From API 24, passing a file Uri to another app throws, so a FileProvider content Uri is
        // used, with the package name as authority. The camera is granted read and write access to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            photoUri = FileProvider.getUriForFile(this, getPackageName(), photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else

            photoUri = Uri.fromFile(photoFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE_FROM_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results with no entries, as when the request is interrupted, are ignored.
        if (grantResults.length > 0) {

            switch (requestCode) {
                case PERMISSIONS_REQUEST_CODE:

                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }

    /**
     * Relies on the request order: index 0 is the camera and index 1 is storage read. A denied
     * permission shows the rationale when the system still allows asking again. Otherwise any open
     * rationale is closed and the flow stops there. Both granted opens the source dialog.
     */
    private void handlePermissionResult(int[] grantResults) {

        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                showPermissionRationale();
            } else {

                dismissPermissionDialog();
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                showPermissionRationale();
            } else {

                dismissPermissionDialog();
            }
        } else {

            showPhotoSourceDialog();
        }
    }

    private void showPermissionRationale() {

        // Keeps a second rationale from opening over one already showing.
        if (permissionDialog != null && permissionDialog.isShowing())
            return;

        permissionDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string
                .msg_reason_for_camera_permission), getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {

            @Override
            public void onLeftClick() {

                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {

                // Re-requests both permissions under the same code, so the answer again goes
                // through handlePermissionResult.
                ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CODE);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    private void dismissPermissionDialog() {

        // The reference is cleared only when the dialog was showing.
        if (permissionDialog != null && permissionDialog.isShowing()) {

            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.logInfo(TAG, requestCode + "");
        // The crop request passes even when the result is not RESULT_OK, so that handleCropResult
        // can report crop errors. Gallery and camera results count only on RESULT_OK.
        if (resultCode == RESULT_OK || requestCode == REQUEST_CROP_IMAGE) {

            switch (requestCode) {
                case REQUEST_PICK_IMAGE_FROM_GALLERY:

                    handleGalleryResult(data);
                    break;
                case REQUEST_CAPTURE_IMAGE_FROM_CAMERA:

                    handleCameraResult();
                    break;
                case REQUEST_CROP_IMAGE:

                    handleCropResult(resultCode, data);
                    break;
            }
        }
    }

    private void handleGalleryResult(Intent data) {

        if (data != null) {

            photoUri = data.getData();
            startCrop(photoUri);
        }
    }

    private void handleCameraResult() {

        // Uses the photoUri that takePhotoWithCamera set before launching the camera.
        startCrop(photoUri);
    }

    public void startCrop(Uri uri) {

        // Opens the crop screen with guidelines shown. Its result returns to onActivityResult
        // under REQUEST_CROP_IMAGE.
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * On success, imagePath first takes the cropped file's path. ImageCompressTask then runs on
     * it, and its listener swaps in the compressed path and shows the cropped Uri in the avatar.
     * Until that listener fires, imagePath points at the uncompressed crop.
     */
    private void handleCropResult(int resultCode, Intent data) {

        final CropImageView.CropResult result = CropImage.getActivityResult(data);

        if (resultCode == RESULT_OK) {

            photoUri = result.getUri();
            imagePath = photoUri.getPath();

            new ImageCompressTask(ProfileActivity.this).setPathListener(new ImageCompressTask.PathListener() {
                @Override
                public void onPathReady(String path) {

                    imagePath = path;
                    GlideApp.with(ProfileActivity.this).load(photoUri).into(profileImageView);
                }
            }).execute(imagePath);
        } else if (resultCode == 204) {

            // Result code 204 is handled as a crop failure: the error carried by the crop result
            // is shown as a toast.
            AppUtils.showToast(result.getError().getMessage(), this);
        }
    }

    private void setAddressVisible(boolean addressVisible) {

        addressLayout.setVisibility(addressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void updateChangePasswordVisibility() {

        // Social-login accounts get no change-password link, and this visibility also decides
        // whether validateInput and submitProfile treat passwords.
        changePasswordView.setVisibility(TextUtils.isEmpty(sessionManager.getSocialId()) ? View.VISIBLE : View.GONE);
    }

    private boolean emailNeedsVerification() {

        // The raw field text is compared with the stored email without trimming, so added
        // whitespace counts as a change.
        return sessionManager.isEmailVerificationRequired() && !TextUtils.equals(emailField.getText().toString(), sessionManager.getEmail());
    }

    // Which details needing verification were changed: 1 phone, 2 email, 3 both, 0 none.
    private int getChangeType() {

        if (emailNeedsVerification() && phoneNeedsVerification()) {

            return 3;
        }

        if (phoneNeedsVerification()) {

            return 1;
        }

        if (emailNeedsVerification()) {

            return 2;
        }

        return 0;
    }

    /**
     * The first tap, made while the fields are disabled, only enables editing. Later taps
     * validate, then branch on getChangeType. Example: the phone changed with phone verification
     * required and the email unchanged gives 1, so the request carries id, type, phone and country
     * code. Type 0 skips the codes entirely.
     */
    private void attemptSave() {

        if (!firstNameField.isEnabled()) {

            setFieldsEnabled(true);
            setRightIcon3(R.drawable.ic_check_black_24dp, this);
            return;
        }

        if (!validateInput())
            return;

        final JSONObject params = new JSONObject();

        try {

            params.put("id", sessionManager.getUserId());
            // The type value is sent as a string, not a JSON number.
            params.put("type", String.valueOf(7));
            int changeType = getChangeType();

            switch (changeType) {
                case 1:

                    params.put("phone", phoneField.getText().toString());
                    params.put("country_phone_code", countryCodeField.getText().toString());
                    requestOtp(params);
                    break;
                case 2:

                    params.put("email", emailField.getText().toString());
                    requestOtp(params);
                    break;
                case 3:

                    params.put("email", emailField.getText().toString());
                    params.put("phone", phoneField.getText().toString());
                    params.put("country_phone_code", countryCodeField.getText().toString());

                    requestOtp(params);
                    break;
                default:

                    // Covers type 0 and any other value: go straight to the password step.
                    confirmPasswordAndSave();
            }

        } catch (JSONException e) {

            AppLog.logException("REGISTER_FRAGMENT", e);
        }
    }

    /**
     * Manual-login accounts must enter their current password, which submitProfile sends as
     * old_password. Social accounts submit at once with an empty one. The dialog refuses an empty
     * entry, and only its second input is read.
     */
    private void confirmPasswordAndSave() {

        if (TextUtils.isEmpty(sessionManager.getSocialId())) {

            // Keeps a second password dialog from stacking on one already open.
            if (passwordDialog != null && passwordDialog.isShowing())
                return;

            passwordDialog = new CustomVerificationDialog(this, getResources().getString(R.string.text_verify_account), getResources().getString(R.string
                    .msg_enter_password_which_used_in_register), getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok),
                    "", getResources().getString(R.string.text_password), false, 1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                @Override
                public void onLeftClick() {

                    dismiss();
                }

                @Override
                public void onVerify(CustomFontEditTextView editOne, CustomFontEditTextView editTwo) {

                    if (!editTwo.getText().toString().isEmpty()) {

                        dismiss();
                        submitProfile(editTwo.getText().toString());
                    } else {

                        editTwo.setError(getString(R.string.msg_enter_password));
                    }
                }
            };
            passwordDialog.show();

            return;
        }

        submitProfile("");
    }

    /**
     * Posts the params as JSON. On success it opens the code dialog whose shape follows
     * getChangeType, recomputed from the current field text. The codes returned in the response
     * are passed to the dialog and compared there, not sent back.
     */
    private void requestOtp(JSONObject params) {

        AppUtils.showProgressDialog(this, false);
        Call<OtpResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getOtpVerify(ApiClient.createJsonBody(params));

        call.enqueue(new Callback<OtpResponse>() {
            @Override
            public void onFailure(Call<OtpResponse> call, Throwable error) {

                AppUtils.dismissProgressDialog();
                AppLog.logException("REGISTER_FRAGMENT", error);
            }

            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {

                if (!apiManager.isValidResponse(response))
                    return;

                AppUtils.dismissProgressDialog();
                if (response.body().isSuccess()) {

                    int changeType = getChangeType();

                    switch (changeType) {
                        case 1:

                            // Both returned codes are passed in every case; the dialog compares
                            // the one that matches the change type.
                            showOtpVerifyDialog(response.body().getOtpForEmail(), response.body().getOtpForSms(), "", getResources().getString(R.string
                                    .text_phone_otp), false);
                            break;
                        case 2:

                            showOtpVerifyDialog(response.body().getOtpForEmail(), response.body().getOtpForSms(), "", getResources().getString(R.string
                                    .text_email_otp), false);
                            break;
                        case 3:

                            showOtpVerifyDialog(response.body().getOtpForEmail(), response.body().getOtpForSms(), getResources().getString(R.string
                                    .text_email_otp), getResources().getString(R.string.text_phone_otp), true);
                            break;
                    }
                } else {

                    // An unsuccessful body shows its error code, and no dialog opens.
                    AppUtils.showErrorCodeToast(response.body().getErrorCode(), ProfileActivity.this);
                }
            }
        });
    }

    private boolean phoneNeedsVerification() {

        // Same rule as the email check: the session flag must require verification, and the raw
        // field text must differ from the stored phone.
        return sessionManager.isPhoneVerificationRequired() && !TextUtils.equals(phoneField.getText().toString(), sessionManager.getPhone());
    }

    /**
     * hint1 labels the first input, which is shown only when showHintOne is true, as when both
     * changed. The second input takes the single code or the SMS code, and both accept digits
     * only. A match sets the session's verified flag, closes the dialog and continues to
     * confirmPasswordAndSave. A mismatch sets an error and keeps the dialog open.
     */
    private void showOtpVerifyDialog(final String emailOtp, final String smsOtp, String hint1, String hint2,
                                     boolean showHintOne) {

        new CustomVerificationDialog(this, getResources().getString(R.string.text_verify_detail), getResources().getString(R.string
                .msg_verify_detail), getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok), hint1, hint2,
                showHintOne, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER) {

            @Override
            public void onLeftClick() {

                dismiss();
            }

            @Override
            public void onVerify(CustomFontEditTextView editTextOne, CustomFontEditTextView editTextTwo) {

                // Re-reads the change type at verify time, so the case follows the fields' text at
                // that moment.
                switch (ProfileActivity.this.getChangeType()) {
                    case 1:

                        if (TextUtils.equals(editTextTwo.getText().toString(), smsOtp)) {

                            ProfileActivity.this.sessionManager.setPhoneVerified(true);

                            dismiss();
                            confirmPasswordAndSave();
                        } else {

                            editTextTwo.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                        }

                        break;
                    case 2:

                        if (TextUtils.equals(editTextTwo.getText().toString(), emailOtp)) {

                            ProfileActivity.this.sessionManager.setEmailVerified(true);

                            dismiss();
                            confirmPasswordAndSave();
                        } else {

                            editTextTwo.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        }

                        break;
                    case 3:

                        // The email code is checked first, and both codes must match before either
                        // verified flag is set.
                        if (!TextUtils.equals(editTextOne.getText().toString(), emailOtp)) {

                            editTextOne.setError(getResources().getString(R.string.msg_email_otp_wrong));
                            return;
                        }

                        if (TextUtils.equals(editTextTwo.getText().toString(), smsOtp)) {

                            ProfileActivity.this.sessionManager.setEmailVerified(true);
                            ProfileActivity.this.sessionManager.setPhoneVerified(true);

                            dismiss();
                            confirmPasswordAndSave();
                        } else {

                            editTextTwo.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                        }

                        break;
                }
            }
        }.show();
    }

    /**
     * Stores the parsed list. If an entry matches the stored country id, it fills the name and
     * phone code, sets selectedCountryId and loads that country's cities with matchCity true to
     * restore the stored city. With no match, selectedCountryId stays null and the city field
     * stays locked until a country is picked.
     */
    private void loadCountries() {

        AppUtils.showProgressDialog(this, false);
        Call<CountriesResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getCountries();

        call.enqueue(new Callback<CountriesResponse>() {
            @Override
            public void onFailure(Call<CountriesResponse> call, Throwable error) {

                AppUtils.dismissProgressDialog();
                AppLog.logException("REGISTER_FRAGMENT", error);
            }

            @Override
            public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response) {

                AppUtils.dismissProgressDialog();
                countries = apiManager.parseCountries(response);
                // A null list from parsing leaves the fields untouched and countries null.
                if (countries == null) {
                    return;
                }

                for (Countries country : countries) {

                    if (TextUtils.equals(country.getId(), sessionManager.getCountryId())) {

                        countryField.setText(country.getCountryName());

                        selectedCountryId = country.getId();
                        countryCodeField.setText(country.getCountryPhoneCode());
                        loadCities(country.getId(), true);
                        break;
                    }
                }
            }
        });
    }

    /**
     * With matchCity true, the stored city's name is restored into the field. With false, used
     * after a manual country change, only the list is replaced. A JSON failure still sends the
     * request, without country_id.
     */
    private void loadCities(String countryId, final boolean matchCity) {

        AppUtils.showProgressDialog(this, false);
        JSONObject params = new JSONObject();

        try {

            params.put("country_id", countryId);
        } catch (JSONException e) {

            AppLog.logException("REGISTER_FRAGMENT", e);
        }

        Call<CityResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getCities(ApiClient.createJsonBody(params));
        call.enqueue(new Callback<CityResponse>() {
            @Override
            public void onFailure(Call<CityResponse> call, Throwable error) {

                AppUtils.dismissProgressDialog();
                AppLog.logException("REGISTER_FRAGMENT", error);
            }

            @Override
            public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {

                AppUtils.dismissProgressDialog();
                cities = apiManager.parseCities(response);

                // A null list skips matching, and the city field keeps whatever text it had.
                if (matchCity && cities != null) {

                    for (Cities city : cities) {

                        if (TextUtils.equals(city.getId(), sessionManager.getCityId())) {

                            cityField.setText(city.getCityName());
                            sessionManager.setCityId(city.getId());
                            break;
                        }
                    }
                }
            }
        });
    }

    private void showCountryPicker() {

        if (countryPickerDialog != null && countryPickerDialog.isShowing())
            return;

        countryPickerDialog = new CountryPickerDialog(this, countries) {

            @Override
            public void onCountrySelected(int countrySelected) {

                selectCountry(countrySelected);
                AppUtils.hideKeyboard(ProfileActivity.this);
                dismiss();
            }
        };
        countryPickerDialog.show();
    }

    private void selectCountry(int position) {

        // Picking the country already selected does nothing, so the chosen city is not cleared.
        if (!countries.isEmpty() && !TextUtils.equals(selectedCountryId, countries.get(position).getId())) {

            selectedCountryId = countries.get(position).getId();
            // The old city belongs to another country, so the field and the stored city id are
            // cleared before the new list is fetched.
            cityField.getText().clear();
            sessionManager.setCityId("");
            loadCities(countries.get(position).getId(), false);

            countryCodeField.setText(countries.get(position).getCountryPhoneCode());
            countryField.setText(countries.get(position).getCountryName());

            // Stores the new country's phone length limits, which validateInput reads, and
            // reapplies the maximum as an input cap.
            sessionManager.setMaxPhoneLength(countries.get(position).getMaxPhoneNumberLength());
            sessionManager.setMinPhoneLength(countries.get(position).getMinPhoneNumberLength());
            setPhoneLengthFilter(sessionManager.getPhoneMaxLength());
            // Stored in the session because submitProfile sends country_id from there, not from
            // the text field.
            sessionManager.setCountryId(countries.get(position).getId());
        }
    }

    /**
     * Replaces any existing filters with a single length cap, so typing beyond the maximum is
     * blocked. validateInput still checks the minimum.
     */
    private void setPhoneLengthFilter(int maxPhoneLength) {

        InputFilter[] fa = new InputFilter[1];

        fa[0] = new InputFilter.LengthFilter(maxPhoneLength);
        phoneField.setFilters(fa);
    }

    private void showCityPicker() {

        // Keeps a second city picker from opening over one already showing.
        if (cityPickerDialog != null && cityPickerDialog.isShowing())
            return;

        cityPickerDialog = new CityPickerDialog(this, cities) {

            @Override
            public void onCitySelected(int citySelected) {

                cityField.setText(cities.get(citySelected).getCityName());
                // Stored in the session because submitProfile reads city_id from there; the field
                // error is cleared since a city is now chosen.
                sessionManager.setCityId(cities.get(citySelected).getId());
                AppUtils.hideKeyboard(ProfileActivity.this);
                cityField.setError(null);
                dismiss();
            }
        };
        cityPickerDialog.show();
    }

    /**
     * Builds the multipart update from the fields and the session. country_id and city_id come
     * from the session, so they reflect the last picks. The verified flags come from the session
     * as the code dialog left them.
     */
    private void submitProfile(String currentPassword) {

        AppUtils.showProgressDialog(this, false);
        HashMap<String, RequestBody> params = new HashMap<>();

        params.put("server_token", ApiClient.createPlainTextBody(sessionManager.getServerToken()));
        params.put("user_id", ApiClient.createPlainTextBody(sessionManager.getUserId()));
        params.put("first_name", ApiClient.createPlainTextBody(firstNameField.getText().toString()));
        params.put("last_name", ApiClient.createPlainTextBody(lastNameField.getText().toString()));
        params.put("phone", ApiClient.createPlainTextBody(phoneField.getText().toString()));
        params.put("address", ApiClient.createPlainTextBody(addressField.getText().toString()));
        params.put("email", ApiClient.createPlainTextBody(emailField.getText().toString()));
        params.put("country_id", ApiClient.createPlainTextBody(sessionManager.getCountryId()));
        // The town field's text is sent as city, alongside the picked city's id in city_id.
        params.put("city", ApiClient.createPlainTextBody(townField.getText().toString()));
        params.put("city_id", ApiClient.createPlainTextBody(sessionManager.getCityId()));

        params.put("is_phone_number_verified", ApiClient.createPlainTextBody(sessionManager.isPhoneVerified()));
        params.put("is_email_verified", ApiClient.createPlainTextBody(sessionManager.isEmailVerified()));

        // Manual accounts send the current and new passwords and login_by manual. Social accounts
        // send empty passwords with their social id and login_by social.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {

            params.put("old_password", ApiClient.createPlainTextBody(currentPassword));
            params.put("new_password", ApiClient.createPlainTextBody(newPasswordField.getText().toString()));

            params.put("social_id", ApiClient.createPlainTextBody(""));
            params.put("login_by", ApiClient.createPlainTextBody("manual"));
        } else {

            params.put("old_password", ApiClient.createPlainTextBody(""));
            params.put("new_password", ApiClient.createPlainTextBody(""));

            params.put("social_id", ApiClient.createPlainTextBody(sessionManager.getSocialId()));
            params.put("login_by", ApiClient.createPlainTextBody("social"));
        }

        // The image part is attached only when imagePath is non-empty; otherwise null is passed in
        // its place.
        Call<UserDataResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).updateProfile(TextUtils.isEmpty(imagePath) ? null
                : ApiClient.createImagePart(this, imagePath, "image_url"), params);
        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable error) {

                AppUtils.dismissProgressDialog();
                AppLog.logException(TAG, error);
            }

            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {

                // saveUserData decides success. On success the server's message is toasted and the
                // screen closes.
                if (apiManager.saveUserData(response)) {

                    AppUtils.showMessageCodeToast(response.body().getMessage(), ProfileActivity.this);
                    onBackPressed();
                } else if (response.isSuccessful()) {

                    // A successful HTTP response that saveUserData rejected shows the body's error
                    // code; other outcomes show nothing here.
                    AppUtils.showErrorCodeToast(response.body().getErrorCode(), ProfileActivity.this);
                }
            }
        });
    }
}
