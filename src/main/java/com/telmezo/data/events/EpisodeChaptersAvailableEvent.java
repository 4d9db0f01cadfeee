/*
 * Immutable event delivering the chapter list for an episode. The constructor is private, so
 * create is the only way to build one. The list reference is stored and returned exactly as passed
 * in.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;

import java.util.List;

public class EpisodeChaptersAvailableEvent {
    private final Episode _episode;
    private final List<EpisodeChapter> _chapters;

    private EpisodeChaptersAvailableEvent(Episode episode, List<EpisodeChapter> chapters) {
        _episode = episode;
        _chapters = chapters;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public List<EpisodeChapter> getChapters() {
        return _chapters;
    }

    public static EpisodeChaptersAvailableEvent create(Episode episode, List<EpisodeChapter> chapters) {
        return new EpisodeChaptersAvailableEvent(episode, chapters);
    }
}
