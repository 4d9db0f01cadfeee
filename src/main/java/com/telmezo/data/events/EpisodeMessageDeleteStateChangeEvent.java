/*
 * Immutable event tracking the deletion of an episode message through three states (in progress,
 * succeeded, failed), with one factory for each. Equality and hash combine state and message.
 * Events for the same message in different states therefore differ, while repeated events with the
 * same state and message are equal. No error is carried, so a failure event only says that the
 * deletion failed.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.util.ObjectUtil;

import java.util.Objects;

public class EpisodeMessageDeleteStateChangeEvent {
    public enum State {
        DELETING,
        DELETE_SUCCESS,
        DELETE_FAILURE
    }

    private final EpisodeMessage _message;
    private final EpisodeMessageDeleteStateChangeEvent.State _state;

    public EpisodeMessageDeleteStateChangeEvent(EpisodeMessage message, State state) {
        _message = message;
        _state = state;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public EpisodeMessageDeleteStateChangeEvent.State getState() {
        return _state;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof  EpisodeMessageDeleteStateChangeEvent))
            return false;

        // Both fields are compared in a way that tolerates nulls, so two deleting events built
        // with null messages are equal.
        return ObjectUtil.safeEquals(_state, ((EpisodeMessageDeleteStateChangeEvent)object)._state) &&
                ObjectUtil.safeEquals(_message, ((EpisodeMessageDeleteStateChangeEvent)object)._message);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same two fields keeps the hash consistent with equals.
        return Objects.hash(_state, _message);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleting(EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETING);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleted(EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETE_SUCCESS);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleteFailure(EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETE_FAILURE);
    }
}
