package com.telmezo.data.models;

import java.io.Serializable;

/**
 * The error an API answer describes: {"error": {"code": <http status>, "message": "..."}}.
 */
public class ApiError implements Serializable {
  static final long serialVersionUID = 1L;

  private int _code;
  private String _message;

  public int getCode () {
    return _code;
  }

  public ApiError setCode (int code) {
    _code = code;
    return this;
  }

  public String getMessage () {
    return _message;
  }

  public ApiError setMessage (String message) {
    _message = message;
    return this;
  }
}
