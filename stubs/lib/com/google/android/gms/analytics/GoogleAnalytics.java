// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (not served here): hands out trackers that keep their hits.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics _instance;

    private final Context _context;
    private final List<Tracker> _trackers = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        _context = context;
    }

    /**
     * One instance per application: a new application (e.g. each Robolectric test) starts with no
     * trackers and no hits.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        if (_instance == null || _instance._context != application) {
            _instance = new GoogleAnalytics(application);
        }

        return _instance;
    }

    /**
     * Hits are kept, never dispatched, so the period has no effect.
     */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        _trackers.add(tracker);

        return tracker;
    }

    /**
     * Every tracker made so far, oldest first, so a run can read all hits.
     */
    public synchronized List<Tracker> getTrackers() {
        return new ArrayList<>(_trackers);
    }
}
