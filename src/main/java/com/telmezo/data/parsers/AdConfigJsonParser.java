/*
 * Decodes the ad configuration; only "enabled" is read, and when it is absent the result is false,
 * so ads stay off.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigJsonParser {
  public static final JsonDecoder<AdConfig> PARSER = new JsonDecoder<AdConfig>() {
    @Override
    public AdConfig decode (JSONObject o) throws JSONException {
      return new AdConfig()
        .setEnabled(o.optBoolean("enabled"));
    }
  };
}
