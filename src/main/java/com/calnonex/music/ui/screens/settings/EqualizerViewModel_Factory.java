/*
 * Builds EqualizerViewModel objects for Dagger from a single AudioEffectsManager provider. Each
 * get call resolves that provider and passes the result to newInstance, which runs the
 * constructor. The create method wraps a given provider, and no view model is cached.
 */
package com.calnonex.music.ui.screens.settings;

import com.calnonex.music.player.AudioEffectsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EqualizerViewModel_Factory implements Factory<EqualizerViewModel> {
  private final Provider<AudioEffectsManager> audioEffectsManagerProvider;

  public EqualizerViewModel_Factory(
      Provider<AudioEffectsManager> audioEffectsManagerProvider) {
    this.audioEffectsManagerProvider = audioEffectsManagerProvider;
  }

  @Override
  public EqualizerViewModel get() {
    return newInstance(audioEffectsManagerProvider.get());
  }

  public static EqualizerViewModel_Factory create(
      Provider<AudioEffectsManager> audioEffectsManagerProvider) {
    return new EqualizerViewModel_Factory(audioEffectsManagerProvider);
  }

  /**
   * Skips the provider when the caller already holds an AudioEffectsManager.
   */
  public static EqualizerViewModel newInstance(AudioEffectsManager audioEffectsManager) {
    return new EqualizerViewModel(audioEffectsManager);
  }
}
