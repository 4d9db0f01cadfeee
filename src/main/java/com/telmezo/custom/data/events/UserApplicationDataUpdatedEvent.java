package com.telmezo.custom.data.events;

import com.telmezo.custom.data.DataManager;

/**
 * Published after DataManager has stored new custom app data. The data manager itself is the
 * payload: it already exposes the application and the show.
 */
public class UserApplicationDataUpdatedEvent {
    private final DataManager _data;

    private UserApplicationDataUpdatedEvent(DataManager data) {
        _data = data;
    }

    public DataManager getData() {
        return _data;
    }

    public static UserApplicationDataUpdatedEvent create(DataManager data) {
        return new UserApplicationDataUpdatedEvent(data);
    }
}
