package com.telmezo.data.http;

import com.telmezo.data.models.ApiError;
import com.telmezo.data.util.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs HTTP requests as cold Observables: nothing is sent until subscription, and the call runs
 * synchronously on the subscribing thread (callers choose it with subscribeOn). Disposing
 * cancels the call.
 */
public class HttpClient {
  private static final Logger LOGGER = LoggerFactory.getLogger(HttpClient.class);
  private final OkHttpClient _client;
  private final HttpRouting _routing;
  private final String _userAgent;

  public HttpClient (OkHttpClient client, HttpRouting routing, String userAgent) {
    _client = client;
    _routing = routing;
    _userAgent = userAgent;
  }

  /**
   * Emits the parsed body then completes; without a parser (or with a null result) it only
   * completes. An HTTP error status gives an HttpError, network failures their IOException.
   */
  public <T> Observable<T> request (final RequestBuilder<T> builder) {
    return Observable.create(new ObservableOnSubscribe<T>() {
      @Override
      public void subscribe (ObservableEmitter<T> emitter) {
        try {
          _execute(builder, emitter);
        } catch (Exception e) {
          // tryOnError: a disposed subscriber (e.g. the cancelled call's IOException) is not
          // reported as an undeliverable error.
          emitter.tryOnError(e);
        }
      }
    });
  }

  private <T> void _execute (RequestBuilder<T> builder, ObservableEmitter<T> emitter) throws IOException, JSONException, HttpError {
    final Call call = _client.newCall(_buildRequest(builder));

    emitter.setCancellable(new Cancellable() {
      @Override
      public void cancel () {
        call.cancel();
      }
    });

    Response response = call.execute();

    try {
      ResponseBody responseBody = response.body();
      String body = responseBody != null ? responseBody.string() : "";

      LOGGER.debug(String.format("HTTP %s %s -> %d", response.request().method(), response.request().url(), response.code()));

      if (response.code() >= 400) {
        HttpError error = new HttpError(response.code(), _parseError(builder._errorParser, body));

        if (builder._hook != null) {
          builder._hook.onHttpError(error);
        }

        throw error;
      }

      if (builder._parser != null) {
        T result = builder._parser.parse(body);

        // RxJava 2 allows no null items, so a null result just completes.
        if (result != null) {
          emitter.onNext(result);
        }
      }

      emitter.onComplete();
    } finally {
      response.close();
    }
  }

  /**
   * The error of a response whose body cannot be read as one is null; the status code still
   * tells what happened.
   */
  private ApiError _parseError (HttpErrorParser parser, String body) {
    if (parser == null) {
      return null;
    }

    try {
      return parser.parse(body);
    } catch (JSONException e) {
      LOGGER.warn("Unable to parse HTTP error body: " + e.getMessage());

      return null;
    }
  }

  private Request _buildRequest (RequestBuilder<?> builder) {
    String method = builder._method != null ? builder._method : "GET";
    // The routing and UrlUtil both consume the params they get, so each gets its own copy.
    String url = _routing.route(builder._route, _copy(builder._urlParams));

    // Routes unknown to the routing are full URLs (next-page URLs, ad tracking URLs).
    if (url == null) {
      url = UrlUtil.buildUrl(builder._route, _copy(builder._urlParams));
    }

    if (url == null) {
      throw new IllegalArgumentException("Unknown route: " + builder._route);
    }

    Request.Builder request = new Request.Builder().url(url);

    if (_userAgent != null) {
      request.header("User-Agent", _userAgent);
    }

    RequestBody body = null;

    if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
      FormBody.Builder form = new FormBody.Builder();

      if (builder._bodyParams != null) {
        for (Map.Entry<String, String> param : builder._bodyParams.entrySet()) {
          // Form bodies cannot carry null; a null value leaves its field out.
          if (param.getValue() != null) {
            form.add(param.getKey(), param.getValue());
          }
        }
      }

      body = form.build();
    }

    request.method(method, body);

    if (builder._hook != null) {
      builder._hook.onPreExecute(request);
    }

    return request.build();
  }

  private static Map<String, String> _copy (Map<String, String> params) {
    return params != null ? new HashMap<>(params) : new HashMap<String, String>();
  }

  /**
   * Unset fields stay null: the method defaults to GET, and without a parser the request only
   * completes.
   */
  public static class RequestBuilder<T> {
    private String _method;
    private String _route;
    private Map<String, String> _urlParams;
    private Map<String, String> _bodyParams;
    private HttpResponseParser<T> _parser;
    private HttpErrorParser _errorParser;
    private HttpRequestHook _hook;

    /**
     * @param method "GET", "POST", "PUT" or "DELETE"
     */
    public RequestBuilder<T> method (String method) {
      _method = method;
      return this;
    }

    /**
     * @param route A routing identifier, or a full URL
     */
    public RequestBuilder<T> route (String route) {
      _route = route;
      return this;
    }

    /**
     * Placeholder values and query params. The map is copied when the request runs.
     */
    public RequestBuilder<T> urlParams (Map<String, String> urlParams) {
      _urlParams = urlParams;
      return this;
    }

    /**
     * Form fields of POST and PUT requests.
     */
    public RequestBuilder<T> bodyParams (Map<String, String> bodyParams) {
      _bodyParams = bodyParams;
      return this;
    }

    public RequestBuilder<T> parser (HttpResponseParser<T> parser) {
      _parser = parser;
      return this;
    }

    public RequestBuilder<T> errorParser (HttpErrorParser errorParser) {
      _errorParser = errorParser;
      return this;
    }

    /**
     * Ignored: ApiClient, the only caller, has no way to set a consumer, so it always passes null.
     */
    public RequestBuilder<T> uploadProgress (Consumer<HttpUploadProgress> uploadProgress) {
      return this;
    }

    public RequestBuilder<T> hook (HttpRequestHook hook) {
      _hook = hook;
      return this;
    }
  }
}
