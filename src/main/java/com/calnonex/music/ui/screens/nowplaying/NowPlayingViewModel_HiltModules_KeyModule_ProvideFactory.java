/*
 * Presents KeyModule.provide as a Dagger Factory of Boolean. The create method returns one shared
 * instance, and get delegates to provide, which always yields true.
 */
package com.calnonex.music.ui.screens.nowplaying;

import dagger.internal.Factory;

public final class NowPlayingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NowPlayingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NowPlayingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds this holder class's instance when create first reads it.
   */
  private static final class InstanceHolder {
    private static final NowPlayingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NowPlayingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
