package com.telmezo.data.events;

/**
 * A stored preference changed.
 */
public class PreferenceChangeEvent {
    private final String _key;

    private PreferenceChangeEvent(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    public static PreferenceChangeEvent create(String key) {
        return new PreferenceChangeEvent(key);
    }
}
