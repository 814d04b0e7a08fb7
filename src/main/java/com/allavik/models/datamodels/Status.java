/*
 * Pairs an int status with a date string, which Gson parses from "status" and "date", and passes
 * them between components as a Parcelable. The date is kept as the raw string, with no parsing
 * here. The parcel holds the int first and the string second.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status implements Parcelable {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("date")
    @Expose
    private String date;

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public Status() {
    }

    /**
     * Reads the int and then the string, mirroring writeToParcel; swapping either side breaks both
     * values.
     */
    protected Status(Parcel in) {
        status = in.readInt();
        date = in.readString();
    }

    public int getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(date);
    }
}
