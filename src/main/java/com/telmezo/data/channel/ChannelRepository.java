package com.telmezo.data.channel;

import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.tables.ChannelEpisodes;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Channel episodes, read from the local channel_episodes table (joined with episodes_plays), which
 * the database must already hold. Callers choose the scheduler.
 */
public class ChannelRepository {
    private final ChannelEpisodes _episodes;

    public ChannelRepository(SQLiteDatabase db) {
        _episodes = new ChannelEpisodes(db);
    }

    /**
     * One page of the user's unplayed episodes of the channel: the first page for lastId 0, else
     * the page after that episode. The pager has no next URL; callers page with the last id.
     */
    public Observable<ApiPager<Episode>> getEpisodes(final int userId, final int channelId, final int lastId, final int limit, final boolean orderDesc) {
        return Observable.fromCallable(new Callable<ApiPager<Episode>>() {
            @Override
            public ApiPager<Episode> call() throws Exception {
                List<Episode> episodes = lastId == 0
                    ? _episodes.getEpisodes(userId, channelId, limit)
                    : _episodes.getEpisodesWithLastId(userId, channelId, lastId, limit, orderDesc);

                return new ApiPager<Episode>(episodes, null);
            }
        });
    }
}
