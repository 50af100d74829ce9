/*
 * Runs the whole app through MainActivity with Compose UI tests and checks Home: the greeting and
 * sections, an error and its retry, what tapping each kind of tile queues, the effects of the song
 * menu on the queue and the database, and the mini player's controls. The rules apply in their
 * given order, so the activity starts after the server rule and ResetDataStoreRule have run. The
 * tall screen set in @Config lets more of Home lay out at once. The tests read player state
 * straight from the activity's playerStateHolder and poll with 10-second limits, since loading and
 * playback finish asynchronously.
 */
package com.calnonex.music

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import com.calnonex.music.di.AppModule
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Home, its song actions and the mini player, run from MainActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2000dp")
class HomeTest {
    @get:Rule(order = 0) val server = StandInServerRule()
    @get:Rule(order = 1) val reset = ResetDataStoreRule()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Re-read on each access, so every check sees the current player state.
     */
    private val state get() = rule.activity.playerStateHolder.state.value
    private val ids get() = state.queue.map { it.videoId }

    /**
     * Polls until at least one node matches and fails after 10 seconds.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    private fun waitFor(text: String) = waitFor(hasText(text))
    private fun waitUntil(check: () -> Boolean) = rule.waitUntil(10_000, check)
    /**
     * A clickable node holding both texts, for example a song title with its artist line.
     */
    private fun tile(title: String, subtitle: String) =
        rule.onNode(hasText(title) and hasText(subtitle) and hasClickAction())
    /**
     * Opens the song's overflow menu by its content description, then clicks each named action in
     * turn.
     */
    private fun menu(title: String, vararg actions: String) {
        rule.onNodeWithContentDescription("More options for $title").performClick()
        actions.forEach { rule.onNode(hasText(it) and hasClickAction()).performClick() }
    }
    /**
     * The mini player is the clickable node with a "Next" child.
     */
    private val miniPlayer = hasClickAction() and hasAnyChild(hasContentDescription("Next"))

    @Test fun greetingAndSectionsShowAndAServerErrorShowsUntilRefreshed() {
        // The expected greeting comes from the first bound above the current hour: 14 falls under
        // 17 and gives "Good afternoon", while 23 matches no bound and falls back to "Good night",
        // the same text as for hours 0 to 5.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        rule.onNodeWithText(
            mapOf(
                6 to "Good night",
                12 to "Good morning",
                17 to "Good afternoon",
                22 to "Good evening"
            ).entries.firstOrNull { hour < it.key }?.value ?: "Good night"
        ).assertExists()
        waitFor("Quick picks")
        listOf("Albums for you", "Featured playlists", "Artists", "Night Drive", "Chill Evening")
            .forEach { rule.onNodeWithText(it).assertExists() }
        tile("Neon Skyline", "Nova Lane").assertExists()
        tile("Juno Vale", "Artist").assertExists()

        server.server.failing = true
        // A swipe down reloads Home; with the server failing, the error text and a Retry button
        // appear.
        rule.onRoot().performTouchInput { swipeDown() }
        waitFor("InnerTube browse failed: HTTP 500")
        server.server.failing = false
        rule.onNodeWithText("Retry").performClick()
        // Once Retry has gone, the sections must be back.
        waitUntil { rule.onAllNodes(hasText("Retry")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Quick picks").assertExists()
    }

    @Test fun aSongTilePlaysAloneAListTilePlaysItsSongsAndAnUnknownListSaysSo() {
        waitFor("Quick picks")
        tile("Neon Skyline", "Nova Lane").performClick()
        waitUntil { state.currentSong?.videoId == "song01" }
        // A song tile queues only that song.
        assertEquals(listOf("song01"), ids)

        tile("Low Tide", "Album • Juno Vale").performClick()
        waitUntil { ids.size > 1 }
        // An album tile queues the album's catalog songs in order, and the current song becomes
        // song24.
        assertEquals(server.catalog.songs.filter { it.album == "Low Tide" }.map { it.videoId }, ids)
        assertEquals("song24", state.currentSong?.videoId)

        // An artist tile cannot load as a playlist: a message appears and the current song stays
        // the same.
        tile("Juno Vale", "Artist").performClick()
        waitFor("Couldn't load this playlist")
        assertEquals("song24", state.currentSong?.videoId)
    }

    @Test fun recentlyPlayedListsPlayedSongsAndATapPlaysOneAgain() {
        waitFor("Quick picks")
        tile("Neon Skyline", "Nova Lane").performClick()
        waitFor(hasContentDescription("More options for Neon Skyline"))
        rule.onNodeWithText("Recently played").assertExists()
        tile("Paper Suns", "Marlow Reyes").performClick()
        waitUntil { state.currentSong?.videoId == "song09" }
        // The menu-button child picks the Recently played row over the Quick picks tile with the
        // same title.
        rule.onNode(
            hasText("Neon Skyline") and
                hasAnyChild(hasContentDescription("More options for Neon Skyline"))
        ).performClick()
        waitUntil { state.currentSong?.videoId == "song01" }
        // Replaying from Recently played queues only that song.
        assertEquals(listOf("song01"), ids)
    }

    @Test fun songActionsReachTheQueueAndTheDatabase() {
        waitFor("Quick picks")
        tile("Night Drive", "Album • Nova Lane").performClick()
        waitFor(hasContentDescription("More options for Neon Skyline"))
        menu("Neon Skyline", "Add to queue")
        // Night Drive queues eight songs, so Add to queue makes nine, with song01 at the end.
        assertEquals(9, ids.size)
        assertEquals("song01", ids.last())
        menu("Neon Skyline", "Play next")
        // Play next inserts a copy of song01 right after the current song01, which pushes song02
        // to third place.
        assertEquals(listOf("song01", "song01", "song02"), ids.take(3))
        menu("Neon Skyline", "Download")
        menu("Neon Skyline", "Like")
        menu("Neon Skyline", "Add to playlist")
        // The first Add to playlist opens the create form; the next one lists "Road Trip" to pick.
        rule.onNodeWithText("New playlist name").performTextInput("Road Trip")
        rule.onNodeWithText("Create and add").performClick()
        tile("Paper Suns", "Marlow Reyes").performClick()
        waitFor(hasContentDescription("More options for Paper Suns"))
        menu("Paper Suns", "Add to playlist")
        waitFor("Road Trip")
        rule.onNode(hasText("Road Trip") and hasClickAction()).performClick()

        // A second handle from AppModule reads what the app wrote.
        val db = AppModule.provideDatabase(ApplicationProvider.getApplicationContext())
        val songs = AppModule.provideSongDao(db)
        val playlists = AppModule.providePlaylistDao(db)
        // The writes land asynchronously, so the check polls for: song01 downloaded, only song01
        // liked, and exactly one playlist holding song01 then song09.
        waitUntil {
            runBlocking {
                songs.getDownload("song01") != null
                    && songs.getLikedSongs().first().map { it.videoId } == listOf("song01")
                    && playlists.getPlaylists().first().map { p ->
                        playlists.getPlaylistSongs(p.id).first().map { it.videoId }
                    } == listOf(listOf("song01", "song09"))
            }
        }
    }

    @Test fun miniPlayerShowsTheSongDrivesThePlayerAndOpensNowPlaying() {
        waitFor("Quick picks")
        tile("Night Drive", "Album • Nova Lane").performClick()
        waitFor(miniPlayer and hasText("Neon Skyline") and hasText("Nova Lane"))
        // Playback starts on its own after the album tile is tapped.
        waitUntil { state.isPlaying }
        rule.onNodeWithContentDescription("Pause").performClick()
        waitUntil { !state.isPlaying }
        rule.onNodeWithContentDescription("Play").performClick()
        waitUntil { state.isPlaying }
        rule.onNodeWithContentDescription("Next").performClick()
        waitFor(miniPlayer and hasText("Midnight Avenue"))
        assertEquals("song02", state.currentSong?.videoId)

        // With the server failing, Next cannot load the following song; the error shows a Dismiss
        // button, and tapping it clears state.error.
        server.server.failing = true
        rule.onNodeWithContentDescription("Next").performClick()
        waitFor("Dismiss")
        rule.onNodeWithText("Dismiss").performClick()
        waitUntil { state.error == null }

        // Tapping the mini player opens Now Playing, where neither the mini player nor any
        // "Search" text remains.
        rule.onNode(miniPlayer).performClick()
        rule.waitForIdle()
        rule.onNode(miniPlayer).assertDoesNotExist()
        rule.onNodeWithText("Search").assertDoesNotExist()
    }
}
