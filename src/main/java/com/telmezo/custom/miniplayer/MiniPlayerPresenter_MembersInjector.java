/*
 * Fills the four @Inject fields of a MiniPlayerPresenter from Dagger providers. create builds the
 * injector from four providers, and each injectMembers call takes one value from each provider and
 * assigns them in order: playback manager, bus, image loader, data manager.
 */
package com.telmezo.custom.miniplayer;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MiniPlayerPresenter_MembersInjector implements MembersInjector<MiniPlayerPresenter> {
  /**
   * Each provider is queried again on every injectMembers call, so whether repeated injections
   * share an instance depends on the provider's scope.
   */
  private final Provider<PlaybackManager> _playbackManagerProvider;
  private final Provider<EventBus> _busProvider;
  private final Provider<ImageLoader> _imageLoaderProvider;
  private final Provider<DataManager> _dataManagerProvider;

  public MiniPlayerPresenter_MembersInjector(
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<DataManager> _dataManagerProvider) {  
    this._playbackManagerProvider = _playbackManagerProvider;  
    this._busProvider = _busProvider;  
    this._imageLoaderProvider = _imageLoaderProvider;  
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<MiniPlayerPresenter> create(
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<DataManager> _dataManagerProvider) {  
      return new MiniPlayerPresenter_MembersInjector(
      _playbackManagerProvider, _busProvider, _imageLoaderProvider, _dataManagerProvider);
  }

  @Override
  public void injectMembers(MiniPlayerPresenter instance) {  
    // A null presenter fails with NullPointerException before any provider is queried.
    if (instance == null) {    
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    // These are direct field writes, so the presenter's @Inject fields must stay non-private for
    // this same-package class to reach them.
    instance._playbackManager = _playbackManagerProvider.get();  
    instance._bus = _busProvider.get();  
    instance._imageLoader = _imageLoaderProvider.get();  
    instance._dataManager = _dataManagerProvider.get();
  }
}
