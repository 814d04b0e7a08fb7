/*
 * Holds the app-setting reply: Gson reads each JSON key named in SerializedName into its private
 * field, and callers read the values back through plain getters. Values only enter through
 * deserialization. A key the reply leaves out keeps the Java default: false for each flag, 0 for
 * errorCode and null for each string. Every field here carries Expose, so all of them are read
 * even when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettingDetailResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * versionCode is kept as a string. Comparing it with a numeric version means converting it
     * first, and it is null when the key is absent.
     */
    @SerializedName("version_code")
    @Expose
    private String versionCode;
    /**
     * isForceUpdate and isOpenUpdateDialog come from separate keys. A reply without either one
     * yields false from both getters.
     */
    @SerializedName("is_force_update")
    @Expose
    private boolean isForceUpdate;
    @SerializedName("is_open_update_dialog")
    @Expose
    private boolean isOpenUpdateDialog;
    @SerializedName("is_show_optional_field")
    @Expose
    private boolean isShowOptionalField;
    @SerializedName("is_verify_email")
    @Expose
    private boolean isVerifyEmail;
    @SerializedName("is_verify_phone")
    @Expose
    private boolean isVerifyPhone;
    @SerializedName("is_profile_picture_required")
    @Expose
    private boolean isProfilePictureRequired;
    @SerializedName("is_pick_up_only")
    @Expose
    private boolean isPickUpOnly;
    @SerializedName("is_upload_documents_mandatory")
    @Expose
    private boolean isUploadDocumentsMandatory;
    /**
     * The three login flags are independent booleans, and nothing here requires any of them to be
     * true. A reply that sets none of them leaves all three false.
     */
    @SerializedName("is_login_by_email")
    @Expose
    private boolean isLoginByEmail;
    @SerializedName("is_login_by_phone")
    @Expose
    private boolean isLoginByPhone;
    @SerializedName("is_login_by_social")
    @Expose
    private boolean isLoginBySocial;
    @SerializedName("is_use_referral")
    @Expose
    private boolean isUseReferral;
    @SerializedName("google_key")
    @Expose
    private String googleKey;
    @SerializedName("admin_contact_email")
    @Expose
    private String adminContactEmail;
    @SerializedName("admin_contact_phone_number")
    @Expose
    private String adminContactPhoneNumber;
    /**
     * Both URLs arrive as plain strings with no format check, and each is null when its key is
     * missing.
     */
    @SerializedName("privacy_policy_url")
    @Expose
    private String privacyPolicyUrl;
    @SerializedName("terms_and_condition_url")
    @Expose
    private String termsAndConditionUrl;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isOpenUpdateDialog() {
        return isOpenUpdateDialog;
    }

    public boolean isShowOptionalField() {
        return isShowOptionalField;
    }

    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    public boolean isVerifyPhone() {
        return isVerifyPhone;
    }

    public boolean isProfilePictureRequired() {
        return isProfilePictureRequired;
    }

    public boolean isPickUpOnly() {
        return isPickUpOnly;
    }

    public boolean isUploadDocumentsMandatory() {
        return isUploadDocumentsMandatory;
    }

    public boolean isLoginByEmail() {
        return isLoginByEmail;
    }

    public boolean isLoginByPhone() {
        return isLoginByPhone;
    }

    public boolean isLoginBySocial() {
        return isLoginBySocial;
    }

    public boolean isUseReferral() {
        return isUseReferral;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public String getAdminContactEmail() {
        return adminContactEmail;
    }

    public String getAdminContactPhoneNumber() {
        return adminContactPhoneNumber;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }
}
