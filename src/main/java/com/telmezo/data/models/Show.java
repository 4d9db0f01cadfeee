/*
 * Serializable model of a show, built with only its id and filled in through setters that return
 * the same object, so parsers can chain them. Identity rests on the id alone.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class Show implements Serializable {
  static final long serialVersionUID = 1L;

  private int _showId;
  private String _title;
  private String _description;
  private String _imageOriginalUrl;
  /**
   * The order the user picked for the show's episodes (e.g. "newest"); null for the default.
   */
  private String _userEpisodesSorting;

  public Show (int showId) {
    _showId = showId;
  }

  public int getShowId () {
    return _showId;
  }

  public String getTitle () {
    return _title;
  }

  public Show setTitle (String title) {
    _title = title;
    return this;
  }

  public String getDescription () {
    return _description;
  }

  public Show setDescription (String description) {
    _description = description;
    return this;
  }

  public String getImageOriginalUrl () {
    return _imageOriginalUrl;
  }

  public Show setImageOriginalUrl (String imageOriginalUrl) {
    _imageOriginalUrl = imageOriginalUrl;
    return this;
  }

  public String getUserEpisodesSorting () {
    return _userEpisodesSorting;
  }

  public Show setUserEpisodesSorting (String userEpisodesSorting) {
    _userEpisodesSorting = userEpisodesSorting;
    return this;
  }

  /**
   * Two shows with the same id are equal whatever their titles or sorting, so a freshly parsed
   * copy matches the one a queue was loaded from; hashCode returns the id to agree.
   */
  @Override
  public boolean equals (Object o) {
    return o instanceof Show && ((Show) o)._showId == _showId;
  }

  @Override
  public int hashCode () {
    return _showId;
  }
}
