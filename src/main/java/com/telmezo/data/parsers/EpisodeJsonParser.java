/*
 * Decodes an episode from the API and encodes it back in the same shape. Nested author and show
 * objects go through UserJsonParser and ShowJsonParser, and segments through
 * AudioSegmentJsonParser, so each nested type keeps its own field rules; episode_id is the only
 * top-level field whose absence makes decoding throw.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.Episode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encoder and decoder round-trip every API field (the cast queue carries episodes encoded); the
 * offline fields are local and left out.
 */
public class EpisodeJsonParser {
  public static final JsonDecoder<Episode> PARSER = new JsonDecoder<Episode>() {
    @Override
    public Episode decode (JSONObject o) throws JSONException {
      // optJSONObject gives null for an absent, null or non-object value, so the nested decoders
      // run only on real objects.
      JSONObject author = o.optJSONObject("author");
      JSONObject show = o.optJSONObject("show");

      // author_id and show_id are read apart from the nested objects and are 0 when absent;
      // played_last_position and duration are 0, live is false, and the list of segments is empty.
      return new Episode(o.getInt("episode_id"))
        .setTitle(JsonParserUtil.optString(o, "title"))
        .setDescription(JsonParserUtil.optString(o, "description"))
        .setAuthorId(o.optInt("author_id"))
        .setAuthor(author != null ? UserJsonParser.PARSER.decode(author) : null)
        .setShowId(o.optInt("show_id"))
        .setShow(show != null ? ShowJsonParser.PARSER.decode(show) : null)
        .setPublishedAt(JsonParserUtil.optString(o, "published_at"))
        .setImageOriginalUrl(JsonParserUtil.optString(o, "image_original_url"))
        .setWebUrl(JsonParserUtil.optString(o, "web_url"))
        .setLive(o.optBoolean("live"))
        .setDuration(o.optLong("duration"))
        .setPlayedAt(JsonParserUtil.optString(o, "played_at"))
        .setPlayedLastPosition(o.optLong("played_last_position"))
        .setLikedAt(JsonParserUtil.optString(o, "liked_at"))
        .setSegments(JsonParserUtil.decodeList(o.optJSONArray("segments"), AudioSegmentJsonParser.PARSER));
    }
  };

  /**
   * Same object as PARSER, paired by name with ENCODER.
   */
  public static final JsonDecoder<Episode> DECODER = PARSER;

  public static final JsonEncoder<Episode> ENCODER = new JsonEncoder<Episode>() {
    @Override
    public JSONObject encode (Episode episode) throws JSONException {
      return new JSONObject()
        .put("episode_id", episode.getEpisodeId())
        .put("title", episode.getTitle())
        .put("description", episode.getDescription())
        .put("author_id", episode.getAuthorId())
        .put("author", episode.getAuthor() != null ? UserJsonParser.ENCODER.encode(episode.getAuthor()) : null)
        .put("show_id", episode.getShowId())
        .put("show", episode.getShow() != null ? ShowJsonParser.ENCODER.encode(episode.getShow()) : null)
        .put("published_at", episode.getPublishedAt())
        .put("image_original_url", episode.getImageOriginalUrl())
        .put("web_url", episode.getWebUrl())
        .put("live", episode.isLive())
        .put("duration", episode.getDuration())
        .put("played_at", episode.getPlayedAt())
        .put("played_last_position", episode.getPlayedLastPosition())
        .put("liked_at", episode.getLikedAt())
        .put("segments", JsonParserUtil.encodeList(episode.getSegments(), AudioSegmentJsonParser.ENCODER));
    }
  };
}
