/*
 * Pages a channel's episodes for the playback queue in pages of 25, forward only, starting from
 * the latest. Each nextPage request passes the id of the last episode seen. The response updates
 * that cursor and the has-next flag as it passes through, and is then unwrapped to a plain list.
 */
package com.telmezo.data.playback.pager;

import com.telmezo.data.channel.ChannelRepository;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class ChannelEpisodesQueuePager implements EpisodesQueuePager {

    private final ChannelRepository _repository;
    private final Channel _channel;
    private final int _userId;

    // Last ID of the previous page
    private int _lastId;
    /**
     * Stays true until a page comes back with fewer than 25 episodes.
     */
    private boolean _hasNextPage;

    public ChannelEpisodesQueuePager(ChannelRepository repository, Channel channel, int userId) {
        this._repository = repository;
        this._channel = channel;
        this._userId = userId;

        this.reset(null);
    }

    @Override
    public void reset(Episode initialEpisode) {
        this._hasNextPage = true;

        // The initial episode is ignored: paging always starts from the latest episodes
        this._lastId = 0;
    }

    @Override
    public Object getContainer() {
        return this._channel;
    }

    @Override
    public boolean hasPrevPage() {
        return false;
    }

    @Override
    public boolean hasNextPage() {
        return this._hasNextPage;
    }

    @Override
    public Episode getInitialEpisode() {
        return null;
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        if (!this.hasNextPage()) {
            return Observable.empty();
        }

        // The cursor is read when the request is built but moves only when a page arrives, so two
        // calls made before a response both ask for the same page.
        return this._repository.getEpisodes(
                this._userId,
                this._channel.getChannelId(),
                this._lastId,
                25,
                false
        )
                .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                    @Override
                    protected void _accept(ApiPager<Episode> data) {
                        List<Episode> episodes = data.getItems();

                        // A full page of 25 means more may follow, while a page of 12 ends paging.
                        // A last page of exactly 25 costs one more request, which returns nothing
                        // and then clears the flag.
                        _hasNextPage = episodes.size() == 25;
                        // An empty page keeps the previous cursor.
                        _lastId = episodes.size() > 0 ? episodes.get(episodes.size() - 1).getEpisodeId() : _lastId;
                    }
                })
                .map(new Function<ApiPager<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(ApiPager<Episode> item) throws Exception {
                        return item.getItems();
                    }
                })
                ;
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        return Observable.empty();
    }
}
