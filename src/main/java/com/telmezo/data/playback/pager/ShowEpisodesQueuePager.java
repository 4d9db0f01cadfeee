package com.telmezo.data.playback.pager;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Pager for episodes queues originated from shows.
 */
public class ShowEpisodesQueuePager implements EpisodesQueuePager {

    private final EpisodeRepository _repository;
    private final ApiClient _api;
    private final Show _show;
    private String _prevPageUrl = null;
    private String _nextPageUrl = null;

    private List<Episode> _episodes;
    private Episode _episode;
    private List<Episode> _cachedPrevEpisodes;
    private List<Episode> _cachedNextEpisodes;

    /**
     * Constructor.
     */
    public ShowEpisodesQueuePager(
            ApiClient api,
            EpisodeRepository repository,
            Show show,
            Episode initialEpisode,
            List<Episode> episodes
    ) {
        this._repository = repository;
        this._show = show;
        // A null list becomes empty so _init can always read its size.
        this._episodes = episodes == null ? new ArrayList<Episode>() : episodes;
        this._episode = initialEpisode;
        this._api = api;

        this._init();
    }

    /**
     * Init the pager.
     */
    private void _init() {
        // If the initial episode is not within the list of episodes, use it as the only episode
        if (this._episode != null && this._episodes.indexOf(this._episode) == -1) {
            this._episodes = Collections.singletonList(this._episode);
        } else if (this._episode == null && this._episodes.size() > 0) {
            // With no initial episode, the first provided episode becomes the start.
            this._episode = this._episodes.get(0);
        }

        // Route params shared by both directions: 25 per page, plus the user's sorting when the
        // show has one.
        HashMap<String, String> baseRouteParams = ObjectUtil.mapStrings(
                "show_id", this._show.getShowId(),
                "limit", 25,
                "export", "episode_segments"
        );

        if (this._show.getUserEpisodesSorting() != null) {
            baseRouteParams.put("sorting", this._show.getUserEpisodesSorting());
        }

        // If some episode has been provided, we create the API routes to load
        // the next and previous pages relative to them. Otherwise, we load from the start.
        if (this._episodes.size() > 0) {
            // Next continues after the last provided episode and prev goes backward from the
            // first, so the provided episodes are not fetched again.
            this._nextPageUrl = this._api.route("show_episodes", ObjectUtil.merge(baseRouteParams, ObjectUtil.mapStrings("last_id", this._episodes.get(this._episodes.size() - 1).getEpisodeId())));
            this._prevPageUrl = this._api.route("show_episodes", ObjectUtil.merge(baseRouteParams, ObjectUtil.mapStrings("last_id", this._episodes.get(0).getEpisodeId(), "direction", "backward")));

            // Build the list of previous and next episodes, relative to the start episode
            // We do it now to avoid performing any API call for the previous/next page in case
            // no more episodes exists. Otherwise, we would perform a pointless API call for both
            // prev and next page, because we know the current start position.
            this._cachedNextEpisodes = new ArrayList<>(this._episodes.size());
            this._cachedPrevEpisodes = new ArrayList<>(this._episodes.size());

            // Episodes before the start episode go to the prev cache,
            // the start episode and the following ones go to the next cache
            boolean nextMode = false;

            // E.g. provided A, B, C, D starting at C: the prev cache becomes B, A and the next
            // cache becomes C, D. An episode without a show is tagged with this one.
            for (Episode item : this._episodes) {
                // Equality is checked only until the start episode is found; from then on every
                // item goes to the next cache.
                if (!nextMode && ObjectUtil.safeEquals(item, this._episode)) {
                    nextMode = true;
                }

                // Set episode show
                if (item.getShow() == null) {
                    item.setShow(this._show);
                    item.setShowId(this._show.getShowId());
                }

                // On the "prev" I need to insert the item as first item (because we're going backward)
                if (!nextMode) {
                    this._cachedPrevEpisodes.add(0, item);
                } else {
                    this._cachedNextEpisodes.add(item);
                }
            }

            // Empty arrays shall be stored as null
            this._cachedNextEpisodes = this._cachedNextEpisodes.size() > 0 ? this._cachedNextEpisodes : null;
            // nextPage and prevPage read null as "fetch from the API", so an empty cache never
            // emits an empty page.
            this._cachedPrevEpisodes = this._cachedPrevEpisodes.size() > 0 ? this._cachedPrevEpisodes : null;
        } else {
            this._nextPageUrl = this._api.route("show_episodes", baseRouteParams);
            // Without a known position nothing lies before the start, so there is no previous
            // page.
            this._prevPageUrl = null;

            this._cachedNextEpisodes = null;
            this._cachedPrevEpisodes = null;
        }
    }

    @Override
    public void reset(Episode initialEpisode) {
        this._episode = initialEpisode;
        // Provided episodes are dropped, so _init rebuilds from the initial episode alone, or
        // loads from the start if it is null.
        this._episodes = new ArrayList<>();

        this._init();
    }

    @Override
    public boolean hasPrevPage() {
        return this._prevPageUrl != null;
    }

    @Override
    public boolean hasNextPage() {
        return this._nextPageUrl != null;
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        if (!this.hasNextPage()) {
            return Observable.empty();
        }

        // Shall I do an API call?
        if (this._cachedNextEpisodes == null) {
            return this._repository.getEpisodesPager(this._nextPageUrl)
                    .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                        @Override
                        protected void _accept(ApiPager<Episode> data) {
                            // A null next URL ends forward paging.
                            _nextPageUrl = data.getNextUrl();
                        }
                    })
                    .map(new Function<ApiPager<Episode>, List<Episode>>() {
                        @Override
                        public List<Episode> apply(ApiPager<Episode> items) throws Exception {
                            // Copies the page before tagging each episode with this show.
                            List<Episode> episodes = new ArrayList<>();

                            episodes.addAll(items.getItems());

                            for (Episode episode : episodes) {
                                episode.setShow(_show);
                            }

                            return episodes;
                        }
                    })
                    ;
        } else {
            // The cache is served once, as a copy, then cleared so the next call goes through
            // _nextPageUrl.
            List<Episode> nextEpisodes = new ArrayList<>(this._cachedNextEpisodes);
            this._cachedNextEpisodes = null;

            return Observable.just(nextEpisodes);
        }
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        if (!this.hasPrevPage()) {
            return Observable.empty();
        }

        // Shall I do an API call?
        if (this._cachedPrevEpisodes == null) {
            return this._repository.getEpisodesPager(this._prevPageUrl)
                    .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                        @Override
                        protected void _accept(ApiPager<Episode> data) {
                            // On the backward route the next URL points further back; null ends
                            // backward paging.
                            _prevPageUrl = data.getNextUrl();
                        }
                    })
                    .map(new Function<ApiPager<Episode>, List<Episode>>() {
                        @Override
                        public List<Episode> apply(ApiPager<Episode> item) throws Exception {
                            for (Episode episode : item.getItems()) {
                                episode.setShow(_show);
                            }

                            return item.getItems();
                        }
                    })
                    ;
        } else {
            // The cache is served once, as a copy, then cleared so the next call goes through
            // _prevPageUrl.
            List<Episode> prevEpisodes = new ArrayList<>(this._cachedPrevEpisodes);
            this._cachedPrevEpisodes = null;

            return Observable.just(prevEpisodes);
        }
    }

    @Override
    public Show getContainer() {
        return this._show;
    }

    @Override
    public Episode getInitialEpisode() {
        return this._episode;
    }
}
