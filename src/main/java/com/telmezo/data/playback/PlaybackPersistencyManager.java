/*
 * Keeps the playing episode and its container in preferences and reloads them into the playback
 * manager when the app becomes active again. The constructor subscribes two handlers to the event
 * bus, both observed on the main thread. On each episode change, one handler copies the playback
 * manager's current episode and container into preferences. On each app state change, the other
 * calls _restorePlayback when the app became active and the playback state is NONE. Preferences
 * are the only state the two paths share, so a restore gives back whatever the last episode change
 * wrote.
 */
package com.telmezo.data.playback;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.NewsFeedItem;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persist current playing episode into the preferences and restore it when the app becomes active
 */
public class PlaybackPersistencyManager {
    private final Logger _logger = LoggerFactory.getLogger(PlaybackPersistencyManager.class);

    private final EventBus _bus;
    private final UserManager _userManager;
    private final PlaybackManager _playbackManager;
    private final PreferencesManager _preferences;

    /**
     * Constructor.
     */
    public PlaybackPersistencyManager(
            EventBus bus,
            UserManager userManager,
            PlaybackManager playbackManager,
            PreferencesManager preferences
    ) {
        // The fields are set before subscribing, since both handlers read the playback manager and
        // preferences.
        this._bus = bus;
        this._userManager = userManager;
        this._playbackManager = playbackManager;
        this._preferences = preferences;

        // Listen for episode change
        this._bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SavePlaybackQueue());

        // Listen for app state change
        this._bus.queue(EventQueues.APP_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAppStateChange());
    }

    /**
     * Restore playback.
     */
    private void _restorePlayback() {
        // The container is matched by its runtime type, so a null or unrecognised container
        // restores nothing.
        Episode lastEpisode = this._preferences.getPlaybackLastEpisode();
        Object lastContainer = this._preferences.getPlaybackLastContainer();

        this._logger.info("Reloading episode " + lastEpisode + " in container " + lastContainer);

        // Restore the playback
        if (lastContainer instanceof Episode) {
            this._playbackManager.load(lastEpisode);

        } else if (lastEpisode != null && lastContainer instanceof Show) {
            this._playbackManager.load(lastEpisode, (Show)lastContainer);

        } else if (lastEpisode != null && lastContainer instanceof UserCollection) {
            this._playbackManager.load(lastEpisode, (UserCollection)lastContainer);

        } else if (lastEpisode != null && lastContainer instanceof NewsFeedItem) {
            this._playbackManager.load(lastEpisode);

        } else if (lastContainer instanceof Channel) {
            this._playbackManager.load((Channel)lastContainer);
        }

    }

    /**
     * Save playback queue which will be later restored when the app becomes active.
     */
    private class SavePlaybackQueue extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
        @Override
        protected void _accept(PlaybackEpisodeChangeEvent data) {
            // The event payload is not read. The current state comes from the playback manager,
            // and a null episode or container is passed to preferences as it is.
            Episode episode = _playbackManager.getCurrentEpisode();
            Object container = _playbackManager.getCurrentContainer();

            // Store last episode
            _preferences.setPlaybackLastEpisode(episode);
            _preferences.setPlaybackLastContainer(container);
        }
    }

    /**
     * Handle app state change.
     */
    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {
        /**
         * The check for state NONE stops a playback that is already loaded from being replaced by
         * the stored one.
         */
        @Override
        protected void _accept(AppStateChangeEvent data) {
            // If the app became active (from in background), then restore the latest playback
            // (if nothing has been played yet)
            if (data.becameActive() && _playbackManager.getState() == PlaybackManager.State.NONE) {
                _restorePlayback();
            }
        }
    }

}
