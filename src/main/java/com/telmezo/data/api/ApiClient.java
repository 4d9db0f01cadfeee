/*
 * Sends requests to the app's API: request copies an ApiClient.RequestBuilder into an HttpClient
 * request, which routes through this client's ApiRouting. It attaches four hooks that add headers
 * before the request runs and react to HTTP errors. The client-wide token set by setApiToken is
 * used by every later request unless a builder supplies its own through auth. On an
 * unauthenticated error that used the current token, an AUTH_INVALIDATION event is published on
 * the EventBus.
 */
package com.telmezo.data.api;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.http.HttpRequestCompositeHook;
import com.telmezo.data.http.HttpRequestHook;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.parsers.ApiErrorJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiClient {
  private static Logger LOGGER = LoggerFactory.getLogger(ApiClient.class);
  private final ApiRouting _routing;
  private final HttpClient _http;
  private final EventBus _bus;
  private final String _apiAppId;
  private final LocaleService _locale;
  /**
   * This is the only mutable field; request reads it when called, and the OAuth hook reads it
   * again when an error arrives.
   */
  private ApiToken _apiToken;

  public ApiClient (OkHttpClient httpClient, String baseUrl, String userAgent, String appId, LocaleService locale, EventBus bus) {
    _routing = new ApiRouting(baseUrl);
    _http = new HttpClient(httpClient, _routing, userAgent);
    _bus = bus;
    _apiAppId = appId;
    _locale = locale;
  }

  public void setApiToken (ApiToken apiToken) {
    _apiToken = apiToken;
  }

  /**
   * Builds a URL without making a request, and returns null for an unknown identifier.
   */
  public String route (String identifier, Map<String, String> params) {
    return _routing.route(identifier, params);
  }

  /**
   * Make an API request
   *
   * @param builder Builder
   * @return Observable<T>
   */
  public <T> Observable<T> request (RequestBuilder<T> builder) {
    return _http.request(new HttpClient.RequestBuilder<T>()
      .method(builder._method)
      .route(builder._route)
      .urlParams(builder._urlParams)
      .bodyParams(builder._bodyParams)
      .parser(builder._parser)
      .errorParser(
        builder._errorParser != null
          ? builder._errorParser
          : ApiErrorJsonParser.PARSER
      )
      .uploadProgress(builder._uploadProgress)
      .hook(new HttpRequestCompositeHook(
        new ApiBackgroundCallHook(builder._background),
        new ApiAppIdHook(_apiAppId),
        new ApiCultureHook(_locale.getCulture()),
        new ApiOAuthHook(
          builder._token != null
            ? builder._token
            : _apiToken
        )
      ))
    );
  }

  /**
   * This is an inner class rather than a static one because onHttpError reads the outer client's
   * current _apiToken and publishes on its _bus.
   */
  private class ApiOAuthHook implements HttpRequestHook {
    private final ApiToken _token;

    public ApiOAuthHook (ApiToken token) {
      _token = token;
    }

    @Override
    public void onPreExecute (Request.Builder builder) {
      // With no token, or a token without an access string, the request is sent without an
      // Authorization header.
      if (_token != null && _token.getAccessToken() != null) {
        builder.addHeader("Authorization", "Bearer " + _token.getAccessToken());
      }
    }

    @Override
    public void onHttpError (HttpError error) {
      // This fires only when the failing request used the token that is still current.
      // ApiToken.equals compares access strings, so a late unauthenticated error from a request
      // made with an older token does not invalidate the session after setApiToken has replaced
      // that token.
      if (error.isUnauthenticatedError() && ObjectUtil.safeEquals(_token, _apiToken)) {
        _bus.publish(EventQueues.AUTH_INVALIDATION, AuthInvalidationEvent.create());
      }
    }
  }

  private class ApiBackgroundCallHook implements HttpRequestHook {
    private final boolean _isBackground;

    public ApiBackgroundCallHook (boolean isBackground) {
      _isBackground = isBackground;
    }

    @Override
    public void onPreExecute (Request.Builder builder) {
      // This header is always added: background(false) or an unset flag sends "interaction=fg",
      // and background(true) sends "interaction=bg".
      builder.addHeader("X-Telmezo-Client", "interaction=" + (_isBackground ? "bg" : "fg"));
    }

    @Override
    public void onHttpError (HttpError error) {}
  }

  private class ApiAppIdHook implements HttpRequestHook {
    private final String _appId;

    public ApiAppIdHook (String appId) {
      _appId = appId;
    }

    @Override
    public void onPreExecute (Request.Builder builder) {
      // The header is left out when the client was created without an app id.
      if (_appId != null) {
        builder.addHeader("X-Telmezo-App", _appId);
      }
    }

    @Override
    public void onHttpError (HttpError error) {}
  }

  private class ApiCultureHook implements HttpRequestHook {

    private final String _culture;

    public ApiCultureHook (String culture) {
      _culture = culture;
    }

    @Override
    public void onPreExecute (Request.Builder builder) {
      // A null culture from LocaleService means no culture header is sent.
      if (_culture != null) {
        builder.addHeader("X-Telmezo-Culture", _culture);
      }
    }

    @Override
    public void onHttpError (HttpError error) {

    }
  }

  /**
   * Collects request settings through chained setters. Unset fields stay null, or false for
   * background, and are passed on as they are, except the error parser and token, which request
   * fills with defaults.
   */
  public static class RequestBuilder<T> {
    private Consumer<HttpUploadProgress> _uploadProgress;
    private ApiToken _token;
    private boolean _background;
    private HttpErrorParser _errorParser;
    private HttpResponseParser<T> _parser;
    private String _method;
    private String _route;
    private Map<String, String> _urlParams;
    private Map<String, String> _bodyParams;

    /**
     * Set authentication
     *
     * @param token Api token
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> auth (ApiToken token) {
      // This overrides the client-wide token for this request only; passing null falls back to the
      // client token.
      _token = token;
      return this;
    }

    /**
     * Set GET method
     *
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> get () {
      // Each method setter overwrites _method, so the last of get, post, put or delete to be
      // called wins.
      _method = "GET";
      return this;
    }

    /**
     * Set POST method
     *
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> post () {
      _method = "POST";
      return this;
    }

    /**
     * Set PUT method
     *
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> put () {
      _method = "PUT";
      return this;
    }

    /**
     * Set DELETE method
     *
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> delete () {
      _method = "DELETE";
      return this;
    }

    /**
     * Set route
     *
     * @param route Route
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> route (String route) {
      _route = route;
      return this;
    }

    /**
     * Set URL params
     *
     * @param urlParams Url params
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> urlParams (Map<String, String> urlParams) {
      _urlParams = urlParams;
      return this;
    }

    /**
     * Set body params
     *
     * @param bodyParams Body params
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> bodyParams (Map<String, String> bodyParams) {
      _bodyParams = bodyParams;
      return this;
    }

    /**
     * Set parser
     *
     * @param parser Parser
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> parser (HttpResponseParser<T> parser) {
      _parser = parser;
      return this;
    }

    /**
     * Set error parser
     *
     * @param errorParser Error parser
     * @return RequestBuilder<T>
     */
    public RequestBuilder<T> errorParser (HttpErrorParser errorParser) {
      _errorParser = errorParser;
      return this;
    }

    public RequestBuilder<T> background (boolean isBackground) {
      _background = isBackground;
      return this;
    }
  }
}
