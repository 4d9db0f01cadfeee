/*
 * Read-only view of a cast session: whether it is active, the episode currently playing and the
 * loaded episode list. The class declares no constructor or setters, and toString reports only the
 * active flag.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

import java.util.List;

public class CastSessionStateChangeEvent {
    private boolean _active;
    private Episode _current;
    private List<Episode> _episodes;

    public boolean isActive() {
        return _active;
    }

    public List<Episode> getLoadedEpisodes() {
        return _episodes;
    }

    public Episode getCurrentEpisode() {
        return _current;
    }

    @Override
    public String toString() {
        return "{ CastSessionStateChangeEvent active: " + _active + " }";
    }
}
