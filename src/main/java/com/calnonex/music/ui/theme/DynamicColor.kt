/*
 * Turns artwork at a URL into a Compose accent color: it loads a small software bitmap through
 * Coil off the main thread, picks a Palette swatch and bounds its saturation and lightness. If any
 * step fails, the color stays at the default.
 */
package com.calnonex.music.ui.theme

import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun rememberDominantColor(url: String?, defaultColor: Color = VibeColors.primary): State<Color> {
    val context = LocalContext.current
    // Keyed on url, so each new URL starts again from the default color.
    val color = remember(url) { mutableStateOf(defaultColor) }

    LaunchedEffect(url) {
        if (url == null) {
            color.value = defaultColor
            return@LaunchedEffect
        }
        withContext(Dispatchers.IO) {
            try {
                // Hardware bitmaps are disabled because Palette must read pixels; 128 px is enough
                // for color sampling and keeps it cheap.
                val req = ImageRequest.Builder(context)
                    .data(url)
                    .allowHardware(false)
                    .size(128)
                    .build()
                val drawable = (Coil.imageLoader(context).execute(req) as? SuccessResult)?.drawable
                val bmp = (drawable as? BitmapDrawable)?.bitmap ?: return@withContext
                val palette = Palette.from(bmp).generate()

                // Prefers vibrant swatches, falling back to muted then dominant; with none, the
                // color is left as is.
                val swatch = palette.vibrantSwatch
                    ?: palette.lightVibrantSwatch
                    ?: palette.darkVibrantSwatch
                    ?: palette.mutedSwatch
                    ?: palette.dominantSwatch
                    ?: return@withContext

                // Boost saturation and clamp saturation and lightness of the picked swatch
                val hsl = FloatArray(3)
                ColorUtils.colorToHSL(swatch.rgb, hsl)
                // E.g. saturation 0.2 becomes 0.23 then clamps to 0.35; lightness 0.8 clamps to
                // 0.62.
                hsl[1] = (hsl[1] * 1.15f).coerceIn(0.35f, 0.95f)
                hsl[2] = hsl[2].coerceIn(0.28f, 0.62f)
                val accent = ColorUtils.HSLToColor(hsl)
                color.value = Color(accent)
            } catch (_: Exception) {}
        }
    }
    return color
}
