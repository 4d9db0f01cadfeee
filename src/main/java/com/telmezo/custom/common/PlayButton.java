package com.telmezo.custom.common;

/**
 * A control that shows the playback state and toggles it when clicked.
 */
public interface PlayButton {
    enum State {
        PLAYING,
        BUFFERING,
        PAUSED
    }

    /**
     * @param state    State to show
     * @param animated Whether the change may be animated (false jumps straight to the new look)
     */
    void setState(State state, boolean animated);

    State getState();
}
