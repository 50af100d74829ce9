/*
 * Stores NowPlayingViewModel's fully qualified class name as a string, matching the lazy class key
 * used by the BindsModule map binding.
 */
package com.calnonex.music.ui.screens.nowplaying;

public final class NowPlayingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NowPlayingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calnonex.music.ui.screens.nowplaying.NowPlayingViewModel";
}
