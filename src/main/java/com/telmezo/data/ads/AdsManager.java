package com.telmezo.data.ads;

import com.telmezo.data.ads.jobs.AudioAdReportEvent;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AudioAdAudioEvent;
import com.telmezo.data.events.AudioAdBannerEvent;
import com.telmezo.data.events.AudioAdEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.AdConfig;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdEventTracking;
import com.telmezo.data.models.Episode;
import com.telmezo.data.queues.JobQueue;
import com.telmezo.data.queues.QueuedJob;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Audio ads: fetches the ads to play before an episode, and reports the ad events published on
 * the AUDIO_AD_* queues (by the episode player and the banner views) to the ad's tracking URLs.
 * Each report is a queued job, so it is kept and sent again until it reaches the ads server.
 */
public class AdsManager {
  private final AdsRepository _repository;
  private final JobQueue _jobs;
  private final EventBus _bus;
  private final UserManager _userManager;
  private final String _appId;
  /**
   * Fetched once; null until then.
   */
  private volatile AdConfig _config;

  public AdsManager (AdsRepository repository, JobQueue jobs, EventBus bus, UserManager userManager, String appId) {
    _repository = repository;
    _jobs = jobs;
    _bus = bus;
    _userManager = userManager;
    _appId = appId;

    // Reports left from an earlier run go out again, before any new one is queued.
    _jobs.restore(new RestoreAdReport());

    _bus.queue(EventQueues.AUDIO_AD_EVENT).subscribe(new HandleAdEvent());
    _bus.queue(EventQueues.AUDIO_AD_AUDIO_EVENT).subscribe(new HandleAdAudioEvent());
    _bus.queue(EventQueues.AUDIO_AD_BANNER_EVENT).subscribe(new HandleAdBannerEvent());
  }

  /**
   * Ads to play before the episode: one list (empty when ads are disabled), aimed at the logged
   * listener if any. Requests run on the subscribing thread.
   */
  public Observable<List<AudioAd>> getAudioAds (final Episode episode) {
    return _getConfig()
      .flatMap(new Function<AdConfig, ObservableSource<List<AudioAd>>>() {
        @Override
        public ObservableSource<List<AudioAd>> apply (AdConfig config) {
          if (!config.isEnabled()) {
            return Observable.just(Collections.<AudioAd>emptyList());
          }

          return _repository.getAudioAds(
            _userManager.getLoggedUser(),
            _appId,
            null,
            null,
            Locale.getDefault().getCountry(),
            ObjectUtil.mapStrings(
              "episode_id", episode.getEpisodeId(),
              "show_id", episode.getShowId()
            ),
            new HashMap<String, String>()
          );
        }
      })
      .defaultIfEmpty(Collections.<AudioAd>emptyList());
  }

  private Observable<AdConfig> _getConfig () {
    return Observable.defer(new Callable<ObservableSource<AdConfig>>() {
      @Override
      public ObservableSource<AdConfig> call () {
        if (_config != null) {
          return Observable.just(_config);
        }

        return _repository.getConfig(Locale.getDefault().getCountry(), new HashMap<String, String>())
          .doOnNext(new DefaultConsumer<AdConfig>() {
            @Override
            protected void _accept (AdConfig config) {
              _config = config;
            }
          });
      }
    });
  }

  /**
   * Queue a report to each tracking entry of the event.
   *
   * @param identifier What the event is about; with the URL it makes the job key
   * @param tracking Tracking entries of the ad, audio or banner
   * @param event Enum name of the event, matched with the entries' lower-case names
   */
  private void _report (String identifier, List<AudioAdEventTracking> tracking, String event) {
    if (tracking == null) {
      return;
    }

    for (AudioAdEventTracking entry : tracking) {
      if (event.equalsIgnoreCase(entry.getEvent())) {
        _jobs.add(new AudioAdReportEvent(_repository, identifier + "_" + event.toLowerCase(Locale.US), entry));
      }
    }
  }

  private class HandleAdEvent extends DefaultConsumer<AudioAdEvent> {
    @Override
    protected void _accept (AudioAdEvent event) {
      _report("ad_" + event.getAd().getAdId(), event.getAd().getTracking(), event.getEvent().name());
    }
  }

  private class HandleAdAudioEvent extends DefaultConsumer<AudioAdAudioEvent> {
    @Override
    protected void _accept (AudioAdAudioEvent event) {
      _report("ad_" + event.getAd().getAdId() + "_audio_" + event.getAudio().getAudioId(), event.getAudio().getTracking(), event.getEvent().name());
    }
  }

  private class HandleAdBannerEvent extends DefaultConsumer<AudioAdBannerEvent> {
    @Override
    protected void _accept (AudioAdBannerEvent event) {
      _report("ad_" + event.getAd().getAdId() + "_banner_" + event.getBanner().getBannerId(), event.getBanner().getTracking(), event.getEvent().name());
    }
  }

  private class RestoreAdReport implements JobQueue.Factory {
    @Override
    public Job create (QueuedJob row) {
      // "event" is AudioAdReportEvent's job name.
      return "event".equals(row.getName()) ? AudioAdReportEvent.fromPayload(_repository, row.getPayload()) : null;
    }
  }
}
