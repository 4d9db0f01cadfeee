/*
 * Decodes one banner of an ad: banner_id is required, the size token is mapped to the Size enum,
 * and the other strings are null when absent; tracking entries go through
 * AudioAdEventTrackingJsonParser.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.AudioAdBanner;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdBannerJsonParser {
  public static final JsonDecoder<AudioAdBanner> PARSER = new JsonDecoder<AudioAdBanner>() {
    @Override
    public AudioAdBanner decode (JSONObject o) throws JSONException {
      return new AudioAdBanner()
        .setBannerId(o.getInt("banner_id"))
        .setSize(_size(JsonParserUtil.optString(o, "size")))
        .setContent(JsonParserUtil.optString(o, "content"))
        .setOpenUrl(JsonParserUtil.optString(o, "open_url"))
        .setTracking(JsonParserUtil.decodeList(o.optJSONArray("tracking"), AudioAdEventTrackingJsonParser.PARSER));
    }
  };

  /**
   * Sizes this app does not know give null, so such banners are never picked by size.
   */
  private static AudioAdBanner.Size _size (String token) {
    // Each Size's toString() is compared with the token; a null token matches none, so it falls
    // through to null.
    for (AudioAdBanner.Size size : AudioAdBanner.Size.values()) {
      if (size.toString().equals(token)) {
        return size;
      }
    }

    return null;
  }
}
