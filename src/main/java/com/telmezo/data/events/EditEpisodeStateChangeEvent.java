/*
 * Immutable result of an episode edit, holding the episode, an EditState and an error. editSuccess
 * leaves the error null and editFailure records it. The error has no getter and plays no part in
 * equality.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

import java.util.Objects;

public class EditEpisodeStateChangeEvent {
    private final EditState _state;
    private final Episode _episode;
    private final Throwable _error;

    public EditEpisodeStateChangeEvent(Episode episode, EditState state, Throwable error) {
        _state = state;
        _episode = episode;
        _error = error;
    }

    public EditState getState() {
        return _state;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public static EditEpisodeStateChangeEvent editSuccess(Episode episode) {
        return new EditEpisodeStateChangeEvent(episode, EditState.EDIT_SUCCESS, null);
    }

    public static EditEpisodeStateChangeEvent editFailure(Episode episode, Throwable error) {
        return new EditEpisodeStateChangeEvent(episode, EditState.EDIT_FAILURE, error);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EditEpisodeStateChangeEvent))
            return false;

        EditEpisodeStateChangeEvent event = (EditEpisodeStateChangeEvent)object;

        // Compares state and episode only, so two editFailure events for equal episodes but
        // different errors are equal.
        return ObjectUtil.safeEquals(getState(), event.getState()) &&
               ObjectUtil.safeEquals(getEpisode(), event.getEpisode());
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(_state, _episode);
    }
}
