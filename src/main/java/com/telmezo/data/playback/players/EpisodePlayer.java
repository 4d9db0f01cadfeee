package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.AudioAdAudioEvent;
import com.telmezo.data.events.AudioAdEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdAudio;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays one episode: the audio of the ads AdsManager has for it, then the episode's own segments.
 * Ad segments are hidden from the progress and skipped when they fail (see AudioSegmentPlayer),
 * and their start and completion are published on the AUDIO_AD_* queues, which AdsManager turns
 * into tracking reports.
 */
public class EpisodePlayer extends PlaylistPlayer {

    /**
     * Event bus.
     */
    private final EventBus _bus;

    /**
     * Ads manager.
     */
    private final AdsManager _adsManager;

    /**
     * Episode.
     */
    private final Episode _episode;

    /**
     * Subscriptions to the ad segment players, which publish the ad events.
     */
    private CompositeDisposable _adSubscriptions;


    /**
     * Constructor. Context, config and repository are part of the signature EpisodesLocalPlayer
     * builds it with; the segments come with the episode (exported with its segments) and the ads
     * from AdsManager, so none of them is needed here.
     *
     * @param context
     * @param bus
     * @param adsManager
     * @param appConfig
     * @param episode
     * @param repository
     */
    public EpisodePlayer(Context context, EventBus bus, AdsManager adsManager, AppConfig appConfig, Episode episode, EpisodeRepository repository) {
        super("episode_" + episode.getEpisodeId(), episode);

        _bus = bus;
        _adsManager = adsManager;
        _episode = episode;
    }


    public Episode getEpisode() {
        return _episode;
    }

    /**
     * {@inheritDoc}
     * @see PlaylistPlayer#_loadSegments()
     */
    @Override
    protected Observable<List<AudioSegment>> _loadSegments() {
        return _adsManager.getAudioAds(_episode)
                // Ads that cannot be fetched never keep the episode from playing.
                .onErrorReturnItem(Collections.<AudioAd>emptyList())
                .defaultIfEmpty(Collections.<AudioAd>emptyList())
                .map(new Function<List<AudioAd>, List<AudioSegment>>() {
                    @Override
                    public List<AudioSegment> apply(List<AudioAd> ads) {
                        List<AudioSegment> segments = new ArrayList<>();

                        // Each audio of each ad becomes a segment carrying its ad.
                        for(AudioAd ad : ads) {
                            for(AudioAdAudio audio : ad.getAudio())
                                segments.add(new AudioSegment(audio.getAudioId(), audio.getUrl(), audio.getDuration()).setAd(ad));
                        }

                        segments.addAll(_episode.getSegments());

                        return segments;
                    }
                });
    }

    /**
     * {@inheritDoc}
     * @see PlaylistPlayer#_createPlayer(AudioSegment)
     */
    @Override
    protected Player _createPlayer(AudioSegment segment) {
        // Ads are never live, whatever the episode.
        AudioSegmentPlayer player = new AudioSegmentPlayer(segment, !segment.isAd() && _episode.isLive());

        if(segment.isAd()) {
            AudioAd ad = segment.getAd();
            List<AudioAdAudio> audios = ad.getAudio();

            for(int i = 0; i < audios.size(); i++) {
                if(audios.get(i).getAudioId() != segment.getSegmentId())
                    continue;

                if(_adSubscriptions == null || _adSubscriptions.isDisposed())
                    _adSubscriptions = new CompositeDisposable();

                // Subscribed before PlaylistPlayer subscribes to the same player, so the ad's
                // START is published before the playlist reports PLAYING.
                _adSubscriptions.add(player.observe().subscribe(new HandleAdSegmentEvent(ad, audios.get(i), i == 0, i == audios.size() - 1)));
                break;
            }
        }

        return player;
    }

    /**
     * {@inheritDoc}
     * @see PlaylistPlayer#_release()
     */
    @Override
    protected void _release() {
        // Disposed before the players are released, so their release publishes nothing.
        if(_adSubscriptions != null) {
            _adSubscriptions.dispose();
            _adSubscriptions = null;
        }

        super._release();
    }


    /**
     * Publishes the start and the completion of an ad audio, and of the ad with its first and last
     * audio.
     */
    private class HandleAdSegmentEvent extends DefaultConsumer<PlayerEvent> {
        private final AudioAd _ad;
        private final AudioAdAudio _audio;
        private final boolean _firstAudio;
        private final boolean _lastAudio;
        /**
         * Set at the first PLAYING and cleared at the end, so resuming after a pause is not a new
         * start but playing the ad again is.
         */
        private boolean _started;

        HandleAdSegmentEvent(AudioAd ad, AudioAdAudio audio, boolean firstAudio, boolean lastAudio) {
            _ad = ad;
            _audio = audio;
            _firstAudio = firstAudio;
            _lastAudio = lastAudio;
        }

        @Override
        protected void _accept(PlayerEvent event) {
            if(!(event instanceof PlayerStateChangeEvent))
                return;

            State state = ((PlayerStateChangeEvent) event).getState();

            if(state == State.PLAYING && !_started) {
                _started = true;

                if(_firstAudio)
                    _bus.publish(EventQueues.AUDIO_AD_EVENT, AudioAdEvent.create(_ad, AudioAd.Event.START));

                _bus.publish(EventQueues.AUDIO_AD_AUDIO_EVENT, AudioAdAudioEvent.create(_ad, _audio, AudioAdAudio.Event.START));
            }
            else if(state == State.ENDED && _started) {
                _started = false;

                _bus.publish(EventQueues.AUDIO_AD_AUDIO_EVENT, AudioAdAudioEvent.create(_ad, _audio, AudioAdAudio.Event.COMPLETE));

                if(_lastAudio)
                    _bus.publish(EventQueues.AUDIO_AD_EVENT, AudioAdEvent.create(_ad, AudioAd.Event.COMPLETE));
            }
        }
    }
}
