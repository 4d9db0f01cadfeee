package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.models.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorJsonParser {
  /**
   * Reads {"code", "message"}.
   */
  public static final JsonDecoder<ApiError> DECODER = new JsonDecoder<ApiError>() {
    @Override
    public ApiError decode (JSONObject o) throws JSONException {
      return new ApiError()
        .setCode(o.optInt("code"))
        .setMessage(JsonParserUtil.optString(o, "message"));
    }
  };

  /**
   * Reads the body of a failed API answer: {"error": {...}}. A body that is not JSON or has no
   * "error" object throws JSONException.
   */
  public static final HttpErrorParser PARSER = new HttpErrorParser() {
    @Override
    public ApiError parse (String body) throws JSONException {
      return DECODER.decode(new JSONObject(body).getJSONObject("error"));
    }
  };
}
