package com.telmezo.data.events;

import com.telmezo.data.models.User;

/**
 * The logged user's data was refreshed from the API.
 */
public class LoggedUserUpdatedEvent {
    private final User _user;

    private LoggedUserUpdatedEvent(User user) {
        _user = user;
    }

    public User getUser() {
        return _user;
    }

    public static LoggedUserUpdatedEvent create(User user) {
        return new LoggedUserUpdatedEvent(user);
    }
}
