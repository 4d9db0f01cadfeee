package com.telmezo.data.ads;

import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpResponseParser;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Client of the ads server: HttpClient over AdsRouting. Ad requests carry no API token or app
 * hooks; a full URL (a tracking URL) is accepted as route too.
 */
public class AdsClient {
  private final HttpClient _http;

  public AdsClient (OkHttpClient http, String adsBaseUrl, String userAgent) {
    _http = new HttpClient(http, new AdsRouting(adsBaseUrl), userAgent);
  }

  /**
   * The builder is taken as RequestBuilder<?> because a diamond builder used as a call receiver
   * (AdsRepository.trackEvent) is a RequestBuilder<Object>; the caller names the result type.
   */
  @SuppressWarnings("unchecked")
  public <T> Observable<T> request (RequestBuilder<?> builder) {
    RequestBuilder<T> typed = (RequestBuilder<T>) builder;

    return _http.request(new HttpClient.RequestBuilder<T>()
      .method(typed._method)
      .route(typed._route)
      .urlParams(typed._urlParams)
      .parser(typed._parser));
  }

  /**
   * Unset fields stay null: the method defaults to GET, and without a parser the request only
   * completes.
   */
  public static class RequestBuilder<T> {
    private String _method;
    private String _route;
    private Map<String, String> _urlParams;
    private HttpResponseParser<T> _parser;

    public RequestBuilder<T> get () {
      _method = "GET";
      return this;
    }

    public RequestBuilder<T> method (String method) {
      _method = method;
      return this;
    }

    /**
     * A key of AdsRouting's table or a full URL.
     */
    public RequestBuilder<T> route (String route) {
      _route = route;
      return this;
    }

    public RequestBuilder<T> urlParams (Map<String, String> urlParams) {
      _urlParams = urlParams;
      return this;
    }

    public RequestBuilder<T> parser (HttpResponseParser<T> parser) {
      _parser = parser;
      return this;
    }
  }
}
