/*
 * Holds OAuth token fields with chained setters and is Serializable, so a token can be written and
 * read back as a whole.
 */
package com.telmezo.data.api;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;

public class ApiToken implements Serializable {
  static final long serialVersionUID = 1L;

  private String _accessToken;
  private long _expiresIn;
  private String _tokenType;
  private String _scope;
  private String _refreshToken;

  /**
   * Only the access token is set here; the other fields start as null, or 0 for expiresIn.
   */
  public ApiToken (String accessToken) {
    _accessToken = accessToken;
  }

  public String getAccessToken () {
    return _accessToken;
  }

  public ApiToken setAccessToken (String accessToken) {
    _accessToken = accessToken;
    return this;
  }

  public long getExpiresIn () {
    return _expiresIn;
  }

  public ApiToken setExpiresIn (long expiresIn) {
    _expiresIn = expiresIn;
    return this;
  }

  public String getTokenType () {
    return _tokenType;
  }

  public ApiToken setTokenType (String tokenType) {
    _tokenType = tokenType;
    return this;
  }

  public String getScope () {
    return _scope;
  }

  public ApiToken setScope (String scope) {
    _scope = scope;
    return this;
  }

  public String getRefreshToken () {
    return _refreshToken;
  }

  public ApiToken setRefreshToken (String refreshToken) {
    _refreshToken = refreshToken;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    // Equality looks only at the access token, so two tokens with equal access strings but
    // different refresh tokens count as equal; ApiClient relies on this to decide whether a failed
    // request used the current token.
    return o instanceof ApiToken && ObjectUtil.safeEquals(_accessToken, ((ApiToken) o)._accessToken);
  }
}
