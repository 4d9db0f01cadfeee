// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (not served here): builds the hit maps Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, whose builders share a HitBuilder base with custom dimension, metric and
 * campaign setters, this stub keeps only the keys set here.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> _params = new HashMap<>();

        public ScreenViewBuilder() {
            _params.put("&t", "screenview");
        }

        public ScreenViewBuilder setNewSession() {
            _params.put("&sc", "start");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_params);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> _params = new HashMap<>();

        public EventBuilder() {
            _params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            _put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            _put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            _params.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_params);
        }

        /**
         * A null value leaves the key out, so an optional label does not show up as "null".
         */
        private void _put(String key, String value) {
            if (value != null) {
                _params.put(key, value);
            } else {
                _params.remove(key);
            }
        }
    }
}
