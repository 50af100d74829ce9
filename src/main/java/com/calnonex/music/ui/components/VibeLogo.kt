/*
 * Paints a round logo in a square canvas of the given size, layer by layer: a dark diagonal
 * gradient disc, a soft primary-colored radial glow, five centered rounded sound bars, then a thin
 * outline ring on top. Later draws cover earlier ones, so this order matters.
 */
package com.calnonex.music.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calnonex.music.ui.theme.VibeColors

@Composable
fun VibeLogo(
    size: Dp = 40.dp,
    modifier: Modifier = Modifier,
) {
    val primary = VibeColors.primary
    val secondary = VibeColors.secondary
    val tertiary = VibeColors.tertiary

    Canvas(modifier = modifier.size(size)) {
        // Geometry uses the measured canvas and assumes a square, since every radius is derived
        // from width alone.
        val w = this.size.width
        val h = this.size.height

        // Background circle with gradient
        val bgGradient = Brush.linearGradient(
            colors = listOf(Color(0xFF1A1A2E), Color(0xFF16213E)),
            start = Offset.Zero,
            end = Offset(w, h),
        )
        drawCircle(brush = bgGradient, radius = w / 2f)

        // Subtle glow
        val glowGradient = Brush.radialGradient(
            colors = listOf(primary.copy(alpha = 0.25f), Color.Transparent),
            center = Offset(w / 2f, h / 2f),
            radius = w / 2f,
        )
        drawCircle(brush = glowGradient, radius = w / 2f)

        // Sound bars
        val barColors = listOf(primary, secondary, tertiary)
        // One diagonal brush is shared by all bars, so the colors sweep across the group instead
        // of repeating in each bar.
        val barGradient = Brush.linearGradient(
            colors = barColors,
            start = Offset(w * 0.2f, 0f),
            end = Offset(w * 0.8f, h),
        )
        val barWidth = w * 0.065f
        val barGap = w * 0.045f
        val barCount = 5
        // Symmetric heights as fractions of canvas height; the list needs at least barCount
        // entries.
        val barHeights = listOf(0.28f, 0.48f, 0.62f, 0.48f, 0.28f)
        // At 40px: bars 2.6 wide with 1.8 gaps take 13 + 7.2 = 20.2, leaving 19.8, so the first
        // bar starts at 9.9.
        val freeWidth = w - ((barCount * barWidth) + ((barCount - 1) * barGap))
        val startX = freeWidth / 2f // center the bars

        for (i in 0 until barCount) {
            val x = startX + i * (barWidth + barGap)
            val barH = h * barHeights[i]
            // Centers each bar vertically; the tallest at 40px is 24.8 high, so y = 20 - 12.4 =
            // 7.6.
            val y = h / 2f - barH / 2f

            drawRoundRect(
                brush = barGradient,
                topLeft = Offset(x, y),
                size = Size(barWidth, barH),
                cornerRadius = CornerRadius(barWidth / 2f),
            )
        }

        // Orbit ring
        val ringGradient = Brush.linearGradient(
            colors = listOf(primary.copy(alpha = 0.5f), secondary.copy(alpha = 0.3f)),
        )
        // Shrinking the radius by 1 keeps the centered 1.5px stroke, which reaches 0.75px past the
        // path, inside the canvas.
        drawCircle(
            brush = ringGradient,
            radius = w / 2f - 1f,
            style = Stroke(width = 1.5f),
        )
    }
}
