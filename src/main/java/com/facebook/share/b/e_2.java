package com.facebook.share.b;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Open Graph action that f_2.java (ShareOpenGraphContent) carries, under the name f_2.java uses
 * for ShareOpenGraphAction. Like that class it keeps its values in a Bundle, and it has only what
 * f_2.java calls: the builder b_2 with e (read from a Parcel) and d (build).
 */
public class e_2 implements Parcelable {
    public static final Creator<e_2> CREATOR = new Creator<e_2>() {
        public e_2 createFromParcel(Parcel parcel) {
            return new e_2(parcel.readBundle(e_2.class.getClassLoader()));
        }

        public e_2[] newArray(int i) {
            return new e_2[i];
        }
    };
    private final Bundle values;

    private e_2(Bundle values) {
        this.values = values;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeBundle(this.values);
    }

    public static class b_2 {
        private Bundle values = new Bundle();

        /**
         * Reads what f_2.writeToParcel wrote with writeParcelable; a null action leaves the builder
         * empty.
         */
        public b_2 e(Parcel parcel) {
            e_2 read = parcel.readParcelable(e_2.class.getClassLoader());
            if (read != null) {
                this.values.putAll(read.values);
            }
            return this;
        }

        public e_2 d() {
            return new e_2((Bundle) this.values.clone());
        }
    }
}
