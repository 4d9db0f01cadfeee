/*
 * Event reporting that a list of channels was added, updated or removed, with the list and the
 * State exposed through getters.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Channel;

import java.util.List;

public class ChannelStateChangeEvent {
    public enum State {
        ADDED,
        UPDATED,
        REMOVED
    }

    private List<Channel> _channels;
    private State _state;

    public List<Channel> getChannels() {
        return _channels;
    }

    public State getState() {
        return _state;
    }
}
