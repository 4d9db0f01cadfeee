package com.telmezo.custom.ads;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AudioAdBannerEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;

import java.lang.ref.WeakReference;

/**
 * Publishes an IMPRESSION event once an audio ad banner's image is on screen. The image is loaded
 * again (with a new listener) each time the player page refreshes, so only the first showing of a
 * banner counts.
 */
public class AudioAdBannerOnImpression
        implements RequestListener<String, GlideDrawable>
{
    /**
     * Ads play one after another, so remembering the last banner reported is enough to report each
     * showing once. Compared by identity: the same banner played again later comes with a new ad
     * object and is a new impression.
     */
    private static WeakReference<AudioAdBanner> _lastReported = new WeakReference<>(null);

    private final EventBus _bus;
    private final AudioAd _ad;
    private final AudioAdBanner _banner;

    public AudioAdBannerOnImpression(EventBus bus, AudioAd ad, AudioAdBanner banner) {
        _bus = bus;
        _ad = ad;
        _banner = banner;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure as usual (error drawable).
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        synchronized (AudioAdBannerOnImpression.class) {
            if (_lastReported.get() != _banner) {
                _lastReported = new WeakReference<>(_banner);

                _bus.publish(
                    EventQueues.AUDIO_AD_BANNER_EVENT,
                    AudioAdBannerEvent.create(_ad, _banner, AudioAdBanner.Event.IMPRESSION)
                );
            }
        }

        // Returning false lets Glide put the image into the view.
        return false;
    }
}
