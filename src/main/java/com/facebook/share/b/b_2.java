package com.facebook.share.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hashtag that a.java (ShareContent) carries, under the name a.java uses for ShareHashtag. It
 * holds the one value ShareHashtag holds, and only what a.java calls: the builder b_3 with c
 * (read from a Parcel) and b (build).
 */
public class b_2 implements Parcelable {
    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        public b_2 createFromParcel(Parcel parcel) {
            return new b_2(parcel.readString());
        }

        public b_2[] newArray(int i) {
            return new b_2[i];
        }
    };
    private final String hashtag;

    private b_2(String hashtag) {
        this.hashtag = hashtag;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.hashtag);
    }

    public static class b_3 {
        private String hashtag;

        /**
         * Reads what a.writeToParcel wrote with writeParcelable; a null hashtag leaves the builder
         * empty.
         */
        public b_3 c(Parcel parcel) {
            b_2 read = parcel.readParcelable(b_2.class.getClassLoader());
            this.hashtag = read == null ? null : read.hashtag;
            return this;
        }

        public b_2 b() {
            return new b_2(this.hashtag);
        }
    }
}
