/*
 * Sets up app-wide services when the process starts. attachBaseContext installs MultiDex. onCreate
 * stores the instance, initializes Firebase, turns data collection on by default, initializes the
 * analytics trackers and caches a FirebaseAnalytics handle in a static field. getTracker and
 * sendEvent both reach the APP tracker through AnalyticsTrackers, which onCreate initializes.
 */
package com.allavik;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.allavik.utils.AnalyticsTrackers;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;

public class AnalyticsApplication extends Application {
    public static final String TAG;
    private static FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsApplication instance;

    /**
     * Returns null until onCreate has assigned the static field.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    static {
        TAG = AnalyticsApplication.class.getSimpleName();
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
    }

    /**
     * Builds one event hit from the category, action and label, and sends it on the APP tracker.
     */
    public void sendEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        // FirebaseApp.initializeApp(this) runs before FirebaseApp.getInstance() is used on the next line.
        FirebaseApp.initializeApp(this);
        FirebaseApp.getInstance().setDataCollectionDefaultEnabled(new Boolean(true));
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
