/*
 * Dagger-style members injector for ChatActivity, built from seven providers. injectMembers first
 * fills the five fields ChatActivity inherits from BaseActivity: four go through static helpers of
 * BaseActivity_MembersInjector, and the data manager is written directly. It then writes
 * ChatActivity's own API client and episode manager. The null check runs before any field is
 * touched.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ChatActivity's injected fields. The BaseActivity fields are set first, then the ones
 * ChatActivity declares itself.
 */
public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  /**
   * The constructor and create take the five BaseActivity providers first, then ChatActivity's
   * two. Every provider has a different type, so passing them in the wrong order fails to compile
   * instead of swapping values.
   */
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  private final Provider<ApiClient> _apiClientProvider;

  private final Provider<EpisodeManager> _episodeManagerProvider;

  public ChatActivity_MembersInjector(
      Provider<EventBus> busProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<GoogleAnalyticsManager> analyticsManagerProvider,
      Provider<ApiClient> apiClientProvider,
      Provider<EpisodeManager> episodeManagerProvider) {
    this._busProvider = busProvider;
    this._dataManagerProvider = dataManagerProvider;
    this._userManagerProvider = userManagerProvider;
    this._playbackManagerProvider = playbackManagerProvider;
    this._analyticsManagerProvider = analyticsManagerProvider;
    this._apiClientProvider = apiClientProvider;
    this._episodeManagerProvider = episodeManagerProvider;
  }

  public static MembersInjector<ChatActivity> create(
      Provider<EventBus> busProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<GoogleAnalyticsManager> analyticsManagerProvider,
      Provider<ApiClient> apiClientProvider,
      Provider<EpisodeManager> episodeManagerProvider) {
    return new ChatActivity_MembersInjector(
        busProvider,
        dataManagerProvider,
        userManagerProvider,
        playbackManagerProvider,
        analyticsManagerProvider,
        apiClientProvider,
        episodeManagerProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    // Fails fast on null instead of failing partway through the field assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Only the data manager is assigned inline, through a cast to BaseActivity. The cast just
    // selects the inherited field, since every ChatActivity is a BaseActivity. The other inherited
    // fields are handed their provider, and the helpers decide how to read it.
    BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // ChatActivity's own fields are written last, straight from their providers. They must stay
    // visible within this package for these writes to compile.
    instance._apiClient = _apiClientProvider.get();
    instance._episodeManager = _episodeManagerProvider.get();
  }
}
