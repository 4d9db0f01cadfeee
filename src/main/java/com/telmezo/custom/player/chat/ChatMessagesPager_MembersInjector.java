/*
 * Members injector with a single provider. After rejecting a null instance, injectMembers writes
 * the provider's get() result into the pager's _repository field.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected repository of ChatMessagesPager, which reads it for its first page.
 */
public final class ChatMessagesPager_MembersInjector implements MembersInjector<ChatMessagesPager> {

  private final Provider<EpisodeRepository> _repositoryProvider;

  public ChatMessagesPager_MembersInjector(Provider<EpisodeRepository> repositoryProvider) {
    this._repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ChatMessagesPager> create(Provider<EpisodeRepository> repositoryProvider) {
    return new ChatMessagesPager_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ChatMessagesPager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is a direct field write, so ChatMessagesPager must keep _repository visible within this
    // package. Each call fetches a value from the provider again.
    instance._repository = _repositoryProvider.get();
  }
}
