/*
 * Decodes an episode message from the API; message_id is required, episode and author ids are 0
 * when absent, and the text and author strings are null.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.EpisodeMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeMessageJsonParser {
  /**
   * A message read from the API is stored on the server, so it gets the SENT status.
   */
  public static final JsonDecoder<EpisodeMessage> PARSER = new JsonDecoder<EpisodeMessage>() {
    @Override
    public EpisodeMessage decode (JSONObject o) throws JSONException {
      // The status is stored through setMetadata under the key "status", not read from the JSON.
      return new EpisodeMessage()
        .setMessageId(o.getInt("message_id"))
        .setEpisodeId(o.optInt("episode_id"))
        .setAuthorId(o.optInt("author_id"))
        .setAuthorFullname(JsonParserUtil.optString(o, "author_fullname"))
        .setAuthorImageOriginalUrl(JsonParserUtil.optString(o, "author_image_original_url"))
        .setText(JsonParserUtil.optString(o, "text"))
        .setCreatedAt(JsonParserUtil.optString(o, "created_at"))
        .setMetadata("status", EpisodeMessage.Status.SENT);
    }
  };
}
