/*
 * Serializable episode record holding metadata, play and like state, audio segments and offline
 * download state. Chained setters return this, and time strings are kept as given and parsed on
 * demand. The id is set only in the constructor and has no setter, which keeps hashCode stable
 * while an episode sits in a set or map.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Equal by episode id: the same episode is built many times (API pages, database rows, cast
 * queue) and matched across those copies.
 */
public class Episode implements Serializable {
  /**
   * Fixed stream version: PreferencesManager keeps the last played episode as serialized Base64,
   * and a mismatch there reads back as null rather than failing.
   */
  static final long serialVersionUID = 1L;

  /**
   * Stored by name in offline_episodes.status.
   */
  public enum OfflineStatus {
    /**
     * Renaming or removing a constant leaves stored rows with a name that no longer maps to one.
     */
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    FAILED
  }

  private int _episodeId;
  private String _title;
  private String _description;
  private int _authorId;
  /**
   * _authorId and _showId may be set without the matching User or Show object, which stays null
   * until its own setter runs.
   */
  private User _author;
  private int _showId;
  private Show _show;
  /**
   * Kept as a string; getPublishedAtDate parses it on each call.
   */
  private String _publishedAt;
  private String _imageOriginalUrl;
  private String _webUrl;
  private boolean _live;
  /**
   * Milliseconds.
   */
  private long _duration;
  /**
   * Empty or null when the user has not played it.
   */
  private String _playedAt;
  private long _playedLastPosition;
  /**
   * Empty or null when the user does not like it.
   */
  private String _likedAt;
  /**
   * Starts empty; setSegments keeps the caller's list, so edits made through getSegments change
   * this episode.
   */
  private List<AudioSegment> _segments = new ArrayList<>();
  private String _offlineAt;
  private String _offlineFilepath;
  /**
   * Null when no status has been set; none of the four constants stands for that.
   */
  private OfflineStatus _offlineStatus;
  private String _offlineUrl;

  public Episode (int episodeId) {
    _episodeId = episodeId;
  }

  public int getEpisodeId () {
    return _episodeId;
  }

  public String getTitle () {
    return _title;
  }

  public Episode setTitle (String title) {
    _title = title;
    return this;
  }

  public String getDescription () {
    return _description;
  }

  public Episode setDescription (String description) {
    _description = description;
    return this;
  }

  public int getAuthorId () {
    return _authorId;
  }

  public Episode setAuthorId (int authorId) {
    _authorId = authorId;
    return this;
  }

  public User getAuthor () {
    return _author;
  }

  public Episode setAuthor (User author) {
    _author = author;
    return this;
  }

  public int getShowId () {
    return _showId;
  }

  public Episode setShowId (int showId) {
    _showId = showId;
    return this;
  }

  public Show getShow () {
    return _show;
  }

  public Episode setShow (Show show) {
    _show = show;
    return this;
  }

  public String getPublishedAt () {
    return _publishedAt;
  }

  public Episode setPublishedAt (String publishedAt) {
    _publishedAt = publishedAt;
    return this;
  }

  /**
   * Null when the episode has no (readable) publication time.
   */
  public Date getPublishedAtDate () {
    // Parses on every call, so a changed _publishedAt shows at once; what counts as readable is up
    // to FormatUtil.
    return FormatUtil.parseISODateTimeUTC(_publishedAt);
  }

  public String getImageOriginalUrl () {
    return _imageOriginalUrl;
  }

  public Episode setImageOriginalUrl (String imageOriginalUrl) {
    _imageOriginalUrl = imageOriginalUrl;
    return this;
  }

  public String getWebUrl () {
    return _webUrl;
  }

  public Episode setWebUrl (String webUrl) {
    _webUrl = webUrl;
    return this;
  }

  public boolean isLive () {
    return _live;
  }

  public Episode setLive (boolean live) {
    _live = live;
    return this;
  }

  public long getDuration () {
    return _duration;
  }

  public Episode setDuration (long duration) {
    _duration = duration;
    return this;
  }

  public String getPlayedAt () {
    return _playedAt;
  }

  public Episode setPlayedAt (String playedAt) {
    _playedAt = playedAt;
    return this;
  }

  public long getPlayedLastPosition () {
    return _playedLastPosition;
  }

  public Episode setPlayedLastPosition (long playedLastPosition) {
    _playedLastPosition = playedLastPosition;
    return this;
  }

  public String getLikedAt () {
    return _likedAt;
  }

  public Episode setLikedAt (String likedAt) {
    _likedAt = likedAt;
    return this;
  }

  public List<AudioSegment> getSegments () {
    return _segments;
  }

  /**
   * Stores the list as given; passing null here makes getSegments return null.
   */
  public Episode setSegments (List<AudioSegment> segments) {
    _segments = segments;
    return this;
  }

  public Episode setOfflineAt (String offlineAt) {
    _offlineAt = offlineAt;
    return this;
  }

  public String getOfflineFilepath () {
    return _offlineFilepath;
  }

  public Episode setOfflineFilepath (String offlineFilepath) {
    _offlineFilepath = offlineFilepath;
    return this;
  }

  public OfflineStatus getOfflineStatus () {
    return _offlineStatus;
  }

  public Episode setOfflineStatus (OfflineStatus offlineStatus) {
    _offlineStatus = offlineStatus;
    return this;
  }

  public Episode setOfflineUrl (String offlineUrl) {
    _offlineUrl = offlineUrl;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    // An Episode(42) with only a title equals a fully loaded Episode(42), so a list remove or
    // contains finds it by id.
    return o instanceof Episode && ((Episode) o)._episodeId == _episodeId;
  }

  @Override
  public int hashCode () {
    // The id itself, matching equals.
    return _episodeId;
  }
}
