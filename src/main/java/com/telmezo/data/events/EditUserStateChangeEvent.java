/*
 * Immutable result of a user edit, carrying the user, an EditState and an error. editSuccess sets
 * the error to null and editFailure stores the one it is given. No equals or hashCode is declared,
 * so instances compare by identity.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

public class EditUserStateChangeEvent {
    private final User _user;
    private final EditState _state;
    private final Throwable _error;

    public EditUserStateChangeEvent(User user, EditState state, Throwable error) {
        _user = user;
        _state = state;
        _error = error;
    }

    public User getUser() {
        return _user;
    }

    public EditState getState() {
        return _state;
    }

    public Throwable getError() {
        return _error;
    }

    public static EditUserStateChangeEvent editSuccess(User user) {
        return new EditUserStateChangeEvent(user, EditState.EDIT_SUCCESS, null);
    }

    public static EditUserStateChangeEvent editFailure(User user, Throwable error) {
        return new EditUserStateChangeEvent(user, EditState.EDIT_FAILURE, error);
    }

}
