/*
 * Robolectric UI tests of the Now Playing screen. Each test queues catalog songs through
 * vibePlayer, opens the screen from the mini player with open, then drives it by content
 * descriptions. Results are checked in playerStateHolder's state, the Room DAOs or the semantics
 * tree. The rules run in order: first the server and its system properties, then the DataStore
 * wipe, then the activity, so the activity starts against a fresh server and empty preferences.
 * Checks go through waitFor, which idles Compose before each poll, because playback, database
 * writes and image loading finish asynchronously.
 */
package com.calnonex.music

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.calnonex.music.di.AppModule
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.RepeatMode
import com.calnonex.music.ui.screens.nowplaying.ArtworkColorKey
import com.calnonex.music.ui.theme.VibeColors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Now Playing, opened from the mini player, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NowPlayingTest {
    @get:Rule(order = 0) val standIn = StandInServerRule()
    @get:Rule(order = 1) val resetDataStore = ResetDataStoreRule()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, not a stored value, so each read sees the latest state snapshot.
     */
    private val state get() = rule.activity.playerStateHolder.state.value
    /**
     * Lazy because rule.activity only exists once the compose rule has started the activity.
     */
    private val db by lazy { AppModule.provideDatabase(rule.activity) }

    /**
     * Each poll first lets Compose go idle, so recompositions from the last action land before
     * condition is checked; it gives up after 15 s.
     */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(15_000) { rule.waitForIdle(); condition() }
    private fun shown(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    /**
     * Scrolling first reaches controls below the fold, such as the buttons on queue rows.
     */
    private fun tap(description: String) =
        rule.onNodeWithContentDescription(description).performScrollTo().performClick()
    /**
     * Reads the Selected semantics flag of the single node with this text; a node that never sets
     * the flag counts as unselected.
     */
    private fun selected(text: String) = rule.onNodeWithText(text)
        .fetchSemanticsNode()
        .config
        .getOrElse(SemanticsProperties.Selected) { false }

    /**
     * Plays the catalog songs [ids] as the queue, then opens Now Playing by tapping the mini
     * player.
     */
    private fun open(vararg ids: String): List<SongItem> {
        // Every id must be in the catalog, or the !! throws; the thumbnail URL points at the test
        // server so artwork really loads.
        val queue = ids.map { id ->
            standIn.catalog.song(id)!!.let {
                SongItem(
                    videoId = id,
                    title = it.title,
                    artist = it.artist,
                    thumbnailUrl = standIn.server.url("/thumb/$id.png"),
                    duration = it.duration
                )
            }
        }
        rule.activity.vibePlayer.playSong(queue[0], queue)
        waitFor { state.isPlaying }
        // The title can show in several nodes, so the last one in the unmerged tree is tapped;
        // this opens the screen from the mini player.
        rule.onAllNodesWithText(queue[0].title, useUnmergedTree = true).onLast().performClick()
        // Only Now Playing has a Back button, so its presence marks the screen as open.
        waitFor { shown(hasContentDescription("Back")) }
        return queue
    }

    @Test fun nowPlayingDrivesThePlayerTheQueueAndTheDatabase() {
        val (a, b, c) = open("song02", "song03", "song04")
        val songs = AppModule.provideSongDao(db)
        // Title and artist must show in nodes without a click action. Queue rows with the same
        // title are clickable (see the tap on c.title below), so this finds the screen's own
        // header text.
        waitFor {
            shown(hasText(a.title) and !hasClickAction())
                && shown(hasText(a.artist) and !hasClickAction())
        }
        // The background follows the placeholder artwork's colour once the image has loaded.
        waitFor {
            // ArtworkColorKey exposes the background colour in semantics; it starts as
            // VibeColors.primary and changes once the colour is taken from the loaded image.
            rule.onNode(SemanticsMatcher.keyIsDefined(ArtworkColorKey))
                .fetchSemanticsNode()
                .config[ArtworkColorKey] != VibeColors.primary
        }

        tap("Pause"); waitFor { !state.isPlaying }
        tap("Play"); waitFor { state.isPlaying }
        tap("Next"); waitFor { state.currentSong == b }
        tap("Previous"); waitFor { state.currentSong == a && state.isPlaying }
        // From OFF, one tap on the repeat button gives ONE, which the changed description below
        // confirms.
        tap("Shuffle"); tap("Smart shuffle"); tap("Repeat OFF")
        rule.onNodeWithContentDescription("Repeat ONE").assertExists()
        assertEquals(
            listOf(true, true, RepeatMode.ONE),
            listOf(state.shuffleEnabled, state.smartShuffleEnabled, state.repeatMode)
        )

        // The Like button becomes Unlike, and the DAO's isLiked flow must agree before the test
        // moves on.
        tap("Like"); waitFor {
            runBlocking { songs.isLiked(a.videoId).first() }
                && shown(hasContentDescription("Unlike"))
        }
        tap("Unlike"); waitFor { !runBlocking { songs.isLiked(a.videoId).first() } }
        tap("Download"); waitFor { runBlocking { songs.getDownload(a.videoId) } != null }
        tap("More options")
        rule.onNodeWithText("Add to playlist").performClick()
        rule.onNodeWithText("New playlist name").performTextInput("Road")
        rule.onNodeWithText("Create and add").performClick()
        val playlists = AppModule.providePlaylistDao(db)
        // Passes only when exactly one playlist is named "Road" and its only song is the current
        // one.
        waitFor {
            runBlocking {
                playlists.getPlaylists()
                    .first()
                    .singleOrNull { it.name == "Road" }
                    ?.let { playlists.getPlaylistSongs(it.id).first() }
            }?.map { it.videoId } == listOf(a.videoId)
        }

        // Moving the playing song down gives [b, a, c]; currentIndex follows it from 0 to 1.
        tap("Move down ${a.title}"); waitFor {
            state.queue == listOf(b, a, c) && state.currentIndex == 1
        }
        // Moving c up gives [b, c, a] with a at 2; removing b gives [c, a] with a back at 1 and
        // still current.
        tap("Move up ${c.title}"); tap("Remove ${b.title}")
        waitFor { state.queue == listOf(c, a) && state.currentIndex == 1 && state.currentSong == a }
        // Tapping a queue row plays that song.
        rule.onNodeWithText(c.title).performScrollTo().performClick()
        waitFor { state.currentSong == c && state.currentIndex == 0 }

        tap("Back"); waitFor { !shown(hasContentDescription("Back")) }
    }

    @Test fun aPlayerErrorShowsOnNowPlaying() {
        open("song02")
        // "missing" is not in the catalog, so its stream lookup fails when Next reaches it.
        rule.activity.vibePlayer.addToQueue(SongItem("missing", "Lost Song", "Nobody"))
        tap("Next")
        waitFor { shown(hasText("No stream found for Lost Song")) }
    }

    @Test fun lyricsShowSyncedLinesWithTheCurrentOneMarkedPlainTextOrNone() {
        open("song01", "song25", "song02")
        // The button text comes from the string resource, so the test keeps matching if the
        // wording changes.
        rule.onNodeWithText(rule.activity.getString(R.string.view_lyrics))
            .performScrollTo()
            .performClick()
        waitFor { shown(hasText("Skyline burning slow")) }
        // The seek slider is the only node here with SetProgress; its value is in milliseconds, as
        // the position check below shows.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(12_000f) }
        waitFor {
            // At 12 s the player position, the time label "0:12" and the selected lyric line must
            // all agree.
            state.position >= 12_000 && shown(hasText("0:12")) && selected("Skyline burning slow")
        }
        // Only the line for the current time is marked; another line of the same song stays
        // unselected.
        assertEquals(false, selected("City hums beneath the neon"))
        // The second song shows plain lyrics text, matched by substring.
        tap("Next"); waitFor { shown(hasText("Salt water on my skin", substring = true)) }
        // song02 has no lyrics, so the screen says so.
        tap("Next"); waitFor {
            state.currentSong?.videoId == "song02" && shown(hasText("No lyrics found"))
        }
    }
}
