/*
 * Parcelable subclass of a that, after the base fields, reads an e_2 through e_2.b_2 and then a
 * string, and writes them back in that order. CREATOR rebuilds instances from a Parcel, and d
 * returns the e_2.
 */
package com.facebook.share.b;

import android.os.Parcel;

public final class f_2 extends a {
    public static final Creator<f_2> CREATOR = new Creator<f_2>() {
        public f_2 createFromParcel(Parcel parcel) {
            return new f_2(parcel);
        }

        public f_2[] newArray(int i) {
            return new f_2[i];
        }
    };
    private final e_2 d4;
    private final String e4;

    f_2(Parcel parcel) {
        super(parcel);
        this.d4 = new e_2.b_2().e(parcel).d();
        this.e4 = parcel.readString();
    }

    public e_2 d() {
        return this.d4;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.d4, 0);
        parcel.writeString(this.e4);
    }
}
