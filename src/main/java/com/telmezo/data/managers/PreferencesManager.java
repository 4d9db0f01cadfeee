package com.telmezo.data.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.util.SerializationUtil;

/**
 * App preferences, kept in SharedPreferences. Objects are stored as Base64 strings of their Java
 * serialization, so every stored object must be Serializable.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "telmezo_preferences";

    private static final String KEY_PLAYBACK_LAST_EPISODE = "playback_last_episode";
    private static final String KEY_PLAYBACK_LAST_CONTAINER = "playback_last_container";
    private static final String KEY_LOGGED_USER = "logged_user";
    private static final String KEY_API_TOKEN = "api_token";
    private static final String KEY_CONTINUOUS_PLAYBACK = "continuous_playback";

    private final SharedPreferences _preferences;

    /**
     * The bus is part of the signature the app builds this manager with; nothing listens for
     * preference changes yet, so none are published.
     */
    public PreferencesManager(Context context, EventBus bus) {
        _preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public Episode getPlaybackLastEpisode() {
        return (Episode) _getObject(KEY_PLAYBACK_LAST_EPISODE);
    }

    public void setPlaybackLastEpisode(Episode episode) {
        _setObject(KEY_PLAYBACK_LAST_EPISODE, episode);
    }

    /**
     * The container of the last played episode: an Episode, Show, UserCollection, NewsFeedItem or
     * Channel, or null.
     */
    public Object getPlaybackLastContainer() {
        return _getObject(KEY_PLAYBACK_LAST_CONTAINER);
    }

    public void setPlaybackLastContainer(Object container) {
        _setObject(KEY_PLAYBACK_LAST_CONTAINER, container);
    }

    public User getLoggedUser() {
        return (User) _getObject(KEY_LOGGED_USER);
    }

    public void setLoggedUser(User user) {
        _setObject(KEY_LOGGED_USER, user);
    }

    public ApiToken getApiToken() {
        return (ApiToken) _getObject(KEY_API_TOKEN);
    }

    public void setApiToken(ApiToken token) {
        _setObject(KEY_API_TOKEN, token);
    }

    /**
     * On until the user turns it off.
     */
    public boolean isContinuousPlayback() {
        return _preferences.getBoolean(KEY_CONTINUOUS_PLAYBACK, true);
    }

    public void setContinuousPlayback(boolean enabled) {
        _preferences.edit().putBoolean(KEY_CONTINUOUS_PLAYBACK, enabled).apply();
    }

    /**
     * A value that no longer deserializes (e.g. a changed class) reads as null.
     */
    private Object _getObject(String key) {
        return SerializationUtil.deserializeBase64(_preferences.getString(key, null));
    }

    /**
     * Null removes the key, so a later read gives null again.
     */
    private void _setObject(String key, Object value) {
        if (value == null) {
            _preferences.edit().remove(key).apply();
            return;
        }

        _preferences.edit().putString(key, SerializationUtil.serializeBase64(value)).apply();
    }
}
