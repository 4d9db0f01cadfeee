/*
 * Lets several hooks share a request builder's single hook slot by passing each callback on to
 * every hook in the array.
 */
package com.telmezo.data.http;

import okhttp3.Request;

/**
 * Forwards each callback to every hook, in the order given.
 */
public class HttpRequestCompositeHook implements HttpRequestHook {
  private final HttpRequestHook[] _hooks;

  /**
   * With no hooks given, both callbacks do nothing.
   */
  public HttpRequestCompositeHook (HttpRequestHook... hooks) {
    _hooks = hooks;
  }

  @Override
  public void onPreExecute (Request.Builder builder) {
    for (HttpRequestHook hook : _hooks) {
      hook.onPreExecute(builder);
    }
  }

  @Override
  public void onHttpError (HttpError error) {
    for (HttpRequestHook hook : _hooks) {
      hook.onHttpError(error);
    }
  }
}
