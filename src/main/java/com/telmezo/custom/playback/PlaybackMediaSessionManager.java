/*
 * Keeps one MediaSessionCompat in step with PlaybackManager. The constructor configures the
 * session and its callback and copies the current state once. It then subscribes on the main
 * thread to the playback state and session state queues. Each event reruns _update, which rewrites
 * the whole metadata and playback state instead of patching them. Commands arriving through the
 * session go straight to PlaybackManager.
 */
package com.telmezo.custom.playback;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

/**
 * The app's media session: it shows what PlaybackManager plays (metadata and playback state, for
 * the notification's media style, lock screen and Bluetooth devices) and passes the session's
 * transport controls back to PlaybackManager. It lives as long as the app.
 */
public class PlaybackMediaSessionManager {
    private final PlaybackManager _playbackManager;
    /**
     * Created once per instance; the tag string passed to it only labels the session.
     */
    private final MediaSessionCompat _session;

    public PlaybackMediaSessionManager(Context context, PlaybackManager playback, EventBus bus) {
        _playbackManager = playback;

        _session = new MediaSessionCompat(context, "PlaybackMediaSessionManager");
        // Both flags let the session receive media button presses and transport commands, which
        // HandleSessionCallback forwards.
        _session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        _session.setCallback(new HandleSessionCallback());

        // Runs before any subscription, so the session shows the current state even if no event
        // follows.
        _update();

        // State changes give the play/pause state; UPDATED comes with every episode, segment and
        // queue change, after which title, image and prev/next may differ.
        bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandlePlaybackStateChange());

        bus.queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandlePlaybackSessionChange());
    }

    /**
     * Token through which controllers outside this class attach to the session.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return _session.getSessionToken();
    }

    /**
     * Copy PlaybackManager's current state into the session.
     */
    private void _update() {
        PlaybackManager.State state = _playbackManager.getState();

        // Without a current episode the metadata is cleared, so no stale title or art stays on the
        // lock screen or on devices.
        if(_playbackManager.getCurrentEpisode() != null) {
            _session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, _playbackManager.getCurrentContentTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, _playbackManager.getCurrentContentSubtitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, _playbackManager.getCurrentContentImageUrl())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, _playbackManager.getDuration())
                .build());
        }
        else {
            _session.setMetadata(null);
        }

        // These four actions are always offered. Skipping is added only when the manager allows
        // it, so the last episode in the queue offers no next.
        long actions = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SEEK_TO;

        if(_playbackManager.canMoveNext())
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

        if(_playbackManager.canMovePrev())
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

        // Speed is 1 while playing and 0 otherwise, so controllers advance the shown position only
        // during playback, starting from the position read here.
        _session.setPlaybackState(new PlaybackStateCompat.Builder()
            .setActions(actions)
            .setState(_toSessionState(state), _playbackManager.getPosition(), _playbackManager.isPlaying() ? 1f : 0f)
            .build());

        // Active while there is something to resume, so media buttons reach the app only then.
        _session.setActive(state != PlaybackManager.State.NONE && state != PlaybackManager.State.ENDED && state != PlaybackManager.State.ERROR);
    }

    /**
     * LOADED and PAUSED both map to STATE_PAUSED, since a loaded episode waits for play. Any state
     * not listed, such as NONE, falls to STATE_NONE.
     */
    private static int _toSessionState(PlaybackManager.State state) {
        switch(state) {
            case LOADING:
                return PlaybackStateCompat.STATE_CONNECTING;
            case BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
            case PLAYING:
                return PlaybackStateCompat.STATE_PLAYING;
            case LOADED:
            case PAUSED:
                return PlaybackStateCompat.STATE_PAUSED;
            case ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            case ERROR:
                return PlaybackStateCompat.STATE_ERROR;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * Both handlers ignore the event's content and rebuild everything from the manager's current
     * state.
     */
    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            _update();
        }
    }

    private class HandlePlaybackSessionChange extends DefaultConsumer<PlaybackSessionStateChangeEvent> {
        @Override
        protected void _accept(PlaybackSessionStateChangeEvent event) {
            _update();
        }
    }

    /**
     * Transport controls of the session (media buttons, notification, lock screen).
     */
    private class HandleSessionCallback extends MediaSessionCompat.Callback {
        /**
         * Each callback only forwards the command; the session itself changes only when a
         * subscribed event arrives and reruns _update.
         */
        @Override
        public void onPlay() {
            _playbackManager.play();
        }

        @Override
        public void onPause() {
            _playbackManager.pause();
        }

        @Override
        public void onSkipToNext() {
            _playbackManager.moveNext();
        }

        @Override
        public void onSkipToPrevious() {
            _playbackManager.movePrev();
        }

        @Override
        public void onSeekTo(long position) {
            // The position arrives in milliseconds, the unit MediaSessionCompat uses, and is
            // passed on unchanged.
            _playbackManager.seek(position);
        }
    }
}
