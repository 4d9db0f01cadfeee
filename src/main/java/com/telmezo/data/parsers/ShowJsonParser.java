/*
 * Decodes a show and encodes it back with the same keys; EpisodeJsonParser uses both for the show
 * nested in an episode.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.Show;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowJsonParser {
  public static final JsonDecoder<Show> PARSER = new JsonDecoder<Show>() {
    @Override
    public Show decode (JSONObject o) throws JSONException {
      // show_id is required and getInt throws without it; the four strings are null when absent or
      // null, so a show without user_episodes_sorting keeps the default order.
      return new Show(o.getInt("show_id"))
        .setTitle(JsonParserUtil.optString(o, "title"))
        .setDescription(JsonParserUtil.optString(o, "description"))
        .setImageOriginalUrl(JsonParserUtil.optString(o, "image_original_url"))
        .setUserEpisodesSorting(JsonParserUtil.optString(o, "user_episodes_sorting"));
    }
  };

  public static final JsonEncoder<Show> ENCODER = new JsonEncoder<Show>() {
    @Override
    public JSONObject encode (Show show) throws JSONException {
      return new JSONObject()
        .put("show_id", show.getShowId())
        .put("title", show.getTitle())
        .put("description", show.getDescription())
        .put("image_original_url", show.getImageOriginalUrl())
        .put("user_episodes_sorting", show.getUserEpisodesSorting());
    }
  };
}
