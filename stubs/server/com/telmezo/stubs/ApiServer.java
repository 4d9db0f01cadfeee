// Stands in for the app's API server (the routes of com.telmezo.data.api.ApiRouting the app calls), on a loopback port, state seeded from stubs/server/data.json.
package com.telmezo.stubs;

import com.sun.net.httpserver.HttpServer;
import com.telmezo.stubs.StubSupport.Answer;
import com.telmezo.stubs.StubSupport.Request;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static on purpose: the start launcher and the tests reach the one running replacement without
 * passing it around. Every answer is computed from the state below and the request.
 */
public final class ApiServer {
  private static final Pattern APP_DATA = Pattern.compile("/v2/store/applications/(\\d+)/data");
  private static final Pattern SHOW_EPISODES = Pattern.compile("/v2/shows/(\\d+)/episodes");
  private static final Pattern ME = Pattern.compile("/v2/me");
  private static final Pattern MESSAGES = Pattern.compile("/v2/episodes/(\\d+)/messages");
  private static final Pattern MESSAGE = Pattern.compile("/v2/episodes/(\\d+)/messages/(\\d+)");
  private static final Pattern REPORT = Pattern.compile("/v2/episodes/(\\d+)/messages/(\\d+)/report-abuse");
  private static final Pattern CHAPTERS = Pattern.compile("/v2/episodes/(\\d+)/chapters");
  private static final Pattern LIKE = Pattern.compile("/v2/users/(\\d+)/likes/(\\d+)");
  private static final Pattern LIKES_SYNC = Pattern.compile("/v2/sync/users/(\\d+)/likes");
  private static final Pattern BLOCK = Pattern.compile("/v2/users/(\\d+)/blocks/(\\d+)");
  private static final Pattern MEDIA = Pattern.compile("/media/[^/]+");
  private static final Pattern IMAGE = Pattern.compile("/images/[^/]+");

  private static HttpServer _server;
  private static String _baseUrl;

  private static boolean _appActive;
  private static JSONObject _application;
  private static JSONObject _show;
  private static Map<Integer, JSONObject> _users;
  private static Map<String, Integer> _tokens;
  private static String _accessToken;
  /**
   * Newest first, as show_episodes lists them.
   */
  private static List<JSONObject> _episodes;
  private static Map<Integer, JSONArray> _chapters;
  private static List<JSONObject> _messages;
  private static int _nextMessageId;
  /**
   * user id -> episode id -> liked_at.
   */
  private static Map<Integer, Map<Integer, String>> _likes;

  private static List<Report> _reports;
  private static List<Block> _blocks;
  private static List<JSONObject> _postedMessages;

  private ApiServer () {}

  /**
   * One report-abuse call as received.
   */
  public static final class Report {
    public final int episodeId;
    public final int messageId;
    public final int userId;

    Report (int episodeId, int messageId, int userId) {
      this.episodeId = episodeId;
      this.messageId = messageId;
      this.userId = userId;
    }

    @Override
    public String toString () {
      return "Report{episode " + episodeId + ", message " + messageId + ", by user " + userId + "}";
    }
  }

  /**
   * One block call as received.
   */
  public static final class Block {
    public final int userId;
    public final int blockedId;

    Block (int userId, int blockedId) {
      this.userId = userId;
      this.blockedId = blockedId;
    }

    @Override
    public String toString () {
      return "Block{user " + userId + " blocks " + blockedId + "}";
    }
  }

  /**
   * On a free loopback port.
   *
   * @return the base URL, "http://<loopback address>:<port>"
   */
  public static String start () {
    return start(0);
  }

  /**
   * Stops a running instance first. Seeds the state from the data file (so the app is expired
   * again until setAppActive(true)).
   */
  public static String start (int port) {
    stop();

    HttpServer server = StubSupport.startServer(port, new StubSupport.Responder() {
      @Override
      public Answer answer (Request request) throws JSONException {
        return _answer(request);
      }
    });

    synchronized (ApiServer.class) {
      _server = server;
      _baseUrl = StubSupport.baseUrl(server);
    }

    reset();

    return getBaseUrl();
  }

  /**
   * Not synchronized: HttpServer.stop waits for the dispatcher thread, which may be waiting for
   * the state lock.
   */
  public static void stop () {
    HttpServer server;

    synchronized (ApiServer.class) {
      server = _server;
      _server = null;
      _baseUrl = null;
    }

    if (server != null) {
      server.stop(0);
    }
  }

  /**
   * Back to the data file: seeded records, nothing recorded, app expired.
   */
  public static synchronized void reset () {
    if (_baseUrl == null) {
      throw new IllegalStateException("ApiServer is not started");
    }

    JSONObject data = StubSupport.loadData("api", _baseUrl);

    try {
      _application = data.getJSONObject("application");
      // Whatever the file says, only setAppActive lifts the expiry check.
      _appActive = false;
      _show = data.getJSONObject("show");

      _users = new LinkedHashMap<>();
      JSONArray users = data.getJSONArray("users");
      for (int i = 0; i < users.length(); i++) {
        _users.put(users.getJSONObject(i).getInt("user_id"), users.getJSONObject(i));
      }

      _tokens = new HashMap<>();
      JSONArray tokens = data.getJSONArray("tokens");
      for (int i = 0; i < tokens.length(); i++) {
        _tokens.put(tokens.getJSONObject(i).getString("access_token"), tokens.getJSONObject(i).getInt("user_id"));
      }
      _accessToken = tokens.getJSONObject(0).getString("access_token");

      _episodes = new ArrayList<>();
      _chapters = new HashMap<>();
      JSONArray episodes = data.getJSONArray("episodes");
      for (int i = 0; i < episodes.length(); i++) {
        JSONObject episode = episodes.getJSONObject(i);
        JSONArray chapters = (JSONArray) episode.remove("chapters");
        _chapters.put(episode.getInt("episode_id"), chapters != null ? chapters : new JSONArray());
        _episodes.add(episode);
      }
      // The file's order is not trusted: newest first by publication time (ISO UTC sorts as text).
      Collections.sort(_episodes, (a, b) -> b.optString("published_at").compareTo(a.optString("published_at")));

      _messages = new ArrayList<>();
      _nextMessageId = 1;
      JSONArray messages = data.getJSONArray("messages");
      for (int i = 0; i < messages.length(); i++) {
        JSONObject message = messages.getJSONObject(i);
        _messages.add(message);
        _nextMessageId = Math.max(_nextMessageId, message.getInt("message_id") + 1);
      }
    } catch (JSONException e) {
      throw new IllegalStateException("stubs/server/data.json lacks a field", e);
    }

    _likes = new HashMap<>();
    _reports = new ArrayList<>();
    _blocks = new ArrayList<>();
    _postedMessages = new ArrayList<>();
  }

  /**
   * The one switch of the expiry check (GUIDE decision 5): customapp_data says "expired" until a
   * test calls this with true.
   */
  public static synchronized void setAppActive (boolean active) {
    _appActive = active;
  }

  public static synchronized String getBaseUrl () {
    return _baseUrl;
  }

  /**
   * The access token of the seeded user (the first entry of "tokens" in the data file).
   */
  public static synchronized String getAccessToken () {
    return _accessToken;
  }

  public static synchronized List<Report> getReports () {
    return new ArrayList<>(_reports);
  }

  public static synchronized List<Block> getBlocks () {
    return new ArrayList<>(_blocks);
  }

  /**
   * The messages created by POST episode_messages, as answered, oldest first.
   */
  public static synchronized List<JSONObject> getPostedMessages () {
    List<JSONObject> messages = new ArrayList<>();

    try {
      for (JSONObject message : _postedMessages) {
        messages.add(new JSONObject(message.toString()));
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }

    return messages;
  }

  private static synchronized Answer _answer (Request request) throws JSONException {
    String path = request.path;
    String method = request.method;
    Matcher m;

    if ((m = APP_DATA.matcher(path)).matches()) {
      return "GET".equals(method) ? _appData(_id(m, 1)) : StubSupport.notAllowed(request);
    }
    if ((m = SHOW_EPISODES.matcher(path)).matches()) {
      return "GET".equals(method) ? _showEpisodes(request, _id(m, 1)) : StubSupport.notAllowed(request);
    }
    if (ME.matcher(path).matches()) {
      return "GET".equals(method) ? _me(request) : StubSupport.notAllowed(request);
    }
    if ((m = MESSAGES.matcher(path)).matches()) {
      if ("GET".equals(method)) return _messages(request, _id(m, 1));
      if ("POST".equals(method)) return _postMessage(request, _id(m, 1));
      return StubSupport.notAllowed(request);
    }
    if ((m = MESSAGE.matcher(path)).matches()) {
      return "DELETE".equals(method) ? _deleteMessage(request, _id(m, 1), _id(m, 2)) : StubSupport.notAllowed(request);
    }
    if ((m = REPORT.matcher(path)).matches()) {
      return "POST".equals(method) ? _reportMessage(request, _id(m, 1), _id(m, 2)) : StubSupport.notAllowed(request);
    }
    if ((m = CHAPTERS.matcher(path)).matches()) {
      return "GET".equals(method) ? _chapters(_id(m, 1)) : StubSupport.notAllowed(request);
    }
    if ((m = LIKE.matcher(path)).matches()) {
      if ("PUT".equals(method) || "DELETE".equals(method)) {
        return _like(request, _id(m, 1), _id(m, 2), "PUT".equals(method));
      }
      return StubSupport.notAllowed(request);
    }
    if ((m = LIKES_SYNC.matcher(path)).matches()) {
      return "GET".equals(method) ? _likedEpisodes(request, _id(m, 1)) : StubSupport.notAllowed(request);
    }
    if ((m = BLOCK.matcher(path)).matches()) {
      return "PUT".equals(method) ? _block(request, _id(m, 1), _id(m, 2)) : StubSupport.notAllowed(request);
    }
    if (MEDIA.matcher(path).matches()) {
      return "GET".equals(method) ? _media(path) : StubSupport.notAllowed(request);
    }
    if (IMAGE.matcher(path).matches()) {
      return "GET".equals(method) ? StubSupport.placeholderPng() : StubSupport.notAllowed(request);
    }

    return StubSupport.error(404, "No route " + method + " " + path);
  }

  private static Answer _appData (int appId) throws JSONException {
    if (appId != _application.getInt("application_id")) {
      return StubSupport.error(404, "Unknown application " + appId);
    }

    JSONObject application = _copy(_application).put("expired", !_appActive);

    return StubSupport.ok(new JSONObject().put("application", application).put("show", _copy(_show)));
  }

  /**
   * Newest first. last_id: the episodes after it; with direction=backward the ones before it,
   * nearest first, so the next page of a backward answer goes further back.
   */
  private static Answer _showEpisodes (Request request, int showId) throws JSONException {
    if (showId != _show.getInt("show_id")) {
      return StubSupport.error(404, "Unknown show " + showId);
    }

    Integer limit = _limit(request, 20);
    if (limit == null) {
      return StubSupport.error(400, "limit must be a positive number");
    }

    String lastId = request.query.get("last_id");
    boolean backward = "backward".equals(request.query.get("direction"));
    List<JSONObject> candidates;

    if (lastId == null) {
      // Nothing lies before the start of the list.
      candidates = backward ? new ArrayList<JSONObject>() : _episodes;
    } else {
      int index = _indexOfEpisode(_parseId(lastId));
      if (index < 0) {
        return StubSupport.error(404, "Unknown episode " + lastId);
      }

      if (backward) {
        candidates = new ArrayList<>(_episodes.subList(0, index));
        Collections.reverse(candidates);
      } else {
        candidates = _episodes.subList(index + 1, _episodes.size());
      }
    }

    Integer userId = _tokens.get(request.bearerToken);
    JSONArray items = new JSONArray();
    List<JSONObject> page = candidates.subList(0, Math.min(limit, candidates.size()));

    for (JSONObject episode : page) {
      items.put(_episodeJson(episode, userId));
    }

    String nextUrl = candidates.size() > page.size()
      ? _nextUrl(request, "last_id", Integer.toString(page.get(page.size() - 1).getInt("episode_id")))
      : null;

    return StubSupport.ok(_page(items, nextUrl));
  }

  private static Answer _me (Request request) throws JSONException {
    Integer userId = _tokens.get(request.bearerToken);
    if (userId == null) {
      return _unauthorized();
    }

    return StubSupport.ok(new JSONObject().put("user", _copy(_users.get(userId))));
  }

  /**
   * Newest first; last_id: the messages older than that id.
   */
  private static Answer _messages (Request request, int episodeId) throws JSONException {
    if (_indexOfEpisode(episodeId) < 0) {
      return StubSupport.error(404, "Unknown episode " + episodeId);
    }

    Integer limit = _limit(request, 30);
    if (limit == null) {
      return StubSupport.error(400, "limit must be a positive number");
    }

    String lastIdParam = request.query.get("last_id");
    int lastId = lastIdParam != null ? _parseId(lastIdParam) : Integer.MAX_VALUE;
    List<JSONObject> candidates = new ArrayList<>();

    for (JSONObject message : _messages) {
      if (message.getInt("episode_id") == episodeId && message.getInt("message_id") < lastId) {
        candidates.add(message);
      }
    }

    // Ids grow with time, so the highest id is the newest message.
    Collections.sort(candidates, (a, b) -> b.optInt("message_id") - a.optInt("message_id"));

    JSONArray items = new JSONArray();
    List<JSONObject> page = candidates.subList(0, Math.min(limit, candidates.size()));

    for (JSONObject message : page) {
      items.put(_messageJson(message));
    }

    String nextUrl = candidates.size() > page.size()
      ? _nextUrl(request, "last_id", Integer.toString(page.get(page.size() - 1).getInt("message_id")))
      : null;

    return StubSupport.ok(_page(items, nextUrl));
  }

  private static Answer _postMessage (Request request, int episodeId) throws JSONException {
    Integer userId = _tokens.get(request.bearerToken);
    if (userId == null) {
      return _unauthorized();
    }
    if (_indexOfEpisode(episodeId) < 0) {
      return StubSupport.error(404, "Unknown episode " + episodeId);
    }

    String text = request.form.get("text");
    if (text == null || text.isEmpty()) {
      return StubSupport.error(400, "text is required");
    }

    JSONObject message = new JSONObject()
      .put("message_id", _nextMessageId++)
      .put("episode_id", episodeId)
      .put("author_id", userId)
      .put("text", text)
      .put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());

    _messages.add(message);

    JSONObject answered = _messageJson(message);
    _postedMessages.add(answered);

    return StubSupport.ok(new JSONObject().put("message", _copy(answered)));
  }

  private static Answer _deleteMessage (Request request, int episodeId, int messageId) throws JSONException {
    if (_tokens.get(request.bearerToken) == null) {
      return _unauthorized();
    }

    JSONObject message = _findMessage(episodeId, messageId);
    if (message == null) {
      return StubSupport.error(404, "Unknown message " + messageId + " of episode " + episodeId);
    }

    _messages.remove(message);

    return StubSupport.ok(new JSONObject());
  }

  private static Answer _reportMessage (Request request, int episodeId, int messageId) {
    Integer userId = _tokens.get(request.bearerToken);
    if (userId == null) {
      return _unauthorized();
    }

    if (_findMessage(episodeId, messageId) == null) {
      return StubSupport.error(404, "Unknown message " + messageId + " of episode " + episodeId);
    }

    _reports.add(new Report(episodeId, messageId, userId));

    return StubSupport.ok(new JSONObject());
  }

  private static Answer _chapters (int episodeId) throws JSONException {
    if (_indexOfEpisode(episodeId) < 0) {
      return StubSupport.error(404, "Unknown episode " + episodeId);
    }

    return StubSupport.ok(new JSONObject().put("chapters", new JSONArray(_chapters.get(episodeId).toString())));
  }

  private static Answer _like (Request request, int userId, int episodeId, boolean liked) {
    Integer tokenUserId = _tokens.get(request.bearerToken);
    if (tokenUserId == null) {
      return _unauthorized();
    }
    if (tokenUserId != userId) {
      return StubSupport.error(403, "Likes of user " + userId + " belong to that user");
    }
    if (_indexOfEpisode(episodeId) < 0) {
      return StubSupport.error(404, "Unknown episode " + episodeId);
    }

    Map<Integer, String> likes = _likes.get(userId);
    if (likes == null) {
      likes = new HashMap<>();
      _likes.put(userId, likes);
    }

    if (liked) {
      // Liking twice keeps the first time. The likes are paged by their time, so no two of a
      // user's likes share one: a like within the second of the newest comes a second after it.
      if (!likes.containsKey(episodeId)) {
        Instant likedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (String time : likes.values()) {
          if (!likedAt.isAfter(Instant.parse(time))) {
            likedAt = Instant.parse(time).plusSeconds(1);
          }
        }
        likes.put(episodeId, likedAt.toString());
      }
    } else {
      likes.remove(episodeId);
    }

    return StubSupport.ok(new JSONObject());
  }

  /**
   * The user's liked episodes, newest like first. last_created_at: the ones liked before that
   * time; with direction=backward the ones liked after it, nearest first.
   */
  private static Answer _likedEpisodes (Request request, int userId) throws JSONException {
    Integer tokenUserId = _tokens.get(request.bearerToken);
    if (tokenUserId == null) {
      return _unauthorized();
    }
    if (tokenUserId != userId) {
      return StubSupport.error(403, "Likes of user " + userId + " belong to that user");
    }

    Integer limit = _limit(request, 20);
    if (limit == null) {
      return StubSupport.error(400, "limit must be a positive number");
    }

    String last = request.query.get("last_created_at");
    boolean backward = "backward".equals(request.query.get("direction"));
    Map<Integer, String> likes = _likes.containsKey(userId) ? _likes.get(userId) : Collections.<Integer, String>emptyMap();
    List<JSONObject> candidates = new ArrayList<>();

    for (JSONObject episode : _episodes) {
      String likedAt = likes.get(episode.getInt("episode_id"));
      if (likedAt == null) {
        continue;
      }
      // Nothing lies before the start of the list. ISO UTC times of one precision sort as text.
      if (last == null ? !backward : backward ? likedAt.compareTo(last) > 0 : likedAt.compareTo(last) < 0) {
        candidates.add(_episodeJson(episode, userId));
      }
    }

    Comparator<JSONObject> byLikeTime = Comparator.comparing(episode -> episode.optString("liked_at"));
    Collections.sort(candidates, backward ? byLikeTime : byLikeTime.reversed());

    JSONArray items = new JSONArray();
    List<JSONObject> page = candidates.subList(0, Math.min(limit, candidates.size()));

    for (JSONObject episode : page) {
      items.put(episode);
    }

    String nextUrl = candidates.size() > page.size()
      ? _nextUrl(request, "last_created_at", page.get(page.size() - 1).getString("liked_at"))
      : null;

    return StubSupport.ok(_page(items, nextUrl));
  }

  private static Answer _block (Request request, int userId, int blockedId) {
    Integer tokenUserId = _tokens.get(request.bearerToken);
    if (tokenUserId == null) {
      return _unauthorized();
    }
    if (tokenUserId != userId) {
      return StubSupport.error(403, "Blocks of user " + userId + " belong to that user");
    }
    if (!_users.containsKey(blockedId)) {
      return StubSupport.error(404, "Unknown user " + blockedId);
    }

    _blocks.add(new Block(userId, blockedId));

    return StubSupport.ok(new JSONObject());
  }

  /**
   * Only the audio the episodes point at exists.
   */
  private static Answer _media (String path) throws JSONException {
    String url = _baseUrl + path;

    for (JSONObject episode : _episodes) {
      JSONArray segments = episode.getJSONArray("segments");
      for (int i = 0; i < segments.length(); i++) {
        if (url.equals(segments.getJSONObject(i).optString("url"))) {
          return new Answer(200, "audio/mpeg", StubSupport.AUDIO);
        }
      }
    }

    return StubSupport.error(404, "No audio at " + path);
  }

  private static JSONObject _episodeJson (JSONObject episode, Integer userId) throws JSONException {
    JSONObject json = _copy(episode)
      .put("author", _copy(_users.get(episode.getInt("author_id"))))
      .put("show", _copy(_show));

    Map<Integer, String> likes = userId != null ? _likes.get(userId) : null;
    if (likes != null && likes.containsKey(episode.getInt("episode_id"))) {
      json.put("liked_at", likes.get(episode.getInt("episode_id")));
    }

    return json;
  }

  /**
   * The author's name and image come from the user record, so they follow it.
   */
  private static JSONObject _messageJson (JSONObject message) throws JSONException {
    JSONObject author = _users.get(message.getInt("author_id"));

    return _copy(message)
      .put("author_fullname", author.optString("fullname"))
      .put("author_image_original_url", author.optString("image_original_url"));
  }

  private static JSONObject _page (JSONArray items, String nextUrl) throws JSONException {
    return new JSONObject().put("items", items).put("next_url", nextUrl != null ? nextUrl : JSONObject.NULL);
  }

  /**
   * The same request (limit, direction, sorting...) continuing after the last item answered.
   */
  private static String _nextUrl (Request request, String cursor, String last) {
    Map<String, String> params = new LinkedHashMap<>(request.query);
    params.put(cursor, last);

    return StubSupport.buildUrl(_baseUrl, request.path, params);
  }

  private static JSONObject _findMessage (int episodeId, int messageId) {
    for (JSONObject message : _messages) {
      if (message.optInt("episode_id") == episodeId && message.optInt("message_id") == messageId) {
        return message;
      }
    }

    return null;
  }

  private static int _indexOfEpisode (int episodeId) {
    for (int i = 0; i < _episodes.size(); i++) {
      if (_episodes.get(i).optInt("episode_id") == episodeId) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Null when the request's limit is not a positive number.
   */
  private static Integer _limit (Request request, int fallback) {
    String limit = request.query.get("limit");

    try {
      int value = limit != null ? Integer.parseInt(limit) : fallback;
      return value > 0 ? value : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * An id too large for an int names nothing here: -1 finds no record.
   */
  private static int _parseId (String id) {
    try {
      return Integer.parseInt(id);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private static int _id (Matcher matcher, int group) {
    return _parseId(matcher.group(group));
  }

  private static JSONObject _copy (JSONObject o) throws JSONException {
    return new JSONObject(o.toString());
  }

  private static Answer _unauthorized () {
    return StubSupport.error(401, "A valid access token is needed");
  }
}
