package com.telmezo.data.http;

import org.json.JSONException;

public interface HttpResponseParser<T> {
  /**
   * Turn the body of a successful response into the value the request emits. A null result
   * emits nothing.
   */
  T parse (String body) throws JSONException;
}
