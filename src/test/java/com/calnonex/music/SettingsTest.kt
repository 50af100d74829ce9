/*
 * Robolectric tests of the Settings screens and SettingsRepository: the equalizer screen with its
 * AudioEffectsManager, the feedback dialog, and the webhook calls behind feedback and reports.
 * Equalizer changes are checked from three sides: the UI text, the Equalizer effect and manager
 * state read by reflection, and the values stored in repo's DataStore flows. DeviceEqualizer
 * shadows Equalizer and supplies presets, a level range and centre frequencies, so the screen has
 * device-like values to show. The webhook test builds its own SettingsRepository, whose client
 * redirects every request to the test server.
 */
package com.calnonex.music

import android.media.audiofx.Equalizer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.calnonex.music.data.SettingsRepository
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.AudioEffectsManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEqualizer
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule(order = 0) val stand = StandInServerRule()
    @get:Rule(order = 1) val reset = ResetDataStoreRule()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so it reads the activity's repository after the compose rule has started the
     * activity.
     */
    private val repo get() = rule.activity.settingsRepository

    /**
     * The 30 s timeout is longer than the other waits in this class.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openSettings() {
        rule.onNodeWithContentDescription("Settings").performClick()
        // "Send feedback" marks the Settings screen as shown.
        waitFor("Send feedback")
    }

    /** A device's equalizer: two presets, a ±15 dB range, centres 60 Hz .. 15 kHz, flat bands. */
    @Implements(Equalizer::class)
    class DeviceEqualizer : ShadowEqualizer() {
        /**
         * Answers a parameter query by the int key at offset 0, with an index (band or preset) in
         * the int at offset 4; unknown keys go to the default shadow.
         */
        override fun getDefaultParameter(param: ByteBuffer): Optional<ByteBuffer> {
            val p = param.order(ByteOrder.nativeOrder())
            val out = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder())
            when (p.getInt(0)) {
                // The range -1500..1500 matches the ±15 dB of the doc comment when read as
                // millibels.
                1 -> out.putShort(-1500).putShort(1500)
                2 -> out.putShort(0)
                // 60_000 is shifted left by twice the index: index 0 gives 60_000 and index 4
                // gives 15_360_000, the doc comment's 60 Hz .. 15 kHz read as millihertz; the
                // screen shows the last one as "15kHz".
                3 -> out.putInt(60_000 shl 2 * p.getInt(4))
                7 -> out.putShort(2)
                // Index 0 is "Flat" and 1 is "Rock", so selecting Rock stores preset 1.
                8 -> out.put(listOf("Flat", "Rock")[p.getInt(4)].toByteArray())
                else -> return super.getDefaultParameter(param)
            }
            // Wraps only the bytes written, so the reply is exactly as long as its value.
            return Optional.of(ByteBuffer.wrap(out.array(), 0, out.position()))
        }
    }

    /**
     * Settings -> Equalizer on the playing song's session; changes reach the effect and DataStore
     * and come back.
     */
    @Config(shadows = [DeviceEqualizer::class])
    @Test fun equalizerWorksOnThePlayersSessionAndIsRestored() {
        openSettings()
        rule.onNodeWithText("Equalizer").performClick()
        waitFor("FREQUENCY BANDS")
        // No preset list shows before a song plays; it appears once the player has a session.
        assertEquals(0, rule.onAllNodes(hasText("Rock")).fetchSemanticsNodes().size)
        val song = stand.catalog.songs[0]
        rule.activity.vibePlayer.playSong(
            song = SongItem(song.videoId, song.title, song.artist, duration = song.duration)
        )
        waitFor("Rock")
        rule.onNodeWithText("15kHz").assertExists()
        // The manager and its Equalizer are private fields, read by reflection to check what
        // reached the effect.
        val manager = ReflectionHelpers.getField<AudioEffectsManager>(
            rule.activity.vibePlayer,
            "audioEffectsManager"
        )
        val eq = ReflectionHelpers.getField<Equalizer>(manager, "equalizer")

        // The only toggleable node is the enable switch; clicking it turns the equalizer on, as
        // eq.enabled confirms.
        rule.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("Rock").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(10_000) { runBlocking { repo.eqPreset.first() } == 1 }
        val sliders = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // Setting band index 2 to 600 shows as "6dB" and is stored as the pipe-joined list of band
        // levels.
        sliders[2].performSemanticsAction(SemanticsActions.SetProgress) { it(600f) }
        waitFor("6dB")
        rule.waitUntil(10_000) { runBlocking { repo.eqBands.first() } == "0|0|600|0|0" }
        assertEquals(
            listOf(true, 1, 600),
            listOf(eq.enabled, eq.currentPreset.toInt(), eq.getBandLevel(2).toInt())
        )
        assertEquals(
            listOf(true, 1, listOf(0, 0, 600, 0, 0)),
            manager.state.value.run { listOf(isEnabled, currentPreset, bandLevels) }
        )
        assertEquals(true, runBlocking { repo.eqEnabled.first() })

        // At the next start a new manager reads them back and puts them on the new session.
        val restored = AudioEffectsManager(rule.activity, repo)
        rule.waitUntil(10_000) { restored.state.value.bandLevels.isNotEmpty() }
        // Attached after the stored values have loaded, the manager applies them to the equalizer
        // on session 0.
        restored.attach(0)
        val eq2 = ReflectionHelpers.getField<Equalizer>(restored, "equalizer")
        assertEquals(
            listOf(true, 1, listOf(0, 0, 600, 0, 0)),
            restored.state.value.run { listOf(isEnabled, currentPreset, bandLevels) }
        )
        assertEquals(listOf(true, 600), listOf(eq2.enabled, eq2.getBandLevel(2).toInt()))
        // Attached before its load runs (every IO thread held meanwhile), a manager still puts
        // them on its session.
        val release = CountDownLatch(1)
        // Dispatchers.IO allows 64 threads by default, so 64 blocked coroutines occupy all of
        // them; held confirms that each one has started.
        val held = CountDownLatch(64)
        repeat(64) {
            CoroutineScope(Dispatchers.IO).launch {
                held.countDown()
                release.await()
            }
        }
        held.await()
        // Attached while its load cannot run; after release the load finishes, and its values must
        // still reach eq3.
        val early = AudioEffectsManager(rule.activity, repo).apply { attach(0) }
        release.countDown()
        rule.waitUntil(10_000) { early.state.value.isEnabled }
        val eq3 = ReflectionHelpers.getField<Equalizer>(early, "equalizer")
        assertEquals(listOf(true, 600), listOf(eq3.enabled, eq3.getBandLevel(2).toInt()))

        // The first Back returns from Equalizer to Settings, the second leaves Settings.
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("Send feedback")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasText("Send feedback")).fetchSemanticsNodes().isEmpty()
        }
    }

    /**
     * Feedback in the app: a blank message can't be sent; a sent one shows its result (the real
     * webhook can't be reached).
     */
    @Test fun feedbackFromSettingsShowsItsResult() {
        openSettings()
        // The daily feedback count starts full after the DataStore reset.
        waitFor("5 of 5 left today")
        rule.onNodeWithText("Send feedback").performClick()
        rule.onNodeWithText("Send").assertIsNotEnabled()
        // Whitespace and newlines alone keep Send disabled.
        rule.onNodeWithText("Message").performTextInput("  \n ")
        rule.onNodeWithText("Send").assertIsNotEnabled()
        // The typed text joins what is already in the field, so the message is no longer blank.
        rule.onNodeWithText("Message").performTextInput("Love it")
        rule.onNodeWithText("Send").performClick()
        waitFor("Could not send. Try again later.")
        // The failed send leaves the count at 5, and two nodes now show it.
        assertEquals(2, rule.onAllNodes(hasText("5 of 5 left today")).fetchSemanticsNodes().size)
    }

    /** Feedback is posted as escaped JSON, five a day, a server error reported as such. */
    @Test fun webhookPostsJsonFiveADayAndReportsErrors() = runBlocking {
        // Builds a repository whose client sends every request to the test server: it keeps the
        // request's own path when path is null, or else uses path, such as "/gone", for which the
        // call reports -2.
        fun via(path: String?) = SettingsRepository(
            context = rule.activity,
            okHttpClient = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val url = chain.request().url
                    chain.proceed(
                        chain.request()
                            .newBuilder()
                            .url(stand.server.url(path ?: url.encodedPath))
                            .build()
                    )
                }
                .build()
        )
        val repo = via(null)
        // 0 means sent; the quote, backslash, newline and tab must arrive unchanged after JSON
        // parsing, under a fixed header.
        assertEquals(0, repo.submitFeedback("He said \"hi\"\\\n\tbye"))
        val posted = Json.parseToJsonElement(stand.server.webhookPosts.single()).jsonObject
        assertEquals(
            "📩 **New Feedback**\n\nHe said \"hi\"\\\n\tbye",
            posted["content"]!!.jsonPrimitive.content
        )
        assertEquals("Vibe Feedback", posted["username"]!!.jsonPrimitive.content)
        // With one already sent, four more return 0 and the sixth returns -1: the limit is five a
        // day, and the refused one posts nothing.
        assertEquals(listOf(0, 0, 0, 0, -1), List(5) { repo.submitFeedback("more") })
        assertEquals(
            listOf(5, 0),
            listOf(stand.server.webhookPosts.size, repo.getFeedbackRemainingToday())
        )

        // -2 marks a server error; the failed report leaves the report count at 5, while a sent
        // one lowers it to 4.
        assertEquals(-2, via("/gone").submitReport("crash"))
        assertEquals(5, repo.getReportRemainingToday())
        assertEquals(0, repo.submitReport("crash"))
        assertEquals(4, repo.getReportRemainingToday())
    }
}
