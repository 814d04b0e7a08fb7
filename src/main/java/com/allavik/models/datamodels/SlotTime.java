/*
 * Models one day's group of time slots, read from JSON through Gson and passed between Android
 * components as a Parcelable. The availability flag, the day number and a list of SlotTime_
 * entries are parceled in a fixed order, and the Parcel constructor reads them back in that same
 * order. Reading the list through getSlotTime first sorts it by each slot's cutoff time, or by its
 * start time when no cutoff is set.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SlotTime implements Parcelable {

    @SerializedName("slot_time")
    @Expose
    private List<SlotTime_> slotTime = null;
    @SerializedName("is_slots_available")
    @Expose
    private boolean isSlotsAvailable;
    @SerializedName("day")
    @Expose
    private int day;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the availability byte, then
     * the day, then the typed list. Changing the order on either side shifts every later read.
     */
    protected SlotTime(Parcel in) {
        isSlotsAvailable = in.readByte() != 0;
        day = in.readInt();
        slotTime = in.createTypedArrayList(SlotTime_.CREATOR);
    }

    public static final Creator<SlotTime> CREATOR = new Creator<SlotTime>() {
        @Override
        public SlotTime createFromParcel(Parcel in) {
            return new SlotTime(in);
        }

        @Override
        public SlotTime[] newArray(int size) {
            return new SlotTime[size];
        }
    };

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Boolean getIsSlotsAvailable() {
        return isSlotsAvailable;
    }

    public void setIsSlotsAvailable(Boolean isSlotsAvailable) {
        this.isSlotsAvailable = isSlotsAvailable;
    }

    /**
     * Sorts the stored list itself rather than a copy, so each call reorders the same list that
     * any other holder sees.
     */
    public List<SlotTime_> getSlotTime() {
        // Order slots by cutoff time, falling back to start time when no cutoff is set
        Collections.sort(slotTime, new Comparator<SlotTime_>() {
            @Override
            public int compare(SlotTime_ t1, SlotTime_ t2) {
                String timeA_24Hours = TextUtils.isEmpty(t1.getSlotCutoffTime()) ? t1.getSlotStartTime() : t1.getSlotCutoffTime();
                String timeB_24Hours = TextUtils.isEmpty(t2.getSlotCutoffTime()) ? t2.getSlotStartTime() : t2.getSlotCutoffTime();

                // This is plain string order. For zero-padded 24-hour text such as "09:30" and
                // "14:00", '0' sorts before '1', so the result matches clock order.
                return timeA_24Hours.compareTo(timeB_24Hours);
            }
        });
        Log.d("Slottime", slotTime.toString());
        return slotTime;
    }

    public void setSlotTime(List<SlotTime_> slotTime) {
        this.slotTime = slotTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSlotsAvailable ? 1 : 0));
        dest.writeInt(day);
        dest.writeTypedList(slotTime);
    }
}
