/*
 * Holds the parsed body of a one-time-code request: the codes for email and for SMS, alongside the
 * usual success, error_code and message fields, all mapped by Gson through @Expose and
 * SerializedName.
 */
package com.allavik.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private int message;
    /**
     * Each code field keeps the JSON value as a String and is null when its key is missing.
     */
    @SerializedName("otp_for_email")
    @Expose
    private String otpForEmail;
    @SerializedName("otp_for_sms")
    @Expose
    private String otpForSms;
    /**
     * A missing success key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public String getOtpForEmail() {
        return otpForEmail;
    }

    public String getOtpForSms() {
        return otpForSms;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOtpForEmail(String otpForEmail) {
        this.otpForEmail = otpForEmail;
    }

    public void setOtpForSms(String otpForSms) {
        this.otpForSms = otpForSms;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
