/*
 * Fills a LoadingActivity's dependency fields from five providers. The constructor and create only
 * store the providers, and values are fetched on each injectMembers call. The bus and data manager
 * are fetched twice, because LoadingActivity declares its own fields with the same names as
 * BaseActivity's.
 */
package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingActivity_MembersInjector implements MembersInjector<LoadingActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public LoadingActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    this._busProvider = _busProvider;
    this._dataManagerProvider = _dataManagerProvider;
    this._userManagerProvider = _userManagerProvider;
    this._playbackManagerProvider = _playbackManagerProvider;
    this._analyticsManagerProvider = _analyticsManagerProvider;
  }

  public static MembersInjector<LoadingActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new LoadingActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LoadingActivity instance) {
    // A null target fails at once with a descriptive NullPointerException rather than on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields declared in BaseActivity, hidden by LoadingActivity's own fields
    ((BaseActivity) instance)._bus = _busProvider.get();
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    // _userManager, _playbackManager and _analyticsManager are not declared in LoadingActivity, so
    // these writes land on inherited fields.
    instance._userManager = _userManagerProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._analyticsManager = _analyticsManagerProvider.get();
    // These writes fill LoadingActivity's own fields, the ones its code reads; get() is called
    // again, so whether both copies hold the same object depends on how each provider is scoped.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
