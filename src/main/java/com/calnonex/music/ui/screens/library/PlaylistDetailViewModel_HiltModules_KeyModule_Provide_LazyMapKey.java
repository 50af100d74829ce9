/*
 * Carries the fully qualified PlaylistDetailViewModel class name used as the KeyModule map key.
 */
package com.calnonex.music.ui.screens.library;

public final class PlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static PlaylistDetailViewModel keepFieldType;
    public static String lazyClassKeyName = "com.calnonex.music.ui.screens.library.PlaylistDetailViewModel";
}
