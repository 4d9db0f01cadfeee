/*
 * Turns a token answer with the standard OAuth 2 fields into an ApiToken, and ENCODER writes it
 * back in the same shape.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTokenJsonParser {
  public static final JsonDecoder<ApiToken> DECODER = new JsonDecoder<ApiToken>() {
    @Override
    public ApiToken decode (JSONObject o) throws JSONException {
      // access_token is required and getString throws JSONException without it; the other fields
      // are optional, with null strings and an expires_in of 0 when absent.
      return new ApiToken(o.getString("access_token"))
        .setTokenType(JsonParserUtil.optString(o, "token_type"))
        .setExpiresIn(o.optLong("expires_in"))
        .setScope(JsonParserUtil.optString(o, "scope"))
        .setRefreshToken(JsonParserUtil.optString(o, "refresh_token"));
    }
  };

  /**
   * Same fields as the API answer, so DECODER reads it back (queued jobs store tokens so).
   */
  public static final JsonEncoder<ApiToken> ENCODER = new JsonEncoder<ApiToken>() {
    @Override
    public JSONObject encode (ApiToken token) throws JSONException {
      // Null strings leave their keys out, which DECODER again reads as null.
      return new JSONObject()
        .put("access_token", token.getAccessToken())
        .put("token_type", token.getTokenType())
        .put("expires_in", token.getExpiresIn())
        .put("scope", token.getScope())
        .put("refresh_token", token.getRefreshToken());
    }
  };
}
