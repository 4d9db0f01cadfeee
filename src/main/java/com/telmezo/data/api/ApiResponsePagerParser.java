package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.parsers.JsonDecoder;
import com.telmezo.data.parsers.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page: {"items": [...], "next_url": "<absolute url>" | null}. The items list is
 * modifiable (pagers insert into it); an absent or null next_url gives null, the last page.
 */
public class ApiResponsePagerParser<T> implements HttpResponseParser<ApiPager<T>> {
  private final JsonDecoder<T> _decoder;

  public ApiResponsePagerParser (JsonDecoder<T> decoder) {
    _decoder = decoder;
  }

  @Override
  public ApiPager<T> parse (String body) throws JSONException {
    JSONObject o = new JSONObject(body);

    return new ApiPager<>(JsonParserUtil.decodeList(o.getJSONArray("items"), _decoder), o.isNull("next_url") ? null : o.getString("next_url"));
  }
}
