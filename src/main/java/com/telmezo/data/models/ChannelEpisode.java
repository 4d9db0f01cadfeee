/*
 * Serializable link from a channel position to an episode id, with the Episode attached later.
 * Equality and hash use only that id, so an entry with no Episode loaded still matches one that
 * has it.
 */
package com.telmezo.data.models;

import java.io.Serializable;

/**
 * An episode at its place in a channel.
 */
public class ChannelEpisode implements Serializable {
  static final long serialVersionUID = 1L;

  /**
   * Final, so the hash code of an entry held in a set stays stable.
   */
  private final int _episodeId;
  /**
   * Null until setEpisode is called.
   */
  private Episode _episode;
  private int _sort;
  private boolean _breaking;

  public ChannelEpisode (int episodeId) {
    _episodeId = episodeId;
  }

  public int getEpisodeId () {
    return _episodeId;
  }

  public Episode getEpisode () {
    return _episode;
  }

  public ChannelEpisode setEpisode (Episode episode) {
    _episode = episode;
    return this;
  }

  public int getSort () {
    return _sort;
  }

  public ChannelEpisode setSort (int sort) {
    _sort = sort;
    return this;
  }

  public boolean isBreaking () {
    return _breaking;
  }

  public ChannelEpisode setBreaking (boolean breaking) {
    _breaking = breaking;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof ChannelEpisode && ((ChannelEpisode) o)._episodeId == _episodeId;
  }

  @Override
  public int hashCode () {
    return _episodeId;
  }
}
