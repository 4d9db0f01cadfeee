/*
 * Serializable model of a user, created from its id and filled in through chained setters; every
 * other field may stay null when the API leaves it out. Equality and hashing use the id only.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class User implements Serializable {
  static final long serialVersionUID = 1L;

  private int _userId;
  private String _fullname;
  private String _imageOriginalUrl;
  private String _gender;
  /**
   * Like "1990-05-01".
   */
  private String _birthday;
  /**
   * Set while the user has an updated Terms of Service to accept.
   */
  private String _acceptLatestTosUrl;

  public User (int userId) {
    _userId = userId;
  }

  public int getUserId () {
    return _userId;
  }

  public String getFullname () {
    return _fullname;
  }

  public User setFullname (String fullname) {
    _fullname = fullname;
    return this;
  }

  public String getImageOriginalUrl () {
    return _imageOriginalUrl;
  }

  public User setImageOriginalUrl (String imageOriginalUrl) {
    _imageOriginalUrl = imageOriginalUrl;
    return this;
  }

  public String getGender () {
    return _gender;
  }

  public User setGender (String gender) {
    _gender = gender;
    return this;
  }

  public String getBirthday () {
    return _birthday;
  }

  public User setBirthday (String birthday) {
    _birthday = birthday;
    return this;
  }

  public String getAcceptLatestTosUrl () {
    return _acceptLatestTosUrl;
  }

  public User setAcceptLatestTosUrl (String acceptLatestTosUrl) {
    _acceptLatestTosUrl = acceptLatestTosUrl;
    return this;
  }

  /**
   * Only the id is compared, so an author decoded inside an episode equals the logged-in user
   * object when their ids match, even if names or images differ; hashCode returns the id so hashed
   * collections agree.
   */
  @Override
  public boolean equals (Object o) {
    return o instanceof User && ((User) o)._userId == _userId;
  }

  @Override
  public int hashCode () {
    return _userId;
  }
}
