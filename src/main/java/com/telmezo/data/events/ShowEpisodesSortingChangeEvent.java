package com.telmezo.data.events;

import com.telmezo.data.models.Show;

/**
 * The user picked another episode order for a show (Show.getUserEpisodesSorting).
 */
public class ShowEpisodesSortingChangeEvent {
    private final Show _show;

    private ShowEpisodesSortingChangeEvent(Show show) {
        _show = show;
    }

    public Show getShow() {
        return _show;
    }

    public static ShowEpisodesSortingChangeEvent create(Show show) {
        return new ShowEpisodesSortingChangeEvent(show);
    }
}
