/*
 * Decodes a user and encodes it back with the same keys; EpisodeJsonParser uses both for an
 * episode's author.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser {
  public static final JsonDecoder<User> PARSER = new JsonDecoder<User>() {
    @Override
    public User decode (JSONObject o) throws JSONException {
      // user_id is required and getInt throws JSONException without it; every string field is
      // optional, so a user with only an id decodes with the rest null, and accept_latest_tos_url
      // stays null unless the server sends one.
      return new User(o.getInt("user_id"))
        .setFullname(JsonParserUtil.optString(o, "fullname"))
        .setImageOriginalUrl(JsonParserUtil.optString(o, "image_original_url"))
        .setGender(JsonParserUtil.optString(o, "gender"))
        .setBirthday(JsonParserUtil.optString(o, "birthday"))
        .setAcceptLatestTosUrl(JsonParserUtil.optString(o, "accept_latest_tos_url"));
    }
  };

  public static final JsonEncoder<User> ENCODER = new JsonEncoder<User>() {
    @Override
    public JSONObject encode (User user) throws JSONException {
      // put() with a null value leaves the key out, as the API does for unset fields.
      return new JSONObject()
        .put("user_id", user.getUserId())
        .put("fullname", user.getFullname())
        .put("image_original_url", user.getImageOriginalUrl())
        .put("gender", user.getGender())
        .put("birthday", user.getBirthday())
        .put("accept_latest_tos_url", user.getAcceptLatestTosUrl());
    }
  };
}
