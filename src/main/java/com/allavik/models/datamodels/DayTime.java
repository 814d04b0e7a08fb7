/*
 * Holds a store's opening and closing time strings as Gson maps them from store_open_time and
 * store_close_time, and passes the pair through a Parcel.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DayTime implements Parcelable {

    @SerializedName("store_open_time")
    @Expose
    private String storeOpenTime;
    @SerializedName("store_close_time")
    @Expose
    private String storeCloseTime;

    public static final Creator<DayTime> CREATOR = new Creator<DayTime>() {
        @Override
        public DayTime createFromParcel(Parcel in) {
            return new DayTime(in);
        }

        @Override
        public DayTime[] newArray(int size) {
            return new DayTime[size];
        }
    };

    public DayTime() {
    }

    /**
     * Reads open time then close time, matching writeToParcel. Both are plain strings, so a
     * swapped order would exchange the two times without any error.
     */
    protected DayTime(Parcel in) {
        storeOpenTime = in.readString();
        storeCloseTime = in.readString();
    }

    public String getStoreOpenTime() {
        return storeOpenTime;
    }

    public String getStoreCloseTime() {
        return storeCloseTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeOpenTime);
        dest.writeString(storeCloseTime);
    }
}
