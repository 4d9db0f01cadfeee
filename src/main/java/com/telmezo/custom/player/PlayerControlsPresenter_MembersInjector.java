/*
 * Dagger-style members injector for PlayerControlsPresenter. It stores five providers, given
 * either through the constructor or the static create method. On each injectMembers call, it
 * copies one value from each provider into the matching field of the presenter. The fields are
 * written in a fixed order: playback manager, bus, user manager, episode manager and chapters
 * manager.
 */
package com.telmezo.custom.player;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the five injected fields of PlayerControlsPresenter. Each field takes a fresh provider
 * get() on every call.
 */
public final class PlayerControlsPresenter_MembersInjector
    implements MembersInjector<PlayerControlsPresenter> {
  /**
   * Each field holds a provider rather than a value, so every injection asks again. Whether get()
   * hands back a shared or a new object is decided by the provider's binding, not here.
   */
  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EpisodeManager> _episodeManagerProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  public PlayerControlsPresenter_MembersInjector(
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<EventBus> busProvider,
      Provider<UserManager> userManagerProvider,
      Provider<EpisodeManager> episodeManagerProvider,
      Provider<EpisodeChaptersManager> chaptersManagerProvider) {
    this._playbackManagerProvider = playbackManagerProvider;
    this._busProvider = busProvider;
    this._userManagerProvider = userManagerProvider;
    this._episodeManagerProvider = episodeManagerProvider;
    this._chaptersManagerProvider = chaptersManagerProvider;
  }

  /**
   * Static factory taking the same arguments in the same order as the constructor. It only wraps
   * the constructor call.
   */
  public static MembersInjector<PlayerControlsPresenter> create(
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<EventBus> busProvider,
      Provider<UserManager> userManagerProvider,
      Provider<EpisodeManager> episodeManagerProvider,
      Provider<EpisodeChaptersManager> chaptersManagerProvider) {
    return new PlayerControlsPresenter_MembersInjector(
        playbackManagerProvider, busProvider, userManagerProvider, episodeManagerProvider, chaptersManagerProvider);
  }

  @Override
  public void injectMembers(PlayerControlsPresenter instance) {
    // Rejects null before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These are direct field writes, so PlayerControlsPresenter must keep these fields visible
    // within this package. If a provider throws, the fields assigned before it stay set and the
    // later ones stay untouched.
    instance._playbackManager = _playbackManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._episodeManager = _episodeManagerProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
  }
}
