/*
 * Drives the Library tab through MainActivity: liked songs, creating and deleting a playlist,
 * download rows with progress or an error, imports from URLs, then opening an imported playlist
 * and playing from a tapped song. The rules apply in their given order, so the activity starts
 * after the server rule and ResetDataStoreRule have run. The list is lazy, so find scrolls it
 * until a matching item is composed. tap then clicks through the semantics action, and gone waits
 * for a node to disappear. Waits allow up to 15 seconds.
 */
package com.calnonex.music

import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.screens.library.LibraryViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Library tab, playlist import and the playlist screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule(order = 0) val standIn = StandInServerRule()
    @get:Rule(order = 1) val resetDataStore = ResetDataStoreRule()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /** Waits until the list, scrolled to it, shows [m]. */
    private fun find(m: SemanticsMatcher) =
        rule.waitUntil(15_000) {
            // A scroll fails while no item matches yet; runCatching turns that into false so
            // waitUntil keeps polling.
            runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(m) }.isSuccess
        }
    /**
     * Waits until no node matches, for example after a delete or a dismissal.
     */
    private fun gone(m: SemanticsMatcher) =
        rule.waitUntil(15_000) { rule.onAllNodes(m).fetchSemanticsNodes().isEmpty() }
    /**
     * A click on the list's node by its semantics action: the bottom bars overlay the list's
     * end.
     */
    private fun tap(m: SemanticsMatcher) =
        find(m).also {
            // Restricts the click to the copy inside the scrollable list, not a node with the same
            // semantics elsewhere.
            rule.onNode(m and hasAnyAncestor(hasScrollToIndexAction()))
                .performSemanticsAction(SemanticsActions.OnClick)
        }

    /**
     * Requiring the Selected key tells the Library tab apart from any other "Library" text.
     */
    private fun openLibrary() =
        rule.onNode(
            hasText("Library") and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)
        ).performClick()

    @Test fun likedSongsPlaylistsAndDownloads() {
        // Liked the way every song menu likes: through the view model, into the app's database.
        val song = standIn.catalog.song("song01")!!
            .run { SongItem(videoId, title, artist, null, duration) }
        val gone = SongItem("gone01", "Lost Song", "Nobody")
        val vm = ViewModelProvider(rule.activity)[LibraryViewModel::class.java]
        listOf(song, gone).forEach(vm::likeSong)
        openLibrary()
        // Both likes count toward the "2 songs" header.
        find(hasText("2 songs"))
        find(hasText(song.title))
        find(hasText(gone.title))

        tap(hasContentDescription("Add"))
        rule.onNodeWithText("Create Playlist").performClick()
        // Create stays disabled while the name field is empty.
        rule.onNodeWithText("Create").assertIsNotEnabled()
        rule.onNode(hasText("Playlist name") and hasSetTextAction()).performTextInput("Road Trip")
        rule.onNodeWithText("Create").performClick()
        // Deleting the new playlist must remove every "Road Trip" node.
        tap(hasContentDescription("Delete Road Trip"))
        gone(hasText("Road Trip"))

        // A download shows its progress while active and stays listed until removed; a failed one
        // shows its error.
        for (s in listOf(song, gone)) {
            tap(hasContentDescription("More options for ${s.title}"))
            rule.onNodeWithText("Download").performClick()
        }
        // One row must show a full progress bar (1 within 0..1), while gone01, which has no
        // stream, shows the resolve error.
        find(hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0f..1f)))
        find(hasText("Could not resolve stream URL"))
        // Removing song01's download must remove its row.
        tap(hasContentDescription("Remove ${song.title}"))
        gone(hasContentDescription("Remove ${song.title}"))
    }

    @Test fun importedPlaylistsOpenAndPlayFromTheTappedSong() {
        openLibrary()
        // Each import replaces the URL text, waits for the status and then dismisses it; waiting
        // until the status has gone keeps the next import from matching the old message.
        fun import(url: String, status: String) {
            find(hasText("Playlist URL") and hasSetTextAction())
            rule.onNode(hasText("Playlist URL") and hasSetTextAction()).performTextReplacement(url)
            rule.onNodeWithText("Import").performClick()
            find(hasText(status))
            tap(hasText("Dismiss"))
            gone(hasText(status))
        }
        import(standIn.server.url("/page/nothing-here"), "No songs found from URL")
        // Every catalog song is on "All Vibes": its page's title finds 30, of which 25 are taken.
        import(standIn.server.url("/page/all-vibes"), "Imported 25 songs!")
        // The second catalog playlist is imported by its YouTube Music URL, and each of its songs
        // must be taken.
        val run = standIn.catalog.playlists[1]
        import(
            url = "https://music.youtube.com/playlist?list=${run.id}",
            status = "Imported ${run.songs.size} songs!"
        )

        // The newest playlist is listed first.
        find(hasText("Imported Playlist"))
        // Index 0 is therefore the playlist just imported from run's URL.
        rule.onAllNodesWithText("Imported Playlist")[0].performClick()
        val titles = run.songs.map { standIn.catalog.song(it)!!.title }
        find(hasText(titles[0]))
        // Collects the first text of each clickable node; keeping only run's titles must leave
        // them in playlist order.
        val rows = rule.onAllNodes(hasClickAction())
            .fetchSemanticsNodes()
            .mapNotNull {
                it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.firstOrNull()?.text
            }
        assertEquals(titles, rows.filter { it in titles })

        // Taps the third song, so playback should start at index 2.
        rule.onNodeWithText(titles[2]).performClick()
        val player = rule.activity.playerStateHolder.state
        // MediaPlayer's prepared event comes with looper time.
        rule.waitUntil(15_000) {
            // Each poll advances the main looper by 100 ms of simulated time and then checks
            // isPlaying.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); player.value.isPlaying
        }
        // The whole imported playlist is queued, with the current index on the tapped song.
        assertEquals(
            run.songs to 2,
            player.value.queue.map { it.videoId } to player.value.currentIndex
        )

        rule.onNodeWithContentDescription("Back").performClick()
        // Back in the Library, recently played holds the song; a tap plays it alone.
        find(hasContentDescription("More options for ${titles[2]}"))
        // The Recently played row now holds the third song; tapping it must replace the queue with
        // that one song.
        tap(hasText(titles[2]))
        rule.waitUntil(15_000) { player.value.queue.map { it.videoId } == listOf(run.songs[2]) }
    }
}
