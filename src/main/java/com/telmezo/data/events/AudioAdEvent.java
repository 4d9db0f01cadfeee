package com.telmezo.data.events;

import com.telmezo.data.models.AudioAd;

/**
 * Immutable event that pairs an AudioAd with the AudioAd.Event it raised, built through create or
 * the constructor and read through two getters.
 */
public class AudioAdEvent {
    private final AudioAd _ad;
    private final AudioAd.Event _event;

    public AudioAdEvent(AudioAd ad, AudioAd.Event event) {
        _ad = ad;
        _event = event;
    }

    public AudioAd getAd() {
        return _ad;
    }

    public AudioAd.Event getEvent() {
        return _event;
    }

    public static AudioAdEvent create(AudioAd ad, AudioAd.Event event) {
        return new AudioAdEvent(ad, event);
    }
}
