/*
 * Holds the parsed body of a notification-list reply: Gson fills each field from the JSON key
 * named in its SerializedName, and callers read the result through the getters.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * Message is a boxed Integer, so it stays null when the key is absent, and unboxing it into an
     * int then throws a NullPointerException.
     */
    @SerializedName("message")
    @Expose
    private Integer message;
    /**
     * Boxed like message, so a missing success key leaves null rather than false.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("user_notifications")
    @Expose
    private List<Notification> userNotifications = null;

    public int getErrorCode() {
        return errorCode;
    }

    public Integer getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public List<Notification> getUserNotifications() {
        return userNotifications;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setUserNotifications(List<Notification> userNotifications) {
        this.userNotifications = userNotifications;
    }
}
