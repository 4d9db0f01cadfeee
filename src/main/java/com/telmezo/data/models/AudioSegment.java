package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * One audio file of an episode. The player also wraps ads in segments; those carry their ad.
 */
public class AudioSegment implements Serializable {
  static final long serialVersionUID = 1L;

  private int _segmentId;
  private String _url;
  /**
   * Milliseconds.
   */
  private long _duration;
  /**
   * When the URL stops working; null when it never does.
   */
  private String _expiresAt;
  private AudioAd _ad;

  public AudioSegment (int segmentId, String url, long duration) {
    _segmentId = segmentId;
    _url = url;
    _duration = duration;
  }

  public int getSegmentId () {
    return _segmentId;
  }

  public String getUrl () {
    return _url;
  }

  public AudioSegment setUrl (String url) {
    _url = url;
    return this;
  }

  public long getDuration () {
    return _duration;
  }

  public String getExpiresAt () {
    return _expiresAt;
  }

  public AudioSegment setExpiresAt (String expiresAt) {
    _expiresAt = expiresAt;
    return this;
  }

  /**
   * An expired URL must be fetched again before playing.
   */
  public boolean isExpired () {
    Date expiresAt = FormatUtil.parseISODateTimeUTC(_expiresAt);

    return expiresAt != null && expiresAt.getTime() <= System.currentTimeMillis();
  }

  public AudioAd getAd () {
    return _ad;
  }

  public AudioSegment setAd (AudioAd ad) {
    _ad = ad;
    return this;
  }

  public boolean isAd () {
    return _ad != null;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof AudioSegment && ((AudioSegment) o)._segmentId == _segmentId;
  }

  @Override
  public int hashCode () {
    return _segmentId;
  }
}
