/*
 * Parcelable subclass of a whose CREATOR rebuilds instances through the Parcel constructor. After
 * the base fields it reads three deprecated values (two strings and a Uri), then one more string,
 * and writeToParcel writes the same four in the same order. d returns that last string.
 */
package com.facebook.share.b;

import android.net.Uri;
import android.os.Parcel;

public final class c_2 extends a {
    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        public c_2 createFromParcel(Parcel parcel) {
            return new c_2(parcel);
        }

        public c_2[] newArray(int i) {
            return new c_2[i];
        }
    };
    @Deprecated
    private final String d4;
    @Deprecated
    private final String e4;
    @Deprecated
    private final Uri f4;
    private final String g4;

    c_2(Parcel parcel) {
        super(parcel);
        this.d4 = parcel.readString();
        this.e4 = parcel.readString();
        this.f4 = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.g4 = parcel.readString();
    }

    public String d() {
        return this.g4;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * super must write first, because the constructor reads the base fields before these four.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.d4);
        parcel.writeString(this.e4);
        parcel.writeParcelable(this.f4, 0);
        parcel.writeString(this.g4);
    }
}
