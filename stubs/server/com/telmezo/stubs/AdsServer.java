// Stands in for the ads server (the routes of com.telmezo.data.ads.AdsRouting, plus the tracking URLs of its ads), on a loopback port, seeded from the "ads" part of stubs/server/data.json.
package com.telmezo.stubs;

import com.sun.net.httpserver.HttpServer;
import com.telmezo.stubs.StubSupport.Answer;
import com.telmezo.stubs.StubSupport.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static like ApiServer: the launcher and the tests reach the one running stand-in directly.
 */
public final class AdsServer {
  private static HttpServer _server;
  private static String _baseUrl;

  private static JSONObject _config;
  private static JSONArray _ads;
  private static List<String> _trackingHits;
  private static List<Map<String, String>> _adRequests;

  private AdsServer () {}

  /**
   * On a free loopback port.
   *
   * @return the base URL, "http://<loopback address>:<port>"
   */
  public static String start () {
    return start(0);
  }

  /**
   * Stops a running instance first, then seeds from the data file.
   */
  public static String start (int port) {
    stop();

    HttpServer server = StubSupport.startServer(port, new StubSupport.Responder() {
      @Override
      public Answer answer (Request request) throws JSONException {
        return _answer(request);
      }
    });

    synchronized (AdsServer.class) {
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

    synchronized (AdsServer.class) {
      server = _server;
      _server = null;
      _baseUrl = null;
    }

    if (server != null) {
      server.stop(0);
    }
  }

  /**
   * Back to the data file, with no tracking hits and no ad requests.
   */
  public static synchronized void reset () {
    if (_baseUrl == null) {
      throw new IllegalStateException("AdsServer is not started");
    }

    try {
      JSONObject ads = StubSupport.loadData("ads", _baseUrl).getJSONObject("ads");
      _config = ads.getJSONObject("config");
      _ads = ads.getJSONArray("ads");
    } catch (JSONException e) {
      throw new IllegalStateException("stubs/server/data.json lacks the ads", e);
    }

    _trackingHits = new ArrayList<>();
    _adRequests = new ArrayList<>();
  }

  public static synchronized String getBaseUrl () {
    return _baseUrl;
  }

  /**
   * Every request received on /track/..., oldest first, as "METHOD /track/event".
   */
  public static synchronized List<String> getTrackingHits () {
    return new ArrayList<>(_trackingHits);
  }

  /**
   * The query of every audio ad request received, oldest first.
   */
  public static synchronized List<Map<String, String>> getAdRequests () {
    return new ArrayList<>(_adRequests);
  }

  private static synchronized Answer _answer (Request request) throws JSONException {
    String path = request.path;
    boolean get = "GET".equals(request.method);

    if ("/v2/config".equals(path)) {
      return get ? StubSupport.ok(new JSONObject().put("config", new JSONObject(_config.toString()))) : StubSupport.notAllowed(request);
    }
    if ("/v2/ads/listen".equals(path)) {
      if (!get) {
        return StubSupport.notAllowed(request);
      }
      _adRequests.add(new HashMap<>(request.query));
      return StubSupport.ok(new JSONObject().put("ads", new JSONArray(_ads.toString())));
    }
    if (path.matches("/track/[^/]+")) {
      // Recorded whatever the method, so a test can check the method each tracking entry asks for.
      _trackingHits.add(request.method + " " + path);
      return StubSupport.ok(new JSONObject());
    }
    if (path.matches("/media/[^/]+")) {
      return get ? _media(path) : StubSupport.notAllowed(request);
    }
    if (path.matches("/images/[^/]+")) {
      return get ? StubSupport.placeholderPng() : StubSupport.notAllowed(request);
    }

    return StubSupport.error(404, "No route " + request.method + " " + path);
  }

  /**
   * Only the audio the ads point at exists.
   */
  private static Answer _media (String path) throws JSONException {
    String url = _baseUrl + path;

    for (int i = 0; i < _ads.length(); i++) {
      JSONArray audio = _ads.getJSONObject(i).getJSONArray("audio");
      for (int j = 0; j < audio.length(); j++) {
        if (url.equals(audio.getJSONObject(j).optString("url"))) {
          return new Answer(200, "audio/mpeg", StubSupport.AUDIO);
        }
      }
    }

    return StubSupport.error(404, "No audio at " + path);
  }
}
