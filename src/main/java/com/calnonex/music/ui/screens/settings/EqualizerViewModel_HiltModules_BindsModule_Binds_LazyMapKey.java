/*
 * Stores EqualizerViewModel's fully qualified class name as a string, matching the lazy class key
 * of the BindsModule map binding.
 */
package com.calnonex.music.ui.screens.settings;

public final class EqualizerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EqualizerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calnonex.music.ui.screens.settings.EqualizerViewModel";
}
