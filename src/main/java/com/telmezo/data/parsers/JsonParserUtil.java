package com.telmezo.data.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading of optional fields, shared by the parsers of this package and the API answer parsers.
 */
public class JsonParserUtil {

  /**
   * Null for an absent or null field (org.json's optString gives "" and "null" for those).
   */
  static String optString (JSONObject o, String key) {
    return o.isNull(key) ? null : o.optString(key);
  }

  /**
   * An absent or null array gives an empty list, so models never hold null lists.
   */
  public static <T> List<T> decodeList (JSONArray array, JsonDecoder<T> decoder) throws JSONException {
    List<T> items = new ArrayList<>();

    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        items.add(decoder.decode(array.getJSONObject(i)));
      }
    }

    return items;
  }

  static <T> JSONArray encodeList (List<T> items, JsonEncoder<T> encoder) throws JSONException {
    JSONArray array = new JSONArray();

    if (items != null) {
      for (T item : items) {
        array.put(encoder.encode(item));
      }
    }

    return array;
  }
}
