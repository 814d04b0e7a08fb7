package com.allavik;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.allavik.utils.AnalyticsTrackers;
import com.google.android.gms.analytics.e_2;
import com.google.android.gms.analytics.j_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.c_2;

public class AnalyticsApplication extends Application {
    public static final String TAG;
    private static FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    static {
        TAG = AnalyticsApplication.class.getSimpleName();
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext so secondary dex classes can load before onCreate runs.
        MultiDex.install(this);
    }

    public synchronized j_2 getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
    }

    public void sendEvent(String str, String str2, String str3) {
        getTracker().L0(new e_2().d(str).c(str2).e(str3).a());
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        // c_2.m(this) runs before c_2.h() is used on the next line.
        c_2.m(this);
        c_2.h().u(new Boolean(true));
        // Initialized before the first getInstance call, and the next line creates the app tracker
        // up front.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
