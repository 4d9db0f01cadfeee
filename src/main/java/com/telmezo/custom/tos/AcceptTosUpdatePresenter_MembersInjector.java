/*
 * Gives AcceptTosUpdatePresenter its UserManager: each injectMembers call asks the provider held
 * since construction once and writes the result straight into the presenter's field.
 */
package com.telmezo.custom.tos;

import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected field of AcceptTosUpdatePresenter.
 */
public final class AcceptTosUpdatePresenter_MembersInjector implements MembersInjector<AcceptTosUpdatePresenter> {
  /**
   * Asked anew on every injection, so whether presenters share one UserManager depends on this
   * provider.
   */
  private final Provider<UserManager> _userManagerProvider;

  public AcceptTosUpdatePresenter_MembersInjector(Provider<UserManager> userManagerProvider) {
    this._userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<AcceptTosUpdatePresenter> create(Provider<UserManager> userManagerProvider) {
    return new AcceptTosUpdatePresenter_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(AcceptTosUpdatePresenter instance) {
    // A null target fails before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A direct field write, which works only because this class shares the presenter's package; a
    // private field would not compile.
    instance._userManager = _userManagerProvider.get();
  }
}
