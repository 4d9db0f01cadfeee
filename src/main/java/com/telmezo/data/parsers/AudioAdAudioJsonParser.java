/*
 * Decodes one audio file of an ad: audio_id is required, url and duration fall back to null and 0,
 * and an absent "tracking" array gives an empty list, each entry read by
 * AudioAdEventTrackingJsonParser.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.AudioAdAudio;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdAudioJsonParser {
  public static final JsonDecoder<AudioAdAudio> PARSER = new JsonDecoder<AudioAdAudio>() {
    @Override
    public AudioAdAudio decode (JSONObject o) throws JSONException {
      return new AudioAdAudio()
        .setAudioId(o.getInt("audio_id"))
        .setUrl(JsonParserUtil.optString(o, "url"))
        .setDuration(o.optLong("duration"))
        .setTracking(JsonParserUtil.decodeList(o.optJSONArray("tracking"), AudioAdEventTrackingJsonParser.PARSER));
    }
  };
}
