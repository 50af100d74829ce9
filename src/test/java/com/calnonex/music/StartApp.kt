package com.calnonex.music

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not a test): the host, Robolectric, creates VibeApp and launches
 * MainActivity with the outside services pointed at the stand-in server, then saves what shows
 * to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @get:Rule(order = 0) val server = StandInServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitUntil(15_000) {
            rule.onAllNodes(hasText("Quick picks")).fetchSemanticsNodes().isNotEmpty()
        }
        // let Coil fetch the artwork from the stand-in, then settle the UI
        Thread.sleep(1_500)
        rule.waitForIdle()
        // PixelCopy draws the window (captureToImage times out under Robolectric)
        val b = rule.onRoot().fetchSemanticsNode().boundsInWindow
        val bitmap = Bitmap.createBitmap(b.width.toInt(), b.height.toInt(), Bitmap.Config.ARGB_8888)
        PixelCopy.request(
            rule.activity.window,
            Rect(b.left.toInt(), b.top.toInt(), b.right.toInt(), b.bottom.toInt()),
            bitmap,
            {},
            Handler(Looper.getMainLooper())
        )
        shadowOf(Looper.getMainLooper()).idle()
        val out = File("target/screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(
            "StartApp: ${bitmap.width}x${bitmap.height} screenshot saved to ${out.absolutePath}"
        )
    }
}
