package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * The episodes of the user's collections (likes, plays history), read from the API on the io
 * scheduler.
 */
public class UserCollectionsRepository {
    private final ApiClient _client;

    public UserCollectionsRepository(ApiClient client) {
        _client = client;
    }

    /**
     * One page of the collection, paged by the time each episode entered it: the ones after
     * lastCreatedAt, or before it when backward. A null lastCreatedAt starts from the beginning.
     */
    public Observable<ApiPager<Episode>> getCollectionEpisodes(UserCollection collection, int userId, String lastCreatedAt, int limit, boolean backward) {
        HashMap<String, String> params = ObjectUtil.mapStrings(
            "user_id", userId,
            "limit", limit
        );

        if (lastCreatedAt != null) {
            params.put("last_created_at", lastCreatedAt);
        }

        if (backward) {
            params.put("direction", "backward");
        }

        return _client.request(new ApiClient.RequestBuilder<ApiPager<Episode>>()
                .get()
                .route(_getRoute(collection.getType()))
                .urlParams(params)
                .parser(new ApiResponsePagerParser<Episode>(EpisodeJsonParser.DECODER)))
            .subscribeOn(RxSchedulers.io());
    }

    private String _getRoute(UserCollection.Type type) {
        switch (type) {
            case LIKES:
                return "like_episodes_sync";
            case HISTORY:
                return "plays_episodes_sync";
            default:
                throw new IllegalArgumentException("No route for collection " + type);
        }
    }
}
