package com.telmezo.data.offline.events;

import com.telmezo.data.models.Episode;

/**
 * An offline episode changed; its new state is the episode's offline status.
 */
public class OfflineEpisodeStateChange {
    private final Episode _episode;

    private OfflineEpisodeStateChange(Episode episode) {
        _episode = episode;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public static OfflineEpisodeStateChange create(Episode episode) {
        return new OfflineEpisodeStateChange(episode);
    }
}
