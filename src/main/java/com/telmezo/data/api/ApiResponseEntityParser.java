package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.parsers.JsonDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entity under a key of the answer, like {"user": {...}}. A missing key throws
 * JSONException.
 */
public class ApiResponseEntityParser<T> implements HttpResponseParser<T> {
  private final JsonDecoder<T> _decoder;
  private final String _key;

  public ApiResponseEntityParser (JsonDecoder<T> decoder, String key) {
    _decoder = decoder;
    _key = key;
  }

  @Override
  public T parse (String body) throws JSONException {
    return _decoder.decode(new JSONObject(body).getJSONObject(_key));
  }
}
