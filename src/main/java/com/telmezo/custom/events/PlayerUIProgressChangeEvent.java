/*
 * Immutable event value that pairs an episode with a playback position and duration; the
 * constructor is private, so instances come only from the static create factory.
 */
package com.telmezo.custom.events;

import com.telmezo.data.models.Episode;

public class PlayerUIProgressChangeEvent {

    private final Episode _episode;
    private final long _position;
    private final long _duration;

    private PlayerUIProgressChangeEvent(Episode episode,
                                        long position,
                                        long duration) {
        _episode = episode;
        _position = position;
        _duration = duration;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public long getPosition() {
        return _position;
    }

    /**
     * Forwards its arguments unchanged without any checks, so a null episode or negative times
     * pass straight through.
     */
    public static PlayerUIProgressChangeEvent create(Episode episode,
                                                     long position,
                                                     long duration) {
        return new PlayerUIProgressChangeEvent(
            episode,
            position,
            duration
        );
    }
}
