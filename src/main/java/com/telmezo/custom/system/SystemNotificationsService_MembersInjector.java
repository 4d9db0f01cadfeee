/*
 * Dagger members injector for SystemNotificationsService. It holds an ImageLoader provider, and
 * injectMembers writes that provider's result into the service's package-visible _imageLoader
 * field.
 */
package com.telmezo.custom.system;

import com.telmezo.custom.image.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SystemNotificationsService_MembersInjector
    implements MembersInjector<SystemNotificationsService> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  public SystemNotificationsService_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this._imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<SystemNotificationsService> create(
      Provider<ImageLoader> imageLoaderProvider) {
    return new SystemNotificationsService_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(SystemNotificationsService instance) {
    // A null target fails at once with NullPointerException, before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The service's onCreate needs this set before it builds its modules.
    instance._imageLoader = _imageLoaderProvider.get();
  }
}
