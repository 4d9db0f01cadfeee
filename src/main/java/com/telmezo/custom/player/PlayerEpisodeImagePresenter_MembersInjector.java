/*
 * Fills the five injected fields of a PlayerEpisodeImagePresenter from Dagger providers. The
 * providers are fixed when the injector is built, and each injectMembers call asks every provider
 * once and assigns the result to the matching field.
 */
package com.telmezo.custom.player;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerEpisodeImagePresenter_MembersInjector implements MembersInjector<PlayerEpisodeImagePresenter> {
  /**
   * The five providers match the presenter's injected fields one for one.
   */
  private final Provider<EventBus> _busProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public PlayerEpisodeImagePresenter_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    this._busProvider = _busProvider;
    this._imageLoaderProvider = _imageLoaderProvider;
    this._playbackManagerProvider = _playbackManagerProvider;
    this._chaptersManagerProvider = _chaptersManagerProvider;
    this._dataManagerProvider = _dataManagerProvider;
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<PlayerEpisodeImagePresenter> create(
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new PlayerEpisodeImagePresenter_MembersInjector(
        _busProvider,
        _imageLoaderProvider,
        _playbackManagerProvider,
        _chaptersManagerProvider,
        _dataManagerProvider);
  }

  @Override
  public void injectMembers(PlayerEpisodeImagePresenter instance) {
    // A null presenter fails here, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so the presenter's @Inject fields must stay at least
    // package-visible for this to compile.
    instance._bus = _busProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
