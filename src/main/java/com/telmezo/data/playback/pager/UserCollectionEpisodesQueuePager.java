/*
 * Pages a user collection's episodes for the playback queue in both directions, 25 at a time,
 * using an episode's created-at value in the collection as the cursor. With an initial episode,
 * both cursors start at its created-at and backward paging is enabled. Without one, only forward
 * paging runs, starting from a null cursor. Each response moves its own direction's cursor to the
 * created-at of its last episode and updates that direction's flag. The first forward page also
 * gets the initial episode put in front.
 */
package com.telmezo.data.playback.pager;

import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.repositories.UserCollectionsRepository;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class UserCollectionEpisodesQueuePager implements EpisodesQueuePager {
    private final UserCollectionsRepository _repository;
    private final int _userId;
    private final UserCollection _collection;

    private boolean _hasNextPage;
    private boolean _hasPrevPage;
    private String _prevPageLastCreatedAt;
    private String _nextPageLastCreatedAt;
    private Episode _episode;
    /**
     * Set by reset when an initial episode is given, and cleared once the first forward page has
     * prepended it.
     */
    private boolean _includeInitialEpisode;

    public UserCollectionEpisodesQueuePager(UserCollectionsRepository collectionsRepository, UserCollection collection, Episode initialEpisode, int userId) {
        this._userId = userId;
        this._repository = collectionsRepository;
        this._collection = collection;

        this.reset(initialEpisode);
    }

    @Override
    public void reset(Episode initialEpisode) {
        this._includeInitialEpisode = initialEpisode != null;
        this._episode = initialEpisode;
        // Both cursors start at the same created-at. The two page methods differ only in the last
        // argument they pass to the repository: false for next and true for previous.
        this._nextPageLastCreatedAt = initialEpisode != null ? this._collection.getCreatedAtFromEpisode(initialEpisode) : null;
        this._prevPageLastCreatedAt = initialEpisode != null ? this._collection.getCreatedAtFromEpisode(initialEpisode) : null;
        this._hasNextPage = true;
        // Without an initial episode there is no position to page back from.
        this._hasPrevPage = initialEpisode != null;
    }

    @Override
    public Object getContainer() {
        return this._collection;
    }

    @Override
    public boolean hasPrevPage() {
        return this._hasPrevPage;
    }

    @Override
    public boolean hasNextPage() {
        return this._hasNextPage;
    }

    @Override
    public Episode getInitialEpisode() {
        return this._episode;
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        if (!this.hasNextPage()) {
            return Observable.empty();
        }

        return this._repository.getCollectionEpisodes(this._collection, this._userId, this._nextPageLastCreatedAt, 25, false)
                .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                    @Override
                    protected void _accept(ApiPager<Episode> data) {
                        List<Episode> episodes = data.getItems();

                        // A page of 25 means more may follow, and a shorter page stops further
                        // forward requests.
                        _hasNextPage = episodes.size() == 25;
                        _nextPageLastCreatedAt = episodes.size() > 0 ? _collection.getCreatedAtFromEpisode(episodes.get(episodes.size() - 1)) : _nextPageLastCreatedAt;
                    }
                })
                .map(new Function<ApiPager<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(ApiPager<Episode> item) throws Exception {
                        // If the collection paging starts with an initial episode,
                        // then we make sure it's the first episode
                        if (_includeInitialEpisode) {
                            // The flag is cleared before prepending, so only the first forward
                            // page gets the initial episode.
                            _includeInitialEpisode = false;
                            // The initial episode is inserted at index 0 of the list held by the
                            // response.
                            item.getItems().add(0, _episode);
                        }

                        return item.getItems();
                    }
                });
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        if (!this.hasPrevPage()) {
            return Observable.empty();
        }

        return this._repository.getCollectionEpisodes(this._collection, this._userId, this._prevPageLastCreatedAt, 25, true)
                .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                    @Override
                    protected void _accept(ApiPager<Episode> data) {
                        List<Episode> episodes = data.getItems();

                        // Same rule as forward paging: a backward page shorter than 25 ends
                        // backward requests.
                        _hasPrevPage = episodes.size() == 25;
                        // The last item of a backward page becomes the cursor for the next
                        // backward request, and an empty page keeps the old cursor.
                        _prevPageLastCreatedAt = episodes.size() > 0 ? _collection.getCreatedAtFromEpisode(episodes.get(episodes.size() - 1)) : _prevPageLastCreatedAt;
                    }
                })
                .map(new Function<ApiPager<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(ApiPager<Episode> item) throws Exception {
                        return item.getItems();
                    }
                });
    }
}
