/*
 * Holds Google Analytics trackers in a process-wide singleton. initialize must be called exactly
 * once before getInstance: a second initialize throws, and so does getInstance without one. A
 * target's tracker is built from R.xml.global_tracker on its first request and cached in the map,
 * so later calls return the same Tracker.
 */
package com.allavik.utils;

import android.content.Context;

import com.goeat.user.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum AnalyticsTarget {
        APP
    }

    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    private final Map<AnalyticsTarget, Tracker> trackers =
            new HashMap<>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context, so the static instance never holds an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at once cannot both build a tracker for the same
     * target.
     */
    public synchronized Tracker getTracker(
            AnalyticsTarget trackerId) {
        if (!trackers.containsKey(trackerId)) {
            Tracker tracker;
            switch (trackerId) {
                case APP:
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                    tracker = analytics.newTracker(R.xml.global_tracker);
                    trackers.put(trackerId, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target "
                            + trackerId);
            }
        }
        return trackers.get(trackerId);
    }
}
