/*
 * Gson turns this object into JSON under the "server_token", "user_id" and "store_list" keys.
 * There are no getters, so its values leave the object only through Gson reading its fields. The
 * constructor keeps the caller's list itself rather than a copy, so later edits to that list show
 * up in the JSON.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RemoveFavourite {

    @SerializedName("server_token")
    @Expose
    private String serverToken;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("store_list")
    @Expose
    private ArrayList<String> storeList;

    public RemoveFavourite(String serverToken, String userId, ArrayList<String> storeList) {
        this.serverToken = serverToken;
        this.userId = userId;
        this.storeList = storeList;
    }
}
