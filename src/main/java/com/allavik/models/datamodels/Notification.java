/*
 * Gson target for one push notification: its push_detail text and created_at string, both
 * read-only with no setters.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("push_detail")
    @Expose
    private String pushDetail;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getPushDetail() {
        return pushDetail;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
