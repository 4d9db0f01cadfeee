// Shared plumbing of the stand-ins for the API server and the ads server (ApiServer, AdsServer): loopback HTTP, data file, answers.
package com.telmezo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class StubSupport {
  static final String JSON = "application/json; charset=utf-8";

  /**
   * A few bytes are enough: nothing here decodes audio (Robolectric's MediaPlayer shadow stands in
   * for the device).
   */
  static final byte[] AUDIO = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0};

  private StubSupport () {}

  /**
   * What a server needs from one request, read before its state lock is taken.
   */
  static final class Request {
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form;
    final String bearerToken;

    Request (String method, String path, Map<String, String> query, Map<String, String> form, String bearerToken) {
      this.method = method;
      this.path = path;
      this.query = query;
      this.form = form;
      this.bearerToken = bearerToken;
    }
  }

  static final class Answer {
    final int status;
    final String contentType;
    final byte[] body;

    Answer (int status, String contentType, byte[] body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }
  }

  interface Responder {
    Answer answer (Request request) throws JSONException;
  }

  static Answer json (int status, JSONObject body) {
    return new Answer(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
  }

  static Answer ok (JSONObject body) {
    return json(200, body);
  }

  /**
   * The API's error body, for any 4xx/5xx.
   */
  static Answer error (int status, String message) {
    try {
      return json(status, new JSONObject().put("error", new JSONObject().put("code", status).put("message", message)));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  static Answer notAllowed (Request request) {
    return error(405, request.method + " is not answered on " + request.path);
  }

  static Answer placeholderPng () {
    return new Answer(200, "image/png", resourceBytes("/placeholder.png"));
  }

  /**
   * The data file with every "${name}" placeholder turned into the base URL of the server reading
   * it, so the URLs in the answers point at the port bound by this run.
   */
  static JSONObject loadData (String placeholder, String baseUrl) {
    String text = new String(resourceBytes("/data.json"), StandardCharsets.UTF_8);

    try {
      return new JSONObject(text.replace("${" + placeholder + "}", baseUrl));
    } catch (JSONException e) {
      throw new IllegalStateException("stubs/server/data.json is not valid JSON", e);
    }
  }

  /**
   * Loopback only, on the dispatcher thread: requests are answered one at a time.
   */
  static HttpServer startServer (int port, Responder responder) {
    try {
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", new Handler(responder));
      server.setExecutor(null);
      server.start();

      return server;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  static String baseUrl (HttpServer server) {
    InetSocketAddress address = server.getAddress();
    InetAddress ip = address.getAddress();
    String host = ip instanceof Inet6Address ? "[" + ip.getHostAddress() + "]" : ip.getHostAddress();

    return "http://" + host + ":" + address.getPort();
  }

  static Map<String, String> parseParams (String raw) {
    Map<String, String> params = new LinkedHashMap<>();

    if (raw == null || raw.isEmpty()) {
      return params;
    }

    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.put(_decode(key), _decode(value));
    }

    return params;
  }

  static String buildUrl (String baseUrl, String path, Map<String, String> params) {
    StringBuilder url = new StringBuilder(baseUrl).append(path);
    char separator = '?';

    for (Map.Entry<String, String> param : params.entrySet()) {
      url.append(separator).append(_encode(param.getKey())).append('=').append(_encode(param.getValue()));
      separator = '&';
    }

    return url.toString();
  }

  private static byte[] resourceBytes (String name) {
    try (InputStream in = StubSupport.class.getResourceAsStream(name)) {
      if (in == null) {
        throw new IllegalStateException(name + " is not on the test class path (stubs/server)");
      }

      return _readAll(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static byte[] _readAll (InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;

    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }

    return out.toByteArray();
  }

  private static String _decode (String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String _encode (String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static final class Handler implements HttpHandler {
    private final Responder _responder;

    Handler (Responder responder) {
      _responder = responder;
    }

    @Override
    public void handle (HttpExchange exchange) throws IOException {
      try {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Request request = new Request(
          exchange.getRequestMethod(),
          exchange.getRequestURI().getPath(),
          parseParams(exchange.getRequestURI().getRawQuery()),
          parseParams(new String(_readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)),
          authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null
        );

        Answer answer;
        try {
          answer = _responder.answer(request);
        } catch (Exception e) {
          answer = error(500, String.valueOf(e));
        }

        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);

        try (OutputStream out = exchange.getResponseBody()) {
          out.write(answer.body);
        }
      } finally {
        exchange.close();
      }
    }
  }
}
