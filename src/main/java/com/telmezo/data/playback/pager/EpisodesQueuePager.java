package com.telmezo.data.playback.pager;

import com.telmezo.data.models.Episode;

import io.reactivex.Observable;

import java.util.List;

/**
 * Source of the episodes of a playback queue, read page by page in both directions from an
 * initial episode. A direction without a page returns Observable.empty(). Previous pages list the
 * nearest episode first, since they are read going backward.
 */
public interface EpisodesQueuePager {

    /**
     * Start again from an episode (null: from the start).
     */
    void reset(Episode initialEpisode);

    /**
     * What the episodes come from (an Episode, Show, UserCollection or Channel), kept to restore
     * the queue later.
     */
    Object getContainer();

    boolean hasPrevPage();

    boolean hasNextPage();

    /**
     * Episode the queue starts on; null to start on the first one.
     */
    Episode getInitialEpisode();

    /**
     * The first forward page starts with the initial episode, when there is one.
     */
    Observable<List<Episode>> nextPage();

    Observable<List<Episode>> prevPage();
}
