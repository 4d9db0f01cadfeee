package com.telmezo.custom.parsers;

import android.graphics.Color;

import com.telmezo.custom.models.UserApplication;
import com.telmezo.data.parsers.JsonDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "application" object of the custom app data. Colours arrive as "#RRGGBB". "expired"
 * is required: only data that says the app is active lets it run.
 */
public class UserApplicationJsonParser {

    public static final JsonDecoder<UserApplication> PARSER = new JsonDecoder<UserApplication>() {
        @Override
        public UserApplication decode(JSONObject o) throws JSONException {
            return new UserApplication()
                .setApplicationId(_optString(o, "application_id"))
                .setName(_optString(o, "name"))
                .setExpired(o.getBoolean("expired"))
                .setPrimaryColor(_optColor(o, "primary_color"))
                .setHighlightColor(_optColor(o, "highlight_color"))
                .setLinksColor(_optColor(o, "links_color"))
                .setHelpEmail(_optString(o, "help_email"))
                .setGaTrackingId(_optString(o, "ga_tracking_id"));
        }
    };

    /**
     * optString alone turns a JSON null into the text "null"; absent and null both give null here.
     * Numbers come back as their text, so a numeric id reads as well.
     */
    private static String _optString(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key, null);
    }

    /**
     * A missing colour reads as opaque black rather than as 0, which would be fully transparent.
     */
    private static int _optColor(JSONObject o, String key) throws JSONException {
        String value = _optString(o, key);

        if (value == null) {
            return Color.BLACK;
        }

        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            throw new JSONException("Invalid colour for " + key + ": " + value);
        }
    }
}
