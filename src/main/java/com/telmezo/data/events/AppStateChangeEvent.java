/*
 * Immutable record of an app state transition, holding the new and previous AppStateManager.State,
 * built through changed or the constructor.
 */
package com.telmezo.data.events;

import com.telmezo.data.appstate.AppStateManager;

public class AppStateChangeEvent {
    private final AppStateManager.State _currentState;
    private final AppStateManager.State _prevState;

    public AppStateChangeEvent(AppStateManager.State state, AppStateManager.State prevState) {
        _currentState = state;
        _prevState = prevState;
    }

    public AppStateManager.State getCurrentState() {
        return _currentState;
    }

    public boolean becameActive() {
        // True only when leaving INACTIVE for another state. INACTIVE to INACTIVE gives false, and
        // so does any transition that starts elsewhere.
        return _prevState == AppStateManager.State.INACTIVE &&  _currentState != AppStateManager.State.INACTIVE;
    }

    public static AppStateChangeEvent changed(AppStateManager.State state, AppStateManager.State prevState) {
        return new AppStateChangeEvent(state, prevState);
    }
}
