/*
 * Serializable channel built from its id and filled in by chained setters. Equality and hash use
 * only the id, so an edited copy still matches the original in sets, maps and list lookups.
 */
package com.telmezo.data.models;

import java.io.Serializable;

/**
 * A curated channel of episodes, kept in the local database.
 */
public class Channel implements Serializable {
  static final long serialVersionUID = 1L;

  private int _channelId;
  private String _title;
  /**
   * Countries the channel is shown in; null for all.
   */
  private String _countries;
  /**
   * _enabled and _sortIndex start at false and 0 until their setters run.
   */
  private boolean _enabled;
  private int _sortIndex;

  /**
   * The id is fixed here and no setter changes it, which keeps the hash of a stored channel
   * stable.
   */
  public Channel (int channelId) {
    _channelId = channelId;
  }

  public int getChannelId () {
    return _channelId;
  }

  public String getTitle () {
    return _title;
  }

  public Channel setTitle (String title) {
    _title = title;
    return this;
  }

  public String getCountries () {
    return _countries;
  }

  public Channel setCountries (String countries) {
    _countries = countries;
    return this;
  }

  public boolean isEnabled () {
    return _enabled;
  }

  public Channel setEnabled (boolean enabled) {
    _enabled = enabled;
    return this;
  }

  public int getSortIndex () {
    return _sortIndex;
  }

  public Channel setSortIndex (int sortIndex) {
    _sortIndex = sortIndex;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof Channel && ((Channel) o)._channelId == _channelId;
  }

  @Override
  public int hashCode () {
    return _channelId;
  }
}
