package com.telmezo.data.ads;

import com.telmezo.data.http.HttpClient;

import io.reactivex.Observable;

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
  public <T> Observable<T> request (HttpClient.RequestBuilder<?> builder) {
    return _http.request((HttpClient.RequestBuilder<T>) builder);
  }

  /**
   * HttpClient's builder with the GET shortcut the ads requests use.
   */
  public static class RequestBuilder<T> extends HttpClient.RequestBuilder<T> {
    public RequestBuilder<T> get () {
      method("GET");
      return this;
    }
  }
}
