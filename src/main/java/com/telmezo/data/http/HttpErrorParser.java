package com.telmezo.data.http;

import com.telmezo.data.models.ApiError;

import org.json.JSONException;

public interface HttpErrorParser {
  /**
   * Read the error the server describes in the body of a failed response.
   */
  ApiError parse (String body) throws JSONException;
}
