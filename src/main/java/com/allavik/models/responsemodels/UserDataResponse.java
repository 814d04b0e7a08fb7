/*
 * Maps the user reply into status and message codes, the User record, phone number length bounds
 * and a referral bonus amount. Gson fills each field from its JSON key.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDataResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * message is an int, so a non-numeric value at this key fails the whole parse.
     */
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Both bounds default to 0 when absent. With min 0 and max 0, only an empty number lies within
     * the range 0 to 0.
     */
    @SerializedName("min_phone_number_length")
    @Expose
    private int minPhoneNumberLength;
    @SerializedName("max_phone_number_length")
    @Expose
    private int maxPhoneNumberLength;
    @SerializedName("referral_bonus_to_user")
    @Expose
    private double referralBonusToUser;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }

    public int getMinPhoneNumberLength() {
        return minPhoneNumberLength;
    }

    public int getMaxPhoneNumberLength() {
        return maxPhoneNumberLength;
    }

    public double getReferralBonusToUser() {
        return referralBonusToUser;
    }
}
