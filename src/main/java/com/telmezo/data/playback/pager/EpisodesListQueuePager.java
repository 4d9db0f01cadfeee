package com.telmezo.data.playback.pager;

import com.telmezo.data.models.Episode;

import io.reactivex.Observable;

import java.util.List;

/**
 * Generic list-based pager for episodes list. It wraps a single page with the provided
 * list of episodes.
 */
public class EpisodesListQueuePager implements EpisodesQueuePager {

    private List<Episode> _episodes;
    private int _current;
    private boolean _hasNext;
    private boolean _hasPrev;

    /**
     * Constructor.
     */
    public EpisodesListQueuePager(List<Episode> episodes) {
        // An empty list starts with no initial episode.
        this(episodes, episodes.size() > 0 ? episodes.get(0) : null);
    }

    /**
     * Constructor.
     */
    public EpisodesListQueuePager(List<Episode> episodes, Episode initialEpisode) {
        this._episodes = episodes;

        this.reset(initialEpisode);
    }

    @Override
    public void reset(Episode initialEpisode) {
        // The current index splits the list. prevPage returns the items before it, and nextPage
        // returns it and the rest. An episode that is not in the list starts at the top.
        this._current = initialEpisode != null ? Math.max(0, this._episodes.indexOf(initialEpisode)) : 0;
        this._hasNext = true;
        // With the start at index 0 there is nothing before it.
        this._hasPrev = this._current > 0;
    }

    @Override
    public Object getContainer() {
        return this._episodes.isEmpty() ? null : this._episodes.get(0);
    }

    @Override
    public boolean hasPrevPage() {
        return this._hasPrev;
    }

    @Override
    public boolean hasNextPage() {
        return this._hasNext;
    }

    @Override
    public Episode getInitialEpisode() {
        return this._episodes.isEmpty() ? null : this._episodes.get(this._current);
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        if (!this._hasPrev) {
            return Observable.empty();
        }

        this._hasPrev = false;
        // subList is a view backed by _episodes, so later changes to that list show through.
        return Observable.just(this._episodes.subList(0, this._current));
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        if (!this._hasNext) {
            return Observable.empty();
        }

        // Each direction emits its slice at most once, then reports no more pages until reset.
        this._hasNext = false;
        return Observable.just(this._episodes.subList(this._current, this._episodes.size()));
    }

}
