/*
 * Robolectric tests of playback logic, driven through the activity's injected vibePlayer and
 * checked in playerStateHolder's state. Time moves only when the test moves it: idle advances the
 * main looper clock, so positions and song ends follow from the milliseconds idled, and finish
 * uses this to end a song. Other objects are reached through the activity. LibraryViewModel
 * provides recently played songs and, by reflection, its DownloadManager and SongDao.
 * VibePlayerService is built with Robolectric and fed the intents of its notification actions.
 */
package com.calnonex.music

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.RepeatMode
import com.calnonex.music.player.VibePlayerService
import com.calnonex.music.ui.screens.library.LibraryViewModel
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The Hilt-built VibePlayer, VibePlayerService and DownloadManager against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule(order = 0) val standIn = StandInServerRule()
    @get:Rule(order = 1) val reset = ResetDataStoreRule()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    private val player get() = rule.activity.vibePlayer
    private val state get() = rule.activity.playerStateHolder.state.value
    /**
     * ViewModelProvider returns the activity's existing LibraryViewModel, so every read gets the
     * same instance.
     */
    private val library get() = ViewModelProvider(rule.activity)[LibraryViewModel::class.java]
    /**
     * n is 1-based into the catalog list; no thumbnail is set.
     */
    private fun song(n: Int) = standIn.catalog.songs[n - 1].let {
        SongItem(it.videoId, it.title, it.artist, duration = it.duration)
    }
    private fun until(condition: () -> Boolean) = rule.waitUntil(5_000, condition)
    /**
     * Advances the main looper clock by ms and runs everything that falls due; this is what moves
     * the playback position.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun playing(index: Int) = until { state.isPlaying && state.currentIndex == index }

    /** Plays the last second of the current song. */
    private fun finish() {
        // Seeks to one second before the end; idling two seconds then runs past it, so completion
        // handling runs.
        player.seekTo(state.duration - 1_000)
        idle(2_000)
    }

    @Test fun playsTheQueueWithNextPreviousSeekAndRepeatModes() {
        val q = listOf(song(1), song(2), song(3))
        // Starts at index 1, so song02 plays with q as the queue.
        player.playSong(q[1], q, 1)
        playing(1)
        // 187_000 is song02's duration.
        assertEquals(
            listOf(q[1], q, 187_000L, false, null),
            with(state) { listOf(currentSong, queue, duration, isLoading, error) }
        )
        // Playing a song adds it to the library's recently played list.
        until { library.uiState.value.recentlyPlayed.map { it.videoId } == listOf("song02") }
        val before = state.position // the UI's animations may have advanced the clock already
        idle(2_000)
        // Idling 2 s must move the position by about 2 s, within half a second either way.
        assertTrue(state.position - before in 1_500..2_500)
        player.seekTo(100_000)
        idle(1_000)
        // After a seek to 100 s and 1 s of idling, the position must lie between 100.5 s and 101
        // s.
        assertTrue(state.position in 100_500..101_000)

        player.skipPrevious() // past 3 s: restart
        assertEquals(1 to 0L, state.currentIndex to state.position)
        // At position 0, the second call goes back to index 0 instead of restarting.
        player.skipPrevious()
        playing(0)
        player.skipNext()
        playing(1)

        // Each toggle cycles OFF, ONE, ALL, then OFF again, as the asserts show.
        player.toggleRepeatMode()
        assertEquals(RepeatMode.ONE, state.repeatMode)
        finish()
        // With ONE, the end of the song restarts it: the position drops under 5 s and the index is
        // unchanged.
        until { state.isPlaying && state.position < 5_000 }
        assertEquals(1, state.currentIndex)

        player.toggleRepeatMode()
        assertEquals(RepeatMode.ALL, state.repeatMode)
        player.skipNext()
        playing(2)
        // With ALL, the end of the last song (index 2) wraps to index 0.
        finish()
        playing(0)

        player.toggleRepeatMode()
        assertEquals(RepeatMode.OFF, state.repeatMode)
        player.playSong(q[2], q, 2)
        playing(2)
        // With OFF, the end of the last song stops playback but leaves it as the current song.
        finish()
        assertEquals(false to q[2], state.isPlaying to state.currentSong)
    }

    @Test fun shuffleSmartShuffleQueueEditsAndErrors() {
        // The queue holds one song; with smart shuffle, skipping past its end fills the queue with
        // more songs by the same artist.
        player.playSong(song(1))
        player.toggleSmartShuffle()
        player.skipNext() // end of the queue: more songs by Nova Lane
        playing(1)
        val nova = standIn.catalog.songs.filter { it.artist == "Nova Lane" }.map { it.videoId }
        // The queue then holds every Nova Lane song in catalog order, song01 included.
        assertEquals(nova, state.queue.map { it.videoId })

        player.toggleShuffle()
        repeat(12) { // in order, the queue would run out at index 7
            val before = state.currentIndex
            player.skipNext()
            // Each skip must land on a different index.
            assertTrue(state.currentIndex != before)
        }
        player.toggleShuffle()

        // Traced from [1, 2, 3] with song02 playing: addToQueue appends 9; playNext puts 10 right
        // after the current song, giving [1, 2, 10, 3, 9]; removing index 0 gives [2, 10, 3, 9];
        // moving 0 to 3 gives [10, 3, 9, 2], and currentIndex follows song02 to 3.
        player.playSong(song(2), listOf(song(1), song(2), song(3)), 1)
        player.addToQueue(song(9))
        player.playNext(song(10))
        player.removeFromQueue(0)
        player.moveQueueItem(0, 3)
        assertEquals(listOf("song10", "song03", "song09", "song02"), state.queue.map { it.videoId })
        assertEquals(3, state.currentIndex)
        // Moving 3 to 1 gives [10, 2, 3, 9]; moving 0 to 2 gives [2, 3, 10, 9], with the playing
        // song at 0.
        player.moveQueueItem(3, 1)
        player.moveQueueItem(0, 2)
        assertEquals(listOf("song02", "song03", "song10", "song09"), state.queue.map { it.videoId })
        assertEquals(song(2) to 0, state.currentSong to state.currentIndex)
        // Removing the playing song makes song03 current at the same index, and it starts playing.
        player.removeFromQueue(0)
        assertEquals(song(3) to 0, state.currentSong to state.currentIndex)
        playing(0)

        // A song with no stream ends in an error, with loading and playback both off.
        player.playSong(SongItem("missing", "Lost Song", "Nobody"))
        until { state.error != null }
        assertEquals(
            listOf("No stream found for Lost Song", false, false),
            listOf(state.error, state.isLoading, state.isPlaying)
        )
        player.clearError()
        assertNull(state.error)
    }

    @Test fun serviceNotificationActionsDriveThePlayer() {
        val q = listOf(song(1), song(2))
        // Starting playback starts VibePlayerService, which the shadow application records.
        player.playSong(q[0], q, 0)
        playing(0)
        assertEquals(
            VibePlayerService::class.java.name,
            shadowOf(rule.activity.application).nextStartedService.component!!.className
        )
        // Robolectric builds the service and runs its create and start command, so it posts its
        // foreground notification.
        val service = Robolectric.buildService(VibePlayerService::class.java)
            .create()
            .startCommand(0, 1)
            .get()
        // Reads the notification last passed to startForeground.
        fun notification() = shadowOf(service).lastForegroundNotification
        assertEquals(
            q[0].title to q[0].artist,
            shadowOf(notification()).let { it.contentTitle to it.contentText }
        )
        // The actions run previous, play/pause, next; the middle one shows pause while playing.
        assertEquals(
            listOf(R.drawable.ic_notif_prev, R.drawable.ic_notif_pause, R.drawable.ic_notif_next),
            notification().actions.map { it.icon }
        )
        // Delivers the Intent saved in the action's PendingIntent straight to onStartCommand, as a
        // tap on that action would.
        fun tap(action: Int) = service.onStartCommand(
            shadowOf(notification().actions[action].actionIntent).savedIntent,
            0,
            2
        )

        // Index 2 is next, 1 is pause/play and 0 is previous.
        tap(2)
        playing(1)
        tap(1)
        assertFalse(state.isPlaying)
        // Pausing swaps the middle icon to play, and the title now shows the second song.
        assertEquals(R.drawable.ic_notif_play, notification().actions[1].icon)
        assertEquals(q[1].title, shadowOf(notification()).contentTitle)
        tap(0)
        playing(0)

        // Removing both items leaves nothing to play; idle(0) runs the pending main-thread work,
        // after which the service has stopped itself.
        player.removeFromQueue(0)
        player.removeFromQueue(0)
        idle(0)
        assertNull(state.currentSong)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test fun downloadsSaveTheFileAndRowThenPlayOffline() {
        val lib = library
        // DownloadManager and SongDao are private fields of LibraryViewModel, read by reflection.
        val downloads = ReflectionHelpers.getField<DownloadManager>(lib, "downloadManager")
        val dao = ReflectionHelpers.getField<SongDao>(lib, "songDao")
        val s = song(2)
        // activeDownloads maps a videoId to an entry holding isComplete and error while that
        // download is tracked.
        fun entry() = downloads.activeDownloads.value[s.videoId]
        downloads.downloadSong(s)
        until { entry()?.isComplete == true }
        // A download is saved as filesDir/downloads/<videoId>.m4a; both the row's size and the
        // file on disk must be 8192 bytes.
        val file = File(rule.activity.filesDir, "downloads/song02.m4a")
        assertEquals(
            file.path to 8192L,
            runBlocking { dao.getDownload("song02") }!!.let { it.filePath to it.fileSize }
        )
        assertEquals(8192L, file.length())
        // A finished entry is later removed from activeDownloads.
        until { entry() == null }

        standIn.server.failing = true // InnerTube down: only the downloaded file plays
        // With the server failing, asking for the already saved song02 still completes, and
        // playing it succeeds from the file.
        downloads.downloadSong(s)
        until { entry()?.isComplete == true }
        player.playSong(s)
        playing(0)

        // song03 has no saved file, so with the server failing its download ends in an error and
        // no row is written.
        downloads.downloadSong(song(3))
        until { downloads.activeDownloads.value["song03"]?.error != null }
        assertEquals(
            "Could not resolve stream URL",
            downloads.activeDownloads.value["song03"]!!.error
        )
        assertNull(runBlocking { dao.getDownload("song03") })
    }
}
