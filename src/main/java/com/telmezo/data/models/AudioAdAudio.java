/*
 * Serializable audio part of an ad, with its URL, length and tracking URLs; setters return this
 * for chaining, and equality and hash use only the audio id.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio part of an ad.
 */
public class AudioAdAudio implements Serializable {
  static final long serialVersionUID = 1L;

  /**
   * Lower-cased, these names are the "start" and "complete" strings of AudioAdEventTracking.
   */
  public enum Event {
    START,
    COMPLETE
  }

  private int _audioId;
  private String _url;
  /**
   * Milliseconds.
   */
  private long _duration;
  /**
   * Starts empty; setTracking stores the given list itself, so the caller and this object share
   * it.
   */
  private List<AudioAdEventTracking> _tracking = new ArrayList<>();

  public int getAudioId () {
    return _audioId;
  }

  public AudioAdAudio setAudioId (int audioId) {
    _audioId = audioId;
    return this;
  }

  public String getUrl () {
    return _url;
  }

  public AudioAdAudio setUrl (String url) {
    _url = url;
    return this;
  }

  public long getDuration () {
    return _duration;
  }

  public AudioAdAudio setDuration (long duration) {
    _duration = duration;
    return this;
  }

  public List<AudioAdEventTracking> getTracking () {
    return _tracking;
  }

  public AudioAdAudio setTracking (List<AudioAdEventTracking> tracking) {
    _tracking = tracking;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof AudioAdAudio && ((AudioAdAudio) o)._audioId == _audioId;
  }

  @Override
  public int hashCode () {
    return _audioId;
  }
}
