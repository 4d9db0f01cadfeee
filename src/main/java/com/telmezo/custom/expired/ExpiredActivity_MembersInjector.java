/*
 * Dagger members injector that fills the fields ExpiredActivity inherits from BaseActivity and the
 * fields it declares itself, using six providers passed in at construction. Four of the inherited
 * fields are set through static helpers on BaseActivity_MembersInjector, and one is assigned
 * directly. The subclass's own bus, data manager and config come next. The data manager and bus
 * providers are each queried twice, once for the base field and once for the subclass field of the
 * same name.
 */
package com.telmezo.custom.expired;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpiredActivity_MembersInjector implements MembersInjector<ExpiredActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  private final Provider<CustomAppConfig> _configProvider;

  public ExpiredActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider,
      Provider<CustomAppConfig> _configProvider) {
    this._busProvider = _busProvider;
    this._dataManagerProvider = _dataManagerProvider;
    this._userManagerProvider = _userManagerProvider;
    this._playbackManagerProvider = _playbackManagerProvider;
    this._analyticsManagerProvider = _analyticsManagerProvider;
    this._configProvider = _configProvider;
  }

  /**
   * Static factory equivalent to the constructor; it returns the injector typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<ExpiredActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider,
      Provider<CustomAppConfig> _configProvider) {
    return new ExpiredActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider,
        _configProvider);
  }

  @Override
  public void injectMembers(ExpiredActivity instance) {
    // A null target fails right away, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // This is a separate get call, so whether both _dataManager fields hold the same instance
    // depends on how the provider is scoped; the same applies to _bus.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._config = _configProvider.get();
  }
}
