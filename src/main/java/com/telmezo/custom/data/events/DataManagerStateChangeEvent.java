/*
 * Immutable message that DataManager publishes with each state it stores; the state is fixed when
 * the event is made.
 */
package com.telmezo.custom.data.events;

import com.telmezo.custom.data.DataManager;

/**
 * Carries the state DataManager has just entered.
 */
public class DataManagerStateChangeEvent {
    private final DataManager.State _state;

    private DataManagerStateChangeEvent(DataManager.State state) {
        _state = state;
    }

    public DataManager.State getState() {
        return _state;
    }

    /**
     * The only way to build one, as the constructor is private.
     */
    public static DataManagerStateChangeEvent create(DataManager.State state) {
        return new DataManagerStateChangeEvent(state);
    }
}
