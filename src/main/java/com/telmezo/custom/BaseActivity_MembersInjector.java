package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import javax.inject.Provider;

/**
 * Sets the injected fields BaseActivity declares. The subclasses' injectors call these before
 * filling their own fields. Each call asks its provider once.
 */
public final class BaseActivity_MembersInjector {
  private BaseActivity_MembersInjector() {
  }

  public static void inject_bus(BaseActivity instance, Provider<EventBus> busProvider) {
    instance._bus = busProvider.get();
  }

  public static void inject_userManager(BaseActivity instance, Provider<UserManager> userManagerProvider) {
    instance._userManager = userManagerProvider.get();
  }

  public static void inject_playbackManager(BaseActivity instance, Provider<PlaybackManager> playbackManagerProvider) {
    instance._playbackManager = playbackManagerProvider.get();
  }

  public static void inject_analyticsManager(BaseActivity instance, Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
    instance._analyticsManager = analyticsManagerProvider.get();
  }
}
