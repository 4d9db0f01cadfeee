/*
 * Resolves API route identifiers to paths under the base URL given at construction, and returns
 * null for identifiers it does not know. The table is static and filled once when the class loads,
 * so every instance shares it and only the base URL differs. Segments written as :name: stay in
 * the template and are passed with params to UrlUtil.buildUrl.
 */
package com.telmezo.data.api;

import com.telmezo.data.http.HttpRouting;
import com.telmezo.data.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class ApiRouting implements HttpRouting {
  /**
   * Keyed by identifier; adding a route means adding a put in the static block, and a repeated key
   * would replace the earlier path.
   */
  private static final Map<String, String> ROUTES = new HashMap<>();

  static {
    // me
    ROUTES.put("me", "/v2/me");

    // user
    ROUTES.put("user", "/v2/users/:user_id:");

    // user followings / followers
    ROUTES.put("user_followings", "/v2/users/:user_id:/followings");
    // Both user relation lists use the same :user_id: placeholder and differ only in the trailing
    // segment.
    ROUTES.put("user_followers", "/v2/users/:user_id:/followers");

    // user shows
    ROUTES.put("user_shows", "/v2/users/:user_id:/shows");

    // user favorites
    ROUTES.put("user_favorites", "/v2/users/:user_id:/favorites");

    // user episodes
    ROUTES.put("user_episodes", "/v2/users/:user_id:/episodes");

    // user facebook
    ROUTES.put("user_facebook", "/v2/users/:user_id:/facebook");

    // user twitter
    ROUTES.put("user_twitter", "/v2/users/:user_id:/twitter");

    // user youtube
    ROUTES.put("user_youtube", "/v2/users/:user_id:/youtube");

    // user facebook pages
    ROUTES.put("user_facebook_pages", "/v2/users/:user_id:/facebook/pages");

    // user follow
    ROUTES.put("user_follow", "/v2/users/:follower_id:/followings/:followed_id:");

    // user add image
    ROUTES.put("user_images", "/v2/users/:user_id:/images");

    // show
    ROUTES.put("shows", "/v2/shows");
    // The singular "show" takes :show_id:, while the plural "shows" above has no placeholder.
    ROUTES.put("show", "/v2/shows/:show_id:");

    // show episodes
    ROUTES.put("show_episodes", "/v2/shows/:show_id:/episodes");

    // show categories
    ROUTES.put("show_categories", "/v2/show-categories");

    // episode
    ROUTES.put("episode", "/v2/episodes/:episode_id:");

    // episode by permalink
    ROUTES.put("episode_permalink", "/v2/episodes/:user_permalink:/:episode_permalink:");

    // episode drafts
    ROUTES.put("episode_drafts", "/v2/episodes/drafts");

    // favorite shows
    ROUTES.put("favorite_shows_sync", "/v2/sync/users/:user_id:/favorites");
    // Each sync route sits under /v2/sync and takes only :user_id:, while the single-item route
    // beside it adds the item id; favorites, bookmarks, likes and plays all follow this pattern.
    ROUTES.put("favorite_show", "/v2/users/:user_id:/favorites/:show_id:");

    // bookmark episodes
    ROUTES.put("bookmark_episodes_sync", "/v2/sync/users/:user_id:/bookmarks");
    ROUTES.put("bookmark_episode", "/v2/users/:user_id:/bookmarks/:episode_id:");

    // like episodes
    ROUTES.put("like_episodes_sync", "/v2/sync/users/:user_id:/likes");
    ROUTES.put("like_episode", "/v2/users/:user_id:/likes/:episode_id:");

    // plays episodes
    ROUTES.put("plays_episodes_sync", "/v2/sync/users/:user_id:/plays");
    ROUTES.put("plays_episode", "/v2/users/:user_id:/plays/:episode_id:");

    // episode likes
    ROUTES.put("episode_likes", "/v2/episodes/:episode_id:/likes");

    // episode messages
    ROUTES.put("episode_messages", "/v2/episodes/:episode_id:/messages");
    // Message routes nest two placeholders, :episode_id: and then :message_id:.
    ROUTES.put("episode_message", "/v2/episodes/:episode_id:/messages/:message_id:");
    ROUTES.put("report_episode_message", "/v2/episodes/:episode_id:/messages/:message_id:/report-abuse");

    // episode chapters
    ROUTES.put("episode_chapters", "/v2/episodes/:episode_id:/chapters");

    // blocked users
    ROUTES.put("blocked_user", "/v2/users/:user_id:/blocks/:blocked_id:");
    ROUTES.put("blocked_users", "/v2/users/:user_id:/blocks");

    // oauth authorize
    ROUTES.put("oauth_token", "/oauth2/token");
    // The SSO redirect stays under /v2, unlike oauth_token, which sits at /oauth2/token outside
    // the /v2 prefix.
    ROUTES.put("oauth_redirect", "/v2/auth/sso");

    // deeplink
    ROUTES.put("deeplink", "/v2/deeplink");

    // search
    ROUTES.put("search", "/v2/search");

    // channels
    ROUTES.put("channels_sync", "/v2/sync/channels");
    // channels_sync has no placeholder, so unlike the other sync routes it is not scoped to a
    // user.
    ROUTES.put("channel_episodes", "/v2/channels/:channel_id:/items");

    // statistics
    ROUTES.put("statistics_plays", "/v2/statistics/plays");
    ROUTES.put("statistics_stops", "/v2/statistics/stops");

    // user statistics
    ROUTES.put("user_statistics_overall", "/v2/users/:user_id:/statistics");

    // explore
    ROUTES.put("explore_lists", "/v2/explore/lists");
    // The list and list-items routes share :list_id:, while the plain explore_lists route takes
    // none.
    ROUTES.put("explore_list", "/v2/explore/lists/:list_id:");
    ROUTES.put("explore_list_items", "/v2/explore/lists/:list_id:/items");

    // newsfeed
    ROUTES.put("newsfeed", "/v2/users/:user_id:/newsfeed");

    // notifications
    ROUTES.put("notifications_sync", "/v2/sync/users/:user_id:/notifications");
    ROUTES.put("notifications_mark_read", "/v2/users/:user_id:/notifications/read");

    // push notifications
    ROUTES.put("push_notifications_sync", "/v2/sync/users/:user_id:/push-notifications");

    // recording config
    ROUTES.put("recording_config", "/v2/me/recording/config");

    // custom app
    ROUTES.put("customapp_data", "/v2/store/applications/:app_id:/data");
  }

  private final String _baseUrl;

  public ApiRouting (String baseUrl) {
    _baseUrl = baseUrl;
  }

  @Override
  public String route (String identifier, Map<String, String> params) {
    // The containsKey check makes an unknown identifier return null before any URL is built.
    if (!ROUTES.containsKey(identifier)) {
      return null;
    }

    return UrlUtil.buildUrl(_baseUrl + ROUTES.get(identifier), params);
  }
}
