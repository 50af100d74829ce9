/*
 * Defines a fixed dark color scheme as opaque Compose Color constants grouped by role: surfaces,
 * primary, secondary, tertiary, error and outlines. The object holds no state and no methods,
 * callers read each value directly, and no value ever changes.
 */
package com.calnonex.music.ui.theme

import androidx.compose.ui.graphics.Color

object VibeColors {
    /**
     * Each literal is 0xAARRGGBB, and the leading FF alpha makes every color fully opaque.
     */
    val background = Color(0xFF0E0E0E)
    val surface = Color(0xFF0E0E0E)
    val surfaceBright = Color(0xFF2C2C2C)
    /**
     * Surface container shades rise in brightness from pure black here to 0xFF262626 at Highest,
     * with surfaceBright at 0xFF2C2C2C above them all.
     */
    val surfaceContainerLowest = Color(0xFF000000)
    val surfaceContainerLow = Color(0xFF131313)
    val surfaceContainer = Color(0xFF1A1919)
    val surfaceContainerHigh = Color(0xFF201F1F)
    val surfaceContainerHighest = Color(0xFF262626)
    /**
     * Same value as surfaceContainerHighest, and surface equals background.
     */
    val surfaceVariant = Color(0xFF262626)
    val primary = Color(0xFFFF8C93)
    val primaryDim = Color(0xFFE51245)
    /**
     * Same value as primaryFixed.
     */
    val primaryContainer = Color(0xFFFF7480)
    val primaryFixed = Color(0xFFFF7480)
    val primaryFixedDim = Color(0xFFFF586B)
    val onPrimary = Color(0xFF640018)
    val onPrimaryContainer = Color(0xFF4E0010)
    val onPrimaryFixed = Color(0xFF000000)
    val inversePrimary = Color(0xFFBF0036)
    /**
     * secondary and secondaryDim share one value, as do tertiaryContainer with tertiaryFixed and
     * tertiaryDim with tertiaryFixedDim.
     */
    val secondary = Color(0xFFD277FF)
    val secondaryDim = Color(0xFFD277FF)
    val secondaryContainer = Color(0xFF7508A5)
    val secondaryFixed = Color(0xFFEEC2FF)
    val secondaryFixedDim = Color(0xFFE7AFFF)
    val onSecondary = Color(0xFF380052)
    val onSecondaryContainer = Color(0xFFEFC5FF)
    val tertiary = Color(0xFF86D6FF)
    val tertiaryDim = Color(0xFF4BBCEE)
    val tertiaryContainer = Color(0xFF5CCAFC)
    val tertiaryFixed = Color(0xFF5CCAFC)
    val tertiaryFixedDim = Color(0xFF4BBCEE)
    val onTertiary = Color(0xFF004A63)
    val onTertiaryContainer = Color(0xFF004056)
    val error = Color(0xFFFF7351)
    val errorDim = Color(0xFFD53D18)
    val errorContainer = Color(0xFFB92902)
    val onError = Color(0xFF450900)
    val onErrorContainer = Color(0xFFFFD2C8)
    /**
     * onSurface and onBackground are both pure white.
     */
    val onSurface = Color(0xFFFFFFFF)
    val onSurfaceVariant = Color(0xFFADAAAA)
    val onBackground = Color(0xFFFFFFFF)
    val inverseSurface = Color(0xFFFCF8F8)
    val inverseOnSurface = Color(0xFF565554)
    val outline = Color(0xFF777575)
    val outlineVariant = Color(0xFF494847)
    /**
     * Equals primary, so surface tinting uses the primary hue.
     */
    val surfaceTint = Color(0xFFFF8C93)
}
