/*
 * Decodes an ad: ad_id is required, and its audio files, banners and tracking entries come from
 * three optional arrays, each read by its own decoder into a list that is empty when the array is
 * absent.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.AudioAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdJsonParser {
  public static final JsonDecoder<AudioAd> PARSER = new JsonDecoder<AudioAd>() {
    @Override
    public AudioAd decode (JSONObject o) throws JSONException {
      return new AudioAd()
        .setAdId(o.getInt("ad_id"))
        .setAudio(JsonParserUtil.decodeList(o.optJSONArray("audio"), AudioAdAudioJsonParser.PARSER))
        .setBanners(JsonParserUtil.decodeList(o.optJSONArray("banners"), AudioAdBannerJsonParser.PARSER))
        .setTracking(JsonParserUtil.decodeList(o.optJSONArray("tracking"), AudioAdEventTrackingJsonParser.PARSER));
    }
  };
}
