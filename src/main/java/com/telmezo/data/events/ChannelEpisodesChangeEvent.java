/*
 * Event naming a channel whose episodes changed. Equality and hash depend on the channel alone,
 * through a comparison that tolerates nulls, so events for equal channels behave as the same key
 * in sets and maps.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Channel;
import com.telmezo.data.util.ObjectUtil;

import java.util.Objects;

public class ChannelEpisodesChangeEvent {
    private Channel _channel;

    public Channel getChannel() {
        return _channel;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ChannelEpisodesChangeEvent))
            return false;

        return ObjectUtil.safeEquals(_channel, ((ChannelEpisodesChangeEvent)object)._channel);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_channel);
    }
}
