package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.models.AudioSegment;

import io.reactivex.Observable;

/**
 * Base of every player. The public calls drive a state machine whose changes, and the other
 * player events, are observed through observe(); the protected hooks do the actual work.
 */
public abstract class Player {

    /**
     * IDLE is the start state, and the state again after release().
     */
    public enum State {
        IDLE,
        LOADING,
        LOADED,
        BUFFERING,
        PLAYING,
        PAUSED,
        ENDED,
        ERROR
    }

    /**
     * Playback speed, 1 being normal.
     */
    private float _speed = 1f;


    /**
     * Segment being played, null when there is none.
     */
    public abstract AudioSegment getSegment();

    /**
     * Emits PlayerStateChangeEvent and the other PlayerEvents of this player.
     */
    public abstract Observable<PlayerEvent> observe();

    public abstract void load();

    public abstract void play();

    public abstract void pause();

    public abstract void seek(long position);

    public abstract void release();


    /**
     * Position in ms.
     */
    public long getPosition() {
        return _getPosition();
    }

    /**
     * Duration in ms, 0 when unknown.
     */
    public long getDuration() {
        return _getDuration();
    }

    public void setSpeed(float speed) {
        _speed = speed;
    }

    public float getSpeed() {
        return _speed;
    }

    /**
     * Players that cannot adjust speed keep their own and are left out by the playlist.
     */
    public boolean canAdjustSpeed() {
        return false;
    }

    /**
     * Whether load() may be called ahead of play().
     */
    public boolean canPreload() {
        return true;
    }

    /**
     * A player that cannot pause is released instead by the playlist.
     */
    public boolean canPause() {
        return true;
    }

    /**
     * An error of a player that may ignore it skips its segment instead of stopping the playlist.
     */
    public boolean canIgnoreError() {
        return false;
    }

    /**
     * Hidden players count 0 in the playlist's position and duration.
     */
    public boolean isProgressVisible() {
        return true;
    }


    /**
     * Starts loading; completion is reported with the LOADED state (or ERROR).
     */
    protected abstract void _load() throws Exception;

    protected abstract void _play();

    protected abstract void _pause();

    protected abstract void _seek(long position);

    protected abstract void _release();

    protected abstract long _getPosition();

    protected abstract long _getDuration();
}
