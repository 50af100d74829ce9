/*
 * Registers NowPlayingViewModel with Hilt's view model maps. BindsModule puts the view model into
 * a map keyed by its class. KeyModule adds that same class key to a key set, with true as its
 * value.
 */
package com.calnonex.music.ui.screens.nowplaying;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NowPlayingViewModel_HiltModules {
  /**
   * The private constructor keeps this holder of nested modules from being instantiated.
   */
  private NowPlayingViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(NowPlayingViewModel.class)
    public abstract ViewModel binds(NowPlayingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(NowPlayingViewModel.class)
    public static boolean provide() {
      // The value is the same constant for every call.
      return true;
    }
  }
}
