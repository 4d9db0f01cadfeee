package com.telmezo.data.http;

import okhttp3.Request;

public interface HttpRequestHook {
  /**
   * Called with the request being built, before it is sent (to add headers).
   */
  void onPreExecute (Request.Builder builder);

  /**
   * Called when the server answered with an HTTP error, before the error reaches the subscriber.
   */
  void onHttpError (HttpError error);
}
