package com.telmezo.data.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The image shown while an ad plays.
 */
public class AudioAdBanner implements Serializable {
  static final long serialVersionUID = 1L;

  public enum Event {
    IMPRESSION,
    OPEN
  }

  /**
   * toString() gives the ad server's size token, as sent in "banner_sizes" and read from "size".
   */
  public enum Size {
    MEDIUM_RECT("medium_rect");

    private final String _token;

    Size (String token) {
      _token = token;
    }

    @Override
    public String toString () {
      return _token;
    }
  }

  private int _bannerId;
  /**
   * Null for a size this app does not know.
   */
  private Size _size;
  /**
   * For the image format, the image URL.
   */
  private String _content;
  /**
   * Empty or null when the banner opens nothing.
   */
  private String _openUrl;
  private List<AudioAdEventTracking> _tracking = new ArrayList<>();

  public int getBannerId () {
    return _bannerId;
  }

  public AudioAdBanner setBannerId (int bannerId) {
    _bannerId = bannerId;
    return this;
  }

  public Size getSize () {
    return _size;
  }

  public AudioAdBanner setSize (Size size) {
    _size = size;
    return this;
  }

  public String getContent () {
    return _content;
  }

  public AudioAdBanner setContent (String content) {
    _content = content;
    return this;
  }

  public String getOpenUrl () {
    return _openUrl;
  }

  public AudioAdBanner setOpenUrl (String openUrl) {
    _openUrl = openUrl;
    return this;
  }

  public List<AudioAdEventTracking> getTracking () {
    return _tracking;
  }

  public AudioAdBanner setTracking (List<AudioAdEventTracking> tracking) {
    _tracking = tracking;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof AudioAdBanner && ((AudioAdBanner) o)._bannerId == _bannerId;
  }

  @Override
  public int hashCode () {
    return _bannerId;
  }
}
