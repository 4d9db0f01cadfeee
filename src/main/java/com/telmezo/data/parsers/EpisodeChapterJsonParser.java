/*
 * Decodes a chapter of an episode: chapter_id is required and getInt throws without it, starts_at
 * is 0 when absent, and title, external url and image url are null when missing or null.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.EpisodeChapter;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeChapterJsonParser {
  public static final JsonDecoder<EpisodeChapter> PARSER = new JsonDecoder<EpisodeChapter>() {
    @Override
    public EpisodeChapter decode (JSONObject o) throws JSONException {
      return new EpisodeChapter()
        .setChapterId(o.getInt("chapter_id"))
        .setTitle(JsonParserUtil.optString(o, "title"))
        .setStartsAt(o.optLong("starts_at"))
        .setExternalUrl(JsonParserUtil.optString(o, "external_url"))
        .setImageOriginalUrl(JsonParserUtil.optString(o, "image_original_url"));
    }
  };
}
