package com.telmezo.data.http;

import java.util.Map;

public interface HttpRouting {
  /**
   * URL of the route identifier, with placeholders filled and the remaining params as query;
   * null for an identifier the routing does not know.
   */
  String route (String identifier, Map<String, String> params);
}
