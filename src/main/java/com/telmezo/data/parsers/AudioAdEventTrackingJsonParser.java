/*
 * Decodes and encodes the tracking records of ad events, with the fields event, url and method.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.AudioAdEventTracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ENCODER and DECODER round-trip: queued tracking jobs are stored encoded and read back.
 */
public class AudioAdEventTrackingJsonParser {
  public static final JsonDecoder<AudioAdEventTracking> PARSER = new JsonDecoder<AudioAdEventTracking>() {
    @Override
    public AudioAdEventTracking decode (JSONObject o) throws JSONException {
      // url is required: getString throws JSONException when it is absent, while event and method
      // become null.
      return new AudioAdEventTracking()
        .setEvent(JsonParserUtil.optString(o, "event"))
        .setUrl(o.getString("url"))
        .setMethod(JsonParserUtil.optString(o, "method"));
    }
  };

  /**
   * DECODER is the same object as PARSER, named to pair with ENCODER.
   */
  public static final JsonDecoder<AudioAdEventTracking> DECODER = PARSER;

  public static final JsonEncoder<AudioAdEventTracking> ENCODER = new JsonEncoder<AudioAdEventTracking>() {
    @Override
    public JSONObject encode (AudioAdEventTracking tracking) throws JSONException {
      // A null event or method leaves the key out, which PARSER reads back as null.
      return new JSONObject()
        .put("event", tracking.getEvent())
        .put("url", tracking.getUrl())
        .put("method", tracking.getMethod());
    }
  };
}
