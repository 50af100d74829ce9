/*
 * Fills MainActivity's three dependency fields from Dagger providers. A caller builds it with
 * create or the constructor, then calls injectMembers on each activity instance, which pulls one
 * value from each provider and passes it to a static setter; the setters can also be called on
 * their own to set a single field.
 */
package com.calnonex.music;

import com.calnonex.music.data.SettingsRepository;
import com.calnonex.music.player.PlayerStateHolder;
import com.calnonex.music.player.VibePlayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<VibePlayer> vibePlayerProvider;

  private final Provider<PlayerStateHolder> playerStateHolderProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Only stores the providers; no dependency is fetched until injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<VibePlayer> vibePlayerProvider,
      Provider<PlayerStateHolder> playerStateHolderProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.vibePlayerProvider = vibePlayerProvider;
    this.playerStateHolderProvider = playerStateHolderProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<VibePlayer> vibePlayerProvider,
      Provider<PlayerStateHolder> playerStateHolderProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MainActivity_MembersInjector(vibePlayerProvider, playerStateHolderProvider, settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks its provider again, in the fixed order player, state holder, settings; an
    // exception from any get leaves the later fields unset.
    injectVibePlayer(instance, vibePlayerProvider.get());
    injectPlayerStateHolder(instance, playerStateHolderProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, so MainActivity's field must stay non-private and in this package.
   */
  public static void injectVibePlayer(MainActivity instance, VibePlayer vibePlayer) {
    instance.vibePlayer = vibePlayer;
  }

  public static void injectPlayerStateHolder(MainActivity instance,
      PlayerStateHolder playerStateHolder) {
    instance.playerStateHolder = playerStateHolder;
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
