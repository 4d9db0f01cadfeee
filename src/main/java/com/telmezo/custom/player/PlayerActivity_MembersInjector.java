/*
 * Fills a PlayerActivity's injected fields from Dagger providers. It keeps one provider per
 * dependency, five in all. injectMembers fills the BaseActivity fields first, through
 * BaseActivity's injector or directly, and then PlayerActivity's own _dataManager and _bus, which
 * hide the superclass fields of the same names. Each assignment calls its provider's get() on its
 * own, so the superclass and subclass fields hold one shared instance only if the provider returns
 * the same object each time.
 */
package com.telmezo.custom.player;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerActivity_MembersInjector
    implements MembersInjector<PlayerActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public PlayerActivity_MembersInjector(
      Provider<EventBus> busProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
    this._busProvider = busProvider;
    this._dataManagerProvider = dataManagerProvider;
    this._userManagerProvider = userManagerProvider;
    this._playbackManagerProvider = playbackManagerProvider;
    this._analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; the providers are passed by
   * position, so swapping two of the same generic shape would not compile, but the order must
   * match.
   */
  public static MembersInjector<PlayerActivity> create(
      Provider<EventBus> busProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
    return new PlayerActivity_MembersInjector(
        busProvider,
        dataManagerProvider,
        userManagerProvider,
        playbackManagerProvider,
        analyticsManagerProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    // A null activity fails at once with a clear message instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // These two lines set PlayerActivity's own hiding fields, which are distinct from the
    // superclass fields filled above, each with a fresh get() call.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
