/*
 * Immutable event describing one step of authentication (start, success, failure or logout)
 * together with the channel used. Depending on the step it may also carry the user, API token or
 * error. Each factory fills only the fields relevant to its state and leaves the others null.
 */
package com.telmezo.data.events;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

import java.util.Objects;

public class AuthStateChangeEvent {
    private final User _user;
    private final State _state;
    private final Channel _channel;
    /**
     * The token is stored but has no getter here.
     */
    private final ApiToken _token;
    private final Throwable _error;

    public enum State {
        AUTH_START,
        AUTH_SUCCESS,
        AUTH_FAILURE,
        LOGOUT
    }

    public enum Channel {
        CREDENTIALS,
        SIGNUP,
        FACEBOOK,
        TWITTER,
        GOOGLE,
        APIV1
    }

    public AuthStateChangeEvent(User user, ApiToken token, State state, Channel channel, Throwable error) {
        _user = user;
        _state = state;
        _channel = channel;
        _token = token;
        _error = error;
    }

    public User getUser() {
        return _user;
    }

    public State getState() {
        return _state;
    }

    public Channel getChannel() {
        return _channel;
    }

    public Throwable getError() {
        return _error;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AuthStateChangeEvent))
            return false;

        // Only the state is compared, and user, channel, token and error are ignored. For example,
        // authFailure(GOOGLE, e1) equals authFailure(TWITTER, e2).
        return ObjectUtil.safeEquals(_state, ((AuthStateChangeEvent)object)._state);
    }

    @Override
    public int hashCode() {
        // Hashes the state alone, which keeps the hash consistent with equals.
        return Objects.hashCode(_state);
    }

    public static AuthStateChangeEvent authStart(Channel channel) {
        return new AuthStateChangeEvent(null, null, State.AUTH_START, channel, null);
    }

    public static AuthStateChangeEvent authSuccess(User user, ApiToken token, Channel channel) {
        return new AuthStateChangeEvent(user, token, State.AUTH_SUCCESS, channel, null);
    }

    public static AuthStateChangeEvent authFailure(Channel channel, Throwable error) {
        return new AuthStateChangeEvent(null, null, State.AUTH_FAILURE, channel, error);
    }

    public static AuthStateChangeEvent logout(User user) {
        // A logout carries the user but no channel, token or error.
        return new AuthStateChangeEvent(user, null, State.LOGOUT, null, null);
    }
}
