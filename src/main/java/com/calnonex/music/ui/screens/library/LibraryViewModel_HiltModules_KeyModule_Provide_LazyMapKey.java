/*
 * Carries the fully qualified LibraryViewModel class name used as the KeyModule map key.
 */
package com.calnonex.music.ui.screens.library;

public final class LibraryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static LibraryViewModel keepFieldType;
    public static String lazyClassKeyName = "com.calnonex.music.ui.screens.library.LibraryViewModel";
}
