/*
 * Copies six shared singletons from AppComponent's providers into a MainActivity: first the five
 * fields BaseActivity declares, then the screen's own _apiClient. AppComponent builds a new
 * injector through create() on each inject call, and MainActivity runs it in onCreate before
 * setContentView, so every field is set before the screen reads it.
 */
package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the BaseActivity fields of MainActivity, then its own.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * The providers themselves are kept, not their values; each is asked only when injectMembers
   * runs.
   */
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  private final Provider<ApiClient> _apiClientProvider;

  public MainActivity_MembersInjector(
      Provider<EventBus> busProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<GoogleAnalyticsManager> analyticsManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    this._busProvider = busProvider;
    this._dataManagerProvider = dataManagerProvider;
    this._userManagerProvider = userManagerProvider;
    this._playbackManagerProvider = playbackManagerProvider;
    this._analyticsManagerProvider = analyticsManagerProvider;
    this._apiClientProvider = apiClientProvider;
  }

  /**
   * Same as the constructor; AppComponent calls this and then injectMembers at once, so each
   * injector serves a single call.
   */
  public static MembersInjector<MainActivity> create(
      Provider<EventBus> busProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<GoogleAnalyticsManager> analyticsManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    return new MainActivity_MembersInjector(
        busProvider,
        dataManagerProvider,
        userManagerProvider,
        playbackManagerProvider,
        analyticsManagerProvider,
        apiClientProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null target fails before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseActivity_MembersInjector has no helper for _dataManager, so that field is assigned here
    // directly, through a cast to BaseActivity.
    BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // _apiClient is a package-private @Inject field, reachable only because this injector sits in
    // MainActivity's package.
    instance._apiClient = _apiClientProvider.get();
  }
}
