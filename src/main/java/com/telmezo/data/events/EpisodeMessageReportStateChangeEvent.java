/*
 * Immutable event following the report of an episode message from in progress to succeeded or
 * failed, with one factory for each state. Equality and hash combine state and message. A
 * reporting event and a reported event for the same message therefore differ, while two reported
 * events for equal messages are equal. No cause is stored, so a failure event only marks that the
 * report failed.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.util.ObjectUtil;

import java.util.Objects;

public class EpisodeMessageReportStateChangeEvent {
    public enum State {
        REPORTING,
        REPORT_SUCCESS,
        REPORT_FAILURE
    }

    private final EpisodeMessage _message;
    private final EpisodeMessageReportStateChangeEvent.State _state;

    public EpisodeMessageReportStateChangeEvent(EpisodeMessage message, State state) {
        _message = message;
        _state = state;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public EpisodeMessageReportStateChangeEvent.State getState() {
        return _state;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EpisodeMessageReportStateChangeEvent))
            return false;

        // The null-tolerant comparison treats two events that have the same state and null
        // messages as equal.
        return ObjectUtil.safeEquals(_state, ((EpisodeMessageReportStateChangeEvent)object)._state) &&
                ObjectUtil.safeEquals(_message, ((EpisodeMessageReportStateChangeEvent)object)._message);
    }

    @Override
    public int hashCode() {
        // Hashes the same state and message pair that equals uses, so equal events get equal
        // hashes.
        return Objects.hash(_state, _message);
    }

    public static EpisodeMessageReportStateChangeEvent reporting(EpisodeMessage message) {
        return new EpisodeMessageReportStateChangeEvent(message, State.REPORTING);
    }

    public static EpisodeMessageReportStateChangeEvent reported(EpisodeMessage message) {
        return new EpisodeMessageReportStateChangeEvent(message, State.REPORT_SUCCESS);
    }

    public static EpisodeMessageReportStateChangeEvent reportFailure(EpisodeMessage message) {
        return new EpisodeMessageReportStateChangeEvent(message, State.REPORT_FAILURE);
    }
}
