/*
 * Models a single time slot with cutoff, start and end times as strings, an optional cutoff day
 * and a local selection flag. Gson fills the annotated fields from JSON, and writeToParcel and the
 * Parcel constructor carry all five fields through Android parcels in one shared order. SlotTime
 * sorts lists of these by getSlotCutoffTime, or by getSlotStartTime when the cutoff is empty, and
 * logs them through toString.
 */
package com.allavik.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SlotTime_ implements Parcelable {

    @SerializedName("slot_cutoff_time")
    @Expose
    private String slotCutoffTime;
    @SerializedName("slot_start_time")
    @Expose
    private String slotStartTime;
    @SerializedName("slot_end_time")
    @Expose
    private String slotEndTime;
    @SerializedName("slot_cutoff_day")
    @Expose
    private Integer slotCutoffDay;

    private boolean isSelected;

    protected SlotTime_(Parcel in) {
        slotCutoffTime = in.readString();
        slotStartTime = in.readString();
        slotEndTime = in.readString();
        // The leading byte says whether an int follows. It is 0 when slotCutoffDay was null, and
        // then no int is read.
        slotCutoffDay = in.readByte() == 0 ? -1 : in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<SlotTime_> CREATOR = new Creator<SlotTime_>() {
        @Override
        public SlotTime_ createFromParcel(Parcel in) {
            return new SlotTime_(in);
        }

        @Override
        public SlotTime_[] newArray(int size) {
            return new SlotTime_[size];
        }
    };

    public Integer getSlotCutoffDay() {
        return slotCutoffDay;
    }

    public void setSlotCutoffDay(Integer slotCutoffDay) {
        this.slotCutoffDay = slotCutoffDay;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSlotCutoffTime() {
        return slotCutoffTime;
    }

    public void setSlotCutoffTime(String slotCutoffTime) {
        this.slotCutoffTime = slotCutoffTime;
    }

    public String getSlotStartTime() {
        return slotStartTime;
    }

    public void setSlotStartTime(String slotStartTime) {
        this.slotStartTime = slotStartTime;
    }

    public String getSlotEndTime() {
        return slotEndTime;
    }

    public void setSlotEndTime(String slotEndTime) {
        this.slotEndTime = slotEndTime;
    }

    /**
     * Leaves every field at its default: the three strings and the cutoff day null, and isSelected
     * false.
     */
    public SlotTime_() {
    }

    @Override
    public String toString() {
        // slotCutoffDay and isSelected are left out of this text, which SlotTime logs after
        // sorting.
        return "SlotTime_{" +
                "slotCutoffTime='" + slotCutoffTime + '\'' +
                ", slotStartTime='" + slotStartTime + '\'' +
                ", slotEndTime='" + slotEndTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotCutoffTime);
        dest.writeString(slotStartTime);
        dest.writeString(slotEndTime);
        // Writes a presence byte before the Integer so that a null can be recorded without an int.
        // The constructor's read of that byte must stay in step with this.
        if (slotCutoffDay == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(slotCutoffDay);
        }
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
