/*
 * Fills the five injected fields of a ChatMessagesAdapter, taking one value from each stored
 * Provider. The providers are kept from construction, and each injectMembers call asks every
 * provider again, so whether adapters share a manager instance depends on how each provider is
 * scoped. Injection has to finish before binding starts, because onBindViewHolder and the menu
 * actions read these fields.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMessagesAdapter_MembersInjector implements MembersInjector<ChatMessagesAdapter> {

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EpisodeManager> _episodeManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public ChatMessagesAdapter_MembersInjector(Provider<ImageLoader> imageLoaderProvider, Provider<UserManager> userManagerProvider, Provider<EpisodeManager> episodeManagerProvider, Provider<DataManager> dataManagerProvider, Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
    this._imageLoaderProvider = imageLoaderProvider;
    this._userManagerProvider = userManagerProvider;
    this._episodeManagerProvider = episodeManagerProvider;
    this._dataManagerProvider = dataManagerProvider;
    this._analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Builds the same injector as the constructor does. Arguments must stay in this order: image
   * loader, user manager, episode manager, data manager, analytics.
   */
  public static MembersInjector<ChatMessagesAdapter> create(Provider<ImageLoader> imageLoaderProvider, Provider<UserManager> userManagerProvider, Provider<EpisodeManager> episodeManagerProvider, Provider<DataManager> dataManagerProvider, Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
    return new ChatMessagesAdapter_MembersInjector(
        imageLoaderProvider, userManagerProvider, episodeManagerProvider, dataManagerProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(ChatMessagesAdapter instance) {
    // A null adapter fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, which works because they are package-private and in the
    // same package.
    instance._imageLoader = _imageLoaderProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._episodeManager = _episodeManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
    instance._analyticsManager = _analyticsManagerProvider.get();
  }
}
