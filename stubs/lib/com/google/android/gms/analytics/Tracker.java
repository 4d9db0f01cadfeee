// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (not served here): keeps the hits it is sent instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String _trackingId;
    private final List<Map<String, String>> _hits = new ArrayList<>();
    private boolean _anonymizeIp;
    private String _screenName;

    Tracker(String trackingId) {
        _trackingId = trackingId;
    }

    public String getTrackingId() {
        return _trackingId;
    }

    public void setAnonymizeIp(boolean anonymize) {
        _anonymizeIp = anonymize;
    }

    /**
     * Stays on the tracker and goes with every later hit, until set again (null clears it).
     */
    public synchronized void setScreenName(String screenName) {
        _screenName = screenName;
    }

    /**
     * The tracker's own values go with the hit; the hit's keys win over them.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();

        hit.put("&tid", _trackingId);
        if (_anonymizeIp) {
            hit.put("&aip", "1");
        }
        if (_screenName != null) {
            hit.put("&cd", _screenName);
        }

        hit.putAll(params);
        _hits.add(hit);
    }

    /**
     * Copies of the hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(_hits);
    }
}
