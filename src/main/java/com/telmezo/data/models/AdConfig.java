/*
 * Serializable holder of one ad switch, false until set; the setter returns this so calls chain.
 */
package com.telmezo.data.models;

import java.io.Serializable;

/**
 * Ad server settings for this client.
 */
public class AdConfig implements Serializable {
  static final long serialVersionUID = 1L;

  private boolean _enabled;

  public boolean isEnabled () {
    return _enabled;
  }

  public AdConfig setEnabled (boolean enabled) {
    _enabled = enabled;
    return this;
  }
}
