/*
 * Dagger members injector for PlaybackSystemNotificationModule. It keeps one provider for each
 * injected field, and injectMembers sets the module's five package-visible fields from them. The
 * module's onCreate asks for injection right after super.onCreate and then at once uses
 * _playbackManager, _bus, _dataManager and _playbackMediaSessionManager to build its intents and
 * first notification, so all five must be set by then.
 */
package com.telmezo.custom.system.modules;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackSystemNotificationModule_MembersInjector
    implements MembersInjector<PlaybackSystemNotificationModule> {
  private final Provider<EventBus> _busProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<PlaybackMediaSessionManager> _playbackMediaSessionManagerProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<DataManager> _dataManagerProvider;

  /**
   * Providers are stored as given, and nothing is resolved until injectMembers runs.
   */
  public PlaybackSystemNotificationModule_MembersInjector(
      Provider<EventBus> busProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<PlaybackMediaSessionManager> playbackMediaSessionManagerProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DataManager> dataManagerProvider) {
    this._busProvider = busProvider;
    this._playbackManagerProvider = playbackManagerProvider;
    this._playbackMediaSessionManagerProvider = playbackMediaSessionManagerProvider;
    this._imageLoaderProvider = imageLoaderProvider;
    this._dataManagerProvider = dataManagerProvider;
  }

  /**
   * Static factory that takes the same arguments as the constructor.
   */
  public static MembersInjector<PlaybackSystemNotificationModule> create(
      Provider<EventBus> busProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<PlaybackMediaSessionManager> playbackMediaSessionManagerProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DataManager> dataManagerProvider) {
    return new PlaybackSystemNotificationModule_MembersInjector(
        busProvider,
        playbackManagerProvider,
        playbackMediaSessionManagerProvider,
        imageLoaderProvider,
        dataManagerProvider);
  }

  @Override
  public void injectMembers(PlaybackSystemNotificationModule instance) {
    // A null target fails with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets what its provider returns on this call; whether that instance is shared
    // depends on how the provider was bound.
    instance._bus = _busProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._playbackMediaSessionManager = _playbackMediaSessionManagerProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
