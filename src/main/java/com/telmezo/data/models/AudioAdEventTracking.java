package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;

/**
 * A URL the ad server wants called when an ad event happens.
 */
public class AudioAdEventTracking implements Serializable {
  static final long serialVersionUID = 1L;

  /**
   * Lower-case name of the event: "start", "complete", "impression", "open".
   */
  private String _event;
  private String _url;
  /**
   * HTTP verb; null means POST.
   */
  private String _method;

  public String getEvent () {
    return _event;
  }

  public AudioAdEventTracking setEvent (String event) {
    _event = event;
    return this;
  }

  public String getUrl () {
    return _url;
  }

  public AudioAdEventTracking setUrl (String url) {
    _url = url;
    return this;
  }

  public String getMethod () {
    return _method;
  }

  public AudioAdEventTracking setMethod (String method) {
    _method = method;
    return this;
  }

  /**
   * Has no id: equal when event, URL and method match.
   */
  @Override
  public boolean equals (Object o) {
    if (!(o instanceof AudioAdEventTracking)) {
      return false;
    }

    AudioAdEventTracking other = (AudioAdEventTracking) o;

    return ObjectUtil.safeEquals(_event, other._event)
      && ObjectUtil.safeEquals(_url, other._url)
      && ObjectUtil.safeEquals(_method, other._method);
  }

  @Override
  public int hashCode () {
    return _url != null ? _url.hashCode() : 0;
  }
}
