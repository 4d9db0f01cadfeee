/*
 * Decodes and encodes one audio segment of an episode; ENCODER writes the same four keys PARSER
 * reads, so an encoded segment decodes back with the same fields.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.AudioSegment;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSegmentJsonParser {
  public static final JsonDecoder<AudioSegment> PARSER = new JsonDecoder<AudioSegment>() {
    @Override
    public AudioSegment decode (JSONObject o) throws JSONException {
      // segment_id is required; without url, duration or expires_at the segment gets null, 0 and
      // null.
      return new AudioSegment(o.getInt("segment_id"), JsonParserUtil.optString(o, "url"), o.optLong("duration"))
        .setExpiresAt(JsonParserUtil.optString(o, "expires_at"));
    }
  };

  /**
   * The ad of a player-made ad segment is not encoded: ads are not part of the episode.
   */
  public static final JsonEncoder<AudioSegment> ENCODER = new JsonEncoder<AudioSegment>() {
    @Override
    public JSONObject encode (AudioSegment segment) throws JSONException {
      return new JSONObject()
        .put("segment_id", segment.getSegmentId())
        .put("url", segment.getUrl())
        .put("duration", segment.getDuration())
        .put("expires_at", segment.getExpiresAt());
    }
  };
}
