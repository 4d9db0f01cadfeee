/*
 * Each factory pairs the given user with one State, and the private constructor leaves the three
 * factories as the only way to build an event. Both fields are final, so an event keeps the step
 * it was created for.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

/**
 * Progress of blocking a user: blocking, then blocked or blockFailure.
 */
public class UserBlockStateChangeEvent {
    /**
     * Subscribers read the step from this value rather than from the event class, since all three
     * steps share it.
     */
    public enum State {
        BLOCKING,
        BLOCK_SUCCESS,
        BLOCK_FAILURE
    }

    private final User _user;
    private final State _state;

    private UserBlockStateChangeEvent(User user, State state) {
        _user = user;
        _state = state;
    }

    /**
     * The blocked user.
     */
    public User getUser() {
        return _user;
    }

    public State getState() {
        return _state;
    }

    public static UserBlockStateChangeEvent blocking(User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCKING);
    }

    public static UserBlockStateChangeEvent blocked(User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCK_SUCCESS);
    }

    public static UserBlockStateChangeEvent blockFailure(User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCK_FAILURE);
    }
}
