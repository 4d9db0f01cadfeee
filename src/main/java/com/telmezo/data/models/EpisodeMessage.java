package com.telmezo.data.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A chat message of an episode. Metadata is client-side only: "status" (Status) and "new"
 * (Boolean).
 */
public class EpisodeMessage implements Serializable {
  static final long serialVersionUID = 1L;

  public enum Status {
    SENDING,
    SENT,
    SEND_FAILURE,
    DELETING,
    DELETE_FAILURE,
    BANNING,
    BAN_FAILURE;

    /**
     * A request on the message is running.
     */
    public boolean isPending () {
      return this == SENDING || this == DELETING || this == BANNING;
    }

    public boolean isFailure () {
      return this == SEND_FAILURE || this == DELETE_FAILURE || this == BAN_FAILURE;
    }
  }

  /**
   * 0 until the server has stored the message.
   */
  private int _messageId;
  private int _episodeId;
  private int _authorId;
  private String _authorFullname;
  private String _authorImageOriginalUrl;
  private String _text;
  private String _createdAt;
  private final HashMap<String, Object> _metadata = new HashMap<>();

  public int getMessageId () {
    return _messageId;
  }

  public EpisodeMessage setMessageId (int messageId) {
    _messageId = messageId;
    return this;
  }

  public int getEpisodeId () {
    return _episodeId;
  }

  public EpisodeMessage setEpisodeId (int episodeId) {
    _episodeId = episodeId;
    return this;
  }

  public int getAuthorId () {
    return _authorId;
  }

  public EpisodeMessage setAuthorId (int authorId) {
    _authorId = authorId;
    return this;
  }

  public String getAuthorFullname () {
    return _authorFullname;
  }

  public EpisodeMessage setAuthorFullname (String authorFullname) {
    _authorFullname = authorFullname;
    return this;
  }

  public String getAuthorImageOriginalUrl () {
    return _authorImageOriginalUrl;
  }

  public EpisodeMessage setAuthorImageOriginalUrl (String authorImageOriginalUrl) {
    _authorImageOriginalUrl = authorImageOriginalUrl;
    return this;
  }

  public String getText () {
    return _text;
  }

  public EpisodeMessage setText (String text) {
    _text = text;
    return this;
  }

  /**
   * ISO-8601 UTC.
   */
  public String getCreatedAt () {
    return _createdAt;
  }

  public EpisodeMessage setCreatedAt (String createdAt) {
    _createdAt = createdAt;
    return this;
  }

  /**
   * Null when the key is not set.
   */
  public <T> T getMetadata (String key, Class<T> type) {
    return getMetadata(key, type, null);
  }

  /**
   * The type only fixes the result type; it is not checked (boolean.class is used for Boolean
   * values).
   */
  @SuppressWarnings("unchecked")
  public <T> T getMetadata (String key, Class<T> type, T defaultValue) {
    Object value = _metadata.get(key);

    return value != null ? (T) value : defaultValue;
  }

  /**
   * A null value removes the key.
   */
  public EpisodeMessage setMetadata (String key, Object value) {
    if (value == null) {
      _metadata.remove(key);
    } else {
      _metadata.put(key, value);
    }

    return this;
  }

  /**
   * Equal by message id. Messages not stored yet (id 0) are only equal to themselves, so two
   * pending messages never match each other.
   */
  @Override
  public boolean equals (Object o) {
    if (!(o instanceof EpisodeMessage)) {
      return false;
    }

    if (_messageId == 0 || ((EpisodeMessage) o)._messageId == 0) {
      return this == o;
    }

    return ((EpisodeMessage) o)._messageId == _messageId;
  }

  @Override
  public int hashCode () {
    return _messageId != 0 ? _messageId : System.identityHashCode(this);
  }
}
