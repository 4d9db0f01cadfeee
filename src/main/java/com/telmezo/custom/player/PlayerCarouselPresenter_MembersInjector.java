/*
 * Fills a PlayerCarouselPresenter's three injected fields, the playback manager, event bus and
 * chapters manager, from Dagger providers. The presenter calls this from its own onCreate through
 * the application injector. Each field gets a fresh provider get() call, so fields share an
 * instance only as far as the provider's scope makes it so. The static create factory takes the
 * providers in the same order as the constructor.
 */
package com.telmezo.custom.player;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerCarouselPresenter_MembersInjector
    implements MembersInjector<PlayerCarouselPresenter> {
  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  public PlayerCarouselPresenter_MembersInjector(
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<EventBus> busProvider,
      Provider<EpisodeChaptersManager> chaptersManagerProvider) {
    this._playbackManagerProvider = playbackManagerProvider;
    this._busProvider = busProvider;
    this._chaptersManagerProvider = chaptersManagerProvider;
  }

  /**
   * Takes the providers in the constructor's order and just forwards them.
   */
  public static MembersInjector<PlayerCarouselPresenter> create(
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<EventBus> busProvider,
      Provider<EpisodeChaptersManager> chaptersManagerProvider) {
    return new PlayerCarouselPresenter_MembersInjector(
        playbackManagerProvider, busProvider, chaptersManagerProvider);
  }

  @Override
  public void injectMembers(PlayerCarouselPresenter instance) {
    // A null presenter fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Plain field writes with no ordering between them; the presenter reads these only after
    // onCreate has injected.
    instance._playbackManager = _playbackManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
  }
}
