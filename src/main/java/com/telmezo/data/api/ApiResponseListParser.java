package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.parsers.JsonDecoder;
import com.telmezo.data.parsers.JsonParserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the array under a key of the answer, like {"chapters": [...]}. A missing key throws
 * JSONException.
 */
public class ApiResponseListParser<T> implements HttpResponseParser<List<T>> {
  private final JsonDecoder<T> _decoder;
  private final String _key;

  public ApiResponseListParser (JsonDecoder<T> decoder, String key) {
    _decoder = decoder;
    _key = key;
  }

  @Override
  public List<T> parse (String body) throws JSONException {
    return JsonParserUtil.decodeList(new JSONObject(body).getJSONArray(_key), _decoder);
  }
}
