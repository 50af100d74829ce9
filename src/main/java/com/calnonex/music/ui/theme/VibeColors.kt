package com.calnonex.music.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Dark palette with Material 3 role names. Every value is 0xFF-alpha ARGB, so all colors are fully
 * opaque.
 */
object VibeColors {
    val Background = Color(0xFF0E0E0E)
    val Surface = Color(0xFF0E0E0E)
    val SurfaceBright = Color(0xFF2C2C2C)
    /**
     * The container ramp brightens from pure black here through 0x131313, 0x1A1919 and 0x201F1F to
     * 0x262626 at Highest.
     */
    val SurfaceContainerLowest = Color(0xFF000000)
    val SurfaceContainerLow = Color(0xFF131313)
    val SurfaceContainer = Color(0xFF1A1919)
    val SurfaceContainerHigh = Color(0xFF201F1F)
    val SurfaceContainerHighest = Color(0xFF262626)
    /**
     * Same value as SurfaceContainerHighest, and Surface equals Background.
     */
    val SurfaceVariant = Color(0xFF262626)
    val Primary = Color(0xFFFF8C93)
    val PrimaryDim = Color(0xFFE51245)
    val PrimaryContainer = Color(0xFFFF7480)
    val PrimaryFixed = Color(0xFFFF7480)
    val PrimaryFixedDim = Color(0xFFFF586B)
    val OnPrimary = Color(0xFF640018)
    val OnPrimaryContainer = Color(0xFF4E0010)
    val OnPrimaryFixed = Color(0xFF000000)
    val InversePrimary = Color(0xFFBF0036)
    val Secondary = Color(0xFFD277FF)
    val SecondaryDim = Color(0xFFD277FF)
    val SecondaryContainer = Color(0xFF7508A5)
    val SecondaryFixed = Color(0xFFEEC2FF)
    val SecondaryFixedDim = Color(0xFFE7AFFF)
    val OnSecondary = Color(0xFF380052)
    val OnSecondaryContainer = Color(0xFFEFC5FF)
    val Tertiary = Color(0xFF86D6FF)
    val TertiaryDim = Color(0xFF4BBCEE)
    val TertiaryContainer = Color(0xFF5CCAFC)
    val TertiaryFixed = Color(0xFF5CCAFC)
    val TertiaryFixedDim = Color(0xFF4BBCEE)
    val OnTertiary = Color(0xFF004A63)
    val OnTertiaryContainer = Color(0xFF004056)
    val Error = Color(0xFFFF7351)
    val ErrorDim = Color(0xFFD53D18)
    val ErrorContainer = Color(0xFFB92902)
    val OnError = Color(0xFF450900)
    val OnErrorContainer = Color(0xFFFFD2C8)
    val OnSurface = Color(0xFFFFFFFF)
    val OnSurfaceVariant = Color(0xFFADAAAA)
    val OnBackground = Color(0xFFFFFFFF)
    val InverseSurface = Color(0xFFFCF8F8)
    val InverseOnSurface = Color(0xFF565554)
    val Outline = Color(0xFF777575)
    val OutlineVariant = Color(0xFF494847)
    /**
     * Equals Primary, so surface tinting uses the primary hue.
     */
    val SurfaceTint = Color(0xFFFF8C93)
}
