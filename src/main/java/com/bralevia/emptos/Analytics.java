/*
 * Hands out one analytics tracker per TrackerId through a lazily made singleton. Each tracker is
 * built on its first request and the same one is returned afterwards. Both getters are
 * synchronized, so concurrent first calls can't build two.
 */
package com.bralevia.emptos;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's analytics trackers, one per TrackerId, made on first use.
 */
public final class Analytics {

    public enum TrackerId { APP }

    private static Analytics instance;
    private final HashMap<TrackerId, Tracker> trackers = new HashMap<>();

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(TrackerId id) {
        if (!trackers.containsKey(id)) {
            // The tracker is built from ThemeApp.context and the analytics_property_id string, so
            // the application's onCreate must already have run.
            trackers.put(id, GoogleAnalytics.getInstance(ThemeApp.context)
                    .newTracker(ThemeApp.context.getString(R.string.analytics_property_id)));
        }
        return trackers.get(id);
    }
}
