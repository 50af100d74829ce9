/*
 * Stores SearchViewModel's fully qualified class name as a string, matching the lazy class key of
 * the BindsModule map binding.
 */
package com.calnonex.music.ui.screens.search;

public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calnonex.music.ui.screens.search.SearchViewModel";
}
