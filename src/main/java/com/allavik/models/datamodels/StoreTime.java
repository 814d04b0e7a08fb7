/*
 * Holds one weekday's opening rules: the day number, whether the store opens at all, whether it
 * opens all day, and a list of DayTime slots. Gson fills it from JSON, and Parcelable lets it pass
 * between Android components. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreTime implements Parcelable {

    @SerializedName("day")
    @Expose
    private int day;
    @SerializedName("is_store_open")
    @Expose
    private boolean isStoreOpen;
    @SerializedName("is_store_open_full_time")
    @Expose
    private boolean isStoreOpenFullTime;
    @SerializedName("day_time")
    @Expose
    private List<DayTime> dayTime;

    /**
     * Android uses CREATOR to rebuild StoreTime objects from a Parcel; createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<StoreTime> CREATOR = new Creator<StoreTime>() {
        @Override
        public StoreTime createFromParcel(Parcel in) {
            return new StoreTime(in);
        }

        @Override
        public StoreTime[] newArray(int size) {
            return new StoreTime[size];
        }
    };

    public StoreTime() {
    }

    /**
     * Reads day, then the two flags as bytes, then the slot list; any reordering here without the
     * same change in writeToParcel shifts every later read onto the wrong bytes.
     */
    protected StoreTime(Parcel in) {
        day = in.readInt();
        isStoreOpen = in.readByte() != 0;
        isStoreOpenFullTime = in.readByte() != 0;
        dayTime = in.createTypedArrayList(DayTime.CREATOR);
    }

    public int getDay() {
        return day;
    }

    public boolean isStoreOpen() {
        return isStoreOpen;
    }

    public boolean isStoreOpenFullTime() {
        return isStoreOpenFullTime;
    }

    public List<DayTime> getDayTime() {
        return dayTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeByte((byte) (isStoreOpen ? 1 : 0));
        dest.writeByte((byte) (isStoreOpenFullTime ? 1 : 0));
        // writeTypedList records a null list as a null marker, so createTypedArrayList gives back
        // null rather than an empty list.
        dest.writeTypedList(dayTime);
    }
}
