/*
 * Serializable ad made of audio parts, banners and tracking URLs. Equality and hash use only the
 * ad id, so two copies with the same id match in sets and maps whatever their lists hold.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioAd implements Serializable {
  static final long serialVersionUID = 1L;

  /**
   * Lower-cased, these names are event strings that AudioAdEventTracking lists.
   */
  public enum Event {
    START,
    COMPLETE
  }

  private int _adId;
  /**
   * The lists start empty, not null; setters keep the list they are given, so later changes to it
   * show here.
   */
  private List<AudioAdAudio> _audio = new ArrayList<>();
  private List<AudioAdBanner> _banners = new ArrayList<>();
  private List<AudioAdEventTracking> _tracking = new ArrayList<>();

  public int getAdId () {
    return _adId;
  }

  public AudioAd setAdId (int adId) {
    _adId = adId;
    return this;
  }

  public List<AudioAdAudio> getAudio () {
    return _audio;
  }

  public AudioAd setAudio (List<AudioAdAudio> audio) {
    _audio = audio;
    return this;
  }

  public AudioAd setBanners (List<AudioAdBanner> banners) {
    _banners = banners;
    return this;
  }

  /**
   * The first banner of that size; null when the ad has none.
   */
  public AudioAdBanner getBanner (AudioAdBanner.Size size) {
    // Scans in list order and returns the first hit; a null size matches banners whose size this
    // app does not know.
    for (AudioAdBanner banner : _banners) {
      if (banner.getSize() == size) {
        return banner;
      }
    }

    return null;
  }

  public List<AudioAdEventTracking> getTracking () {
    return _tracking;
  }

  public AudioAd setTracking (List<AudioAdEventTracking> tracking) {
    _tracking = tracking;
    return this;
  }

  @Override
  public boolean equals (Object o) {
    return o instanceof AudioAd && ((AudioAd) o)._adId == _adId;
  }

  @Override
  public int hashCode () {
    return _adId;
  }
}
