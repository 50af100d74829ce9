/*
 * Stores NowPlayingViewModel's fully qualified class name as a string, matching the lazy class key
 * used by the KeyModule key-set entry.
 */
package com.calnonex.music.ui.screens.nowplaying;

public final class NowPlayingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NowPlayingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calnonex.music.ui.screens.nowplaying.NowPlayingViewModel";
}
