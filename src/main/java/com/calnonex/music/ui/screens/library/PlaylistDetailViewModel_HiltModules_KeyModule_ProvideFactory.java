/*
 * Exposes KeyModule.provide to Dagger as a Factory of Boolean, and get just forwards to it,
 * yielding true. create always returns one shared instance held by InstanceHolder. The JVM
 * initializes that holder only when create first touches it.
 */
package com.calnonex.music.ui.screens.library;

import dagger.internal.Factory;

public final class PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
