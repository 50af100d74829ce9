/*
 * Carries the fully qualified HomeViewModel class name used as the BindsModule map key.
 */
package com.calnonex.music.ui.screens.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static HomeViewModel keepFieldType;
    public static String lazyClassKeyName = "com.calnonex.music.ui.screens.home.HomeViewModel";
}
