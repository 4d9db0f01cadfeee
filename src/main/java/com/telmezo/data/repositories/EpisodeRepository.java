/*
 * Builds GET requests to the API for episode pages, episode messages and chapters; each hands a
 * route, optional URL parameters and a parser to the shared ApiClient and subscribes on the io
 * scheduler. Both getEpisodeMessages overloads feed _getEpisodeMessages and differ only in whether
 * last_id is sent.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.parsers.EpisodeChapterJsonParser;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * Episodes and what hangs off them (messages, chapters), read from the API on the io scheduler.
 */
public class EpisodeRepository {
    private final ApiClient _client;

    public EpisodeRepository(ApiClient client) {
        _client = client;
    }

    /**
     * One page of episodes from a full URL: a `show_episodes` route or a previous page's next URL.
     */
    public Observable<ApiPager<Episode>> getEpisodesPager(String url) {
        // The whole URL goes to route() with no urlParams, so any paging parameters must already
        // be in it, as in a next URL taken from the previous page.
        return _client.request(new ApiClient.RequestBuilder<ApiPager<Episode>>()
                .get()
                .route(url)
                .parser(new ApiResponsePagerParser<Episode>(EpisodeJsonParser.DECODER)))
            .subscribeOn(RxSchedulers.io());
    }

    /**
     * The messages older than lastMessageId, newest first.
     */
    public Observable<ApiPager<EpisodeMessage>> getEpisodeMessages(Episode episode, int lastMessageId, int limit) {
        // Passing the oldest id of the page already shown asks for the next older page of at most
        // limit messages.
        return _getEpisodeMessages(ObjectUtil.mapStrings(
            "episode_id", episode.getEpisodeId(),
            "last_id", lastMessageId,
            "limit", limit
        ));
    }

    /**
     * The newest messages.
     */
    public Observable<ApiPager<EpisodeMessage>> getEpisodeMessages(Episode episode, int limit) {
        // Leaving out last_id is what asks for the newest page.
        return _getEpisodeMessages(ObjectUtil.mapStrings(
            "episode_id", episode.getEpisodeId(),
            "limit", limit
        ));
    }

    public Observable<List<EpisodeChapter>> getEpisodeChapters(Episode episode) {
        // Chapters come as a plain list rather than a pager; the list parser reads them from the
        // "chapters" key of the response.
        return _client.request(new ApiClient.RequestBuilder<List<EpisodeChapter>>()
                .get()
                .route("episode_chapters")
                .urlParams(ObjectUtil.mapStrings("episode_id", episode.getEpisodeId()))
                .parser(new ApiResponseListParser<EpisodeChapter>(EpisodeChapterJsonParser.PARSER, "chapters")))
            .subscribeOn(RxSchedulers.io());
    }

    private Observable<ApiPager<EpisodeMessage>> _getEpisodeMessages(HashMap<String, String> params) {
        // One shared request for both message overloads, so only params changes between them.
        return _client.request(new ApiClient.RequestBuilder<ApiPager<EpisodeMessage>>()
                .get()
                .route("episode_messages")
                .urlParams(params)
                .parser(new ApiResponsePagerParser<EpisodeMessage>(EpisodeMessageJsonParser.PARSER)))
            .subscribeOn(RxSchedulers.io());
    }
}
