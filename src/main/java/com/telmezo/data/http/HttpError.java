package com.telmezo.data.http;

import com.telmezo.data.models.ApiError;

/**
 * The server answered with an HTTP error status (400 or above).
 */
public class HttpError extends Exception {
  private final int _statusCode;
  private final ApiError _apiError;

  /**
   * @param apiError The error read from the body; null when the body holds none.
   */
  public HttpError (int statusCode, ApiError apiError) {
    super("HTTP " + statusCode + (apiError != null && apiError.getMessage() != null ? ": " + apiError.getMessage() : ""));

    _statusCode = statusCode;
    _apiError = apiError;
  }

  public int getStatusCode () {
    return _statusCode;
  }

  public ApiError getApiError () {
    return _apiError;
  }

  /**
   * No valid credentials were sent (401).
   */
  public boolean isUnauthenticatedError () {
    return _statusCode == 401;
  }

  /**
   * Credentials were valid but not allowed to do this (403).
   */
  public boolean isUnauthorizedError () {
    return _statusCode == 403;
  }
}
