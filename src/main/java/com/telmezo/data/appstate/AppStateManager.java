package com.telmezo.data.appstate;

import com.telmezo.data.appstate.sources.PlaybackAppStateSource;
import com.telmezo.data.appstate.sources.VisibleActivityStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Derives the app state from its sources: FOREGROUND while an activity is visible, else
 * BACKGROUND while playback is active, else INACTIVE.
 */
public class AppStateManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppStateManager.class);

    public enum State {
        INACTIVE,
        FOREGROUND,
        BACKGROUND
    }

    private final EventBus _bus;
    private final AppStateSource[] _sources;
    private State _state;

    public AppStateManager(EventBus bus, AppStateSource... sources) {
        _bus = bus;
        _sources = sources;
        _state = State.INACTIVE;

        for (AppStateSource source : _sources) {
            source.onAttached(this);
        }

        // A source may already be active when attached (e.g. playback restored as playing), and
        // it does not notify for that.
        updateState();
    }

    public State getState() {
        return _state;
    }

    /**
     * Both FOREGROUND and BACKGROUND count as active.
     */
    public boolean isAppActive() {
        return _state != State.INACTIVE;
    }

    /**
     * Called by the sources when they turn active or not active. Publishes only real changes.
     */
    public void updateState() {
        State state = _computeState();

        if (state == _state) {
            return;
        }

        State prevState = _state;
        _state = state;

        LOGGER.debug("app state changed from {} to {}", prevState, state);

        _bus.publish(EventQueues.APP_STATE_CHANGE, AppStateChangeEvent.changed(state, prevState));
    }

    private State _computeState() {
        boolean visible = false;
        boolean playing = false;

        for (AppStateSource source : _sources) {
            if (!source.isSourceActive()) {
                continue;
            }

            if (source instanceof VisibleActivityStateSource) {
                visible = true;
            }
            else if (source instanceof PlaybackAppStateSource) {
                playing = true;
            }
        }

        if (visible) {
            return State.FOREGROUND;
        }

        return playing ? State.BACKGROUND : State.INACTIVE;
    }
}
