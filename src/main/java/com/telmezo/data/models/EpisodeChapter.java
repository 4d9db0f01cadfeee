/*
 * Serializable chapter of an episode (title, start position, link and image) built with chained
 * setters that return this. Equality and hash use only the chapter id, so copies with other fields
 * still match.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class EpisodeChapter implements Serializable {
  static final long serialVersionUID = 1L;

  /**
   * Has a setter and no constructor argument, so it is 0 until setChapterId runs; equals and
   * hashCode read it, so set it before storing a chapter in a hash set or as a map key.
   */
  private int _chapterId;
  private String _title;
  /**
   * Position in the episode where the chapter starts, milliseconds.
   */
  private long _startsAt;
  private String _externalUrl;
  private String _imageOriginalUrl;

  public int getChapterId () {
    return _chapterId;
  }

  public EpisodeChapter setChapterId (int chapterId) {
    _chapterId = chapterId;
    return this;
  }

  public String getTitle () {
    return _title;
  }

  public EpisodeChapter setTitle (String title) {
    _title = title;
    return this;
  }

  public long getStartsAt () {
    return _startsAt;
  }

  public EpisodeChapter setStartsAt (long startsAt) {
    _startsAt = startsAt;
    return this;
  }

  public String getExternalUrl () {
    return _externalUrl;
  }

  public EpisodeChapter setExternalUrl (String externalUrl) {
    _externalUrl = externalUrl;
    return this;
  }

  public String getImageOriginalUrl () {
    return _imageOriginalUrl;
  }

  public EpisodeChapter setImageOriginalUrl (String imageOriginalUrl) {
    _imageOriginalUrl = imageOriginalUrl;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof EpisodeChapter && ((EpisodeChapter) o)._chapterId == _chapterId;
  }

  @Override
  public int hashCode () {
    return _chapterId;
  }
}
