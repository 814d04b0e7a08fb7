/*
 * Abstract Parcelable base that restores its fields from a Parcel in a fixed order: a Uri, a
 * string list, three strings, then a b_2 built through b_2.b_3. writeToParcel writes them back in
 * the same order. Subclasses call super in both directions and append their own fields after
 * these, so read and write order must stay aligned.
 */
package com.facebook.share.b;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class a<P extends a, E> implements Parcelable {
    private final Uri c;
    private final List<String> d;
    private final String q;
    private final String x;
    private final String y;
    private final b_2 c4;

    protected a(Parcel parcel) {
        this.c = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.d = c(parcel);
        this.q = parcel.readString();
        this.x = parcel.readString();
        this.y = parcel.readString();
        this.c4 = new b_2.b_3().c(parcel).b();
    }

    /**
     * readStringList fills the new list; an empty result comes back as null, a non-empty one as an
     * unmodifiable view.
     */
    private List<String> c(Parcel parcel) {
        List<String> arrayList = new ArrayList<>();
        parcel.readStringList(arrayList);
        return arrayList.size() == 0 ? null : Collections.unmodifiableList(arrayList);
    }

    public Uri a() {
        return this.c;
    }

    public b_2 b() {
        return this.c4;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.c, 0);
        parcel.writeStringList(this.d);
        parcel.writeString(this.q);
        parcel.writeString(this.x);
        parcel.writeString(this.y);
        parcel.writeParcelable(this.c4, 0);
    }
}
