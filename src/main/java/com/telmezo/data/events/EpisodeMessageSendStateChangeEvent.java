/*
 * Immutable event tracking the sending of an episode message from in progress to sent or failed.
 * Only sendFailure stores an error, which isUnauthorizedError later inspects. Equality and hash
 * combine state and message but ignore the error.
 */
package com.telmezo.data.events;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.util.ObjectUtil;

import java.util.Objects;

public class EpisodeMessageSendStateChangeEvent {
    public enum State {
        SENDING,
        SEND_SUCCESS,
        SEND_FAILURE
    }

    private final EpisodeMessage _message;
    private final EpisodeMessageSendStateChangeEvent.State _state;
    private final Throwable _error;

    public EpisodeMessageSendStateChangeEvent(EpisodeMessage message, State state, Throwable error) {
        _message = message;
        _state = state;
        _error = error;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public EpisodeMessageSendStateChangeEvent.State getState() {
        return _state;
    }

    public boolean isUnauthorizedError() {
        // False when the error is null or is not an HttpError, because instanceof is false for
        // null. Only a failure built from an HttpError that reports itself unauthorized gives
        // true.
        return _error instanceof HttpError && ((HttpError)_error).isUnauthorizedError();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EpisodeMessageSendStateChangeEvent))
            return false;

        // Two sendFailure events for equal messages but different errors compare equal, because
        // the error is not checked.
        return ObjectUtil.safeEquals(_state, ((EpisodeMessageSendStateChangeEvent)object)._state) &&
               ObjectUtil.safeEquals(_message, ((EpisodeMessageSendStateChangeEvent)object)._message);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events share a hash.
        return Objects.hash(_state, _message);
    }

    public static EpisodeMessageSendStateChangeEvent sending(EpisodeMessage message) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SENDING, null);
    }

    public static EpisodeMessageSendStateChangeEvent sent(EpisodeMessage message) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SEND_SUCCESS, null);
    }

    public static EpisodeMessageSendStateChangeEvent sendFailure(EpisodeMessage message, Throwable error) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SEND_FAILURE, error);
    }
}
