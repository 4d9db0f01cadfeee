package com.telmezo.data.models;

import java.io.Serializable;

/**
 * One of the user's episode collections. It is known by its type alone.
 */
public class UserCollection implements Serializable {
  static final long serialVersionUID = 1L;

  public enum Type {
    LIKES,
    HISTORY
  }

  private final Type _type;

  public UserCollection (Type type) {
    _type = type;
  }

  public Type getType () {
    return _type;
  }

  /**
   * When the episode entered this collection (its like or play time); the collection is paged by
   * it.
   */
  public String getCreatedAtFromEpisode (Episode episode) {
    return _type == Type.LIKES ? episode.getLikedAt() : episode.getPlayedAt();
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof UserCollection && ((UserCollection) o)._type == _type;
  }

  @Override
  public int hashCode () {
    return _type != null ? _type.hashCode() : 0;
  }
}
