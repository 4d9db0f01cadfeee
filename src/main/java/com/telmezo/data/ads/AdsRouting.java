/*
 * Maps ad route identifiers to paths on a base URL and builds the full URL with its parameters
 * through UrlUtil.
 */
package com.telmezo.data.ads;

import com.telmezo.data.http.HttpRouting;
import com.telmezo.data.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class AdsRouting implements HttpRouting {
  private static final Map<String, String> ROUTES = new HashMap<>();

  static {
    // config
    ROUTES.put("config", "/v2/config");

    // audio ad
    ROUTES.put("audio_ad", "/v2/ads/listen");
  }

  private final String _baseUrl;

  public AdsRouting (String baseUrl) {
    _baseUrl = baseUrl;
  }

  @Override
  public String route (String identifier, Map<String, String> params) {
    // An unknown identifier yields null rather than an exception, so callers must check the
    // result.
    if (!ROUTES.containsKey(identifier)) {
      return null;
    }

    return UrlUtil.buildUrl(_baseUrl + ROUTES.get(identifier), params);
  }
}
