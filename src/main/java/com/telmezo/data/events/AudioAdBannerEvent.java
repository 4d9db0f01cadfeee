/*
 * Immutable event that pairs an audio ad with one of its banners and the AudioAdBanner.Event
 * raised for that banner. create builds it exactly as the constructor does, and three getters hand
 * back the stored references as given.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;

public class AudioAdBannerEvent {
    private final AudioAd _ad;
    private final AudioAdBanner _banner;
    private final AudioAdBanner.Event _event;

    public AudioAdBannerEvent(AudioAd ad, AudioAdBanner banner, AudioAdBanner.Event event) {
        _ad = ad;
        _banner = banner;
        _event = event;
    }

    public AudioAd getAd() {
        return _ad;
    }

    public AudioAdBanner getBanner() {
        return _banner;
    }

    public AudioAdBanner.Event getEvent() {
        return _event;
    }

    public static AudioAdBannerEvent create(AudioAd ad, AudioAdBanner banner, AudioAdBanner.Event event) {
        return new AudioAdBannerEvent(ad, banner, event);
    }

}
