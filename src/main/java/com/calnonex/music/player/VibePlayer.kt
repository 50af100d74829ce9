/*
 * Plays the queue held in PlayerStateHolder with one MediaPlayer, released before each new song.
 * play(index) is the single way into playback: it marks the song as loading, finds a local file or
 * stream URL, and prepares a player asynchronously; started() then begins playback, the position
 * tick, the foreground service and the history write. Skips, song ends and queue edits all go back
 * through play.
 */
package com.calnonex.music.player

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.core.content.ContextCompat
import com.calnonex.music.data.db.PlayHistoryEntity
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.models.SongItem
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays the queue through MediaPlayer on the main thread; stream lookups and the database run on
 * Dispatchers.IO. Every change is published through PlayerStateHolder.
 */
@Singleton
class VibePlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val stateHolder: PlayerStateHolder,
    private val innerTubeApi: InnerTubeApi,
    private val songDao: SongDao,
    private val audioEffectsManager: AudioEffectsManager,
) {
    /**
     * Main dispatcher keeps MediaPlayer calls and state updates on the main thread; SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var mediaPlayer: MediaPlayer? = null
    private var loadJob: Job? = null
    private var tickJob: Job? = null
    private val state get() = stateHolder.state.value

    /**
     * An out-of-range startIndex replaces the queue but plays nothing, since play returns early.
     */
    fun playSong(song: SongItem, queue: List<SongItem> = listOf(song), startIndex: Int = 0) {
        stateHolder.update { copy(queue = queue) }
        play(startIndex)
    }

    private fun play(index: Int) {
        val song = state.queue.getOrNull(index) ?: return
        release()
        // Duration starts as the listed seconds × 1000 (0 if unknown) until started() puts in the
        // player's own length.
        stateHolder.update {
            copy(currentSong = song, currentIndex = index, isPlaying = false, position = 0,
                duration = (song.duration ?: 0L) * 1000, isLoading = true, error = null)
        }
        loadJob = scope.launch {
            val url = withContext(Dispatchers.IO) {
                // A download is used only while its file exists; otherwise the stream URL, null
                // when getPlayer fails or finds none.
                songDao.getDownload(song.videoId)?.filePath?.takeIf { File(it).exists() }
                    ?: innerTubeApi.getPlayer(song.videoId)?.streamUrl
            } ?: return@launch fail("No stream found for ${song.title}")
            val mp = MediaPlayer()
            mediaPlayer = mp
            mp.setOnPreparedListener { started(song, it) }
            mp.setOnCompletionListener { onSongEnd() }
            // Returning true marks the error handled, so MediaPlayer doesn't then call the
            // completion listener.
            mp.setOnErrorListener { _, what, _ ->
                fail("Couldn't play ${song.title} (error $what)")
                true
            }
            try {
                mp.setDataSource(url)
                mp.prepareAsync()
            } catch (e: Exception) {
                return@launch fail("Couldn't play ${song.title}: ${e.message}")
            }
            audioEffectsManager.attach(mp.audioSessionId)
        }
    }

    private fun started(song: SongItem, mp: MediaPlayer) {
        mp.start()
        stateHolder.update {
            copy(isPlaying = true, isLoading = false, duration = mp.duration.toLong())
        }
        tick()
        // Started on every song start; the service shows the notification and stops itself once no
        // song is loaded.
        ContextCompat.startForegroundService(
            context,
            Intent(context, VibePlayerService::class.java)
        )
        // Written on IO without waiting; a replay replaces the song's history row.
        scope.launch(Dispatchers.IO) {
            songDao.addToHistory(
                PlayHistoryEntity(
                    videoId = song.videoId,
                    title = song.title,
                    artist = song.artist,
                    thumbnailUrl = song.thumbnailUrl,
                    duration = song.duration
                )
            )
        }
    }

    /** Keeps position current while the song plays. */
    private fun tick() {
        // Only one loop writes position; it ends once the player pauses, finishes or is released.
        tickJob?.cancel()
        tickJob = scope.launch {
            while (mediaPlayer?.isPlaying == true) {
                stateHolder.update { copy(position = mediaPlayer!!.currentPosition.toLong()) }
                delay(500)
            }
        }
    }

    /**
     * Clears the player and publishes the message; the current song and queue are kept.
     */
    private fun fail(message: String) {
        release()
        stateHolder.update { copy(isPlaying = false, isLoading = false, error = message) }
    }

    private fun release() {
        // Cancelling loadJob keeps a pending lookup from creating a player for a song no longer
        // wanted.
        loadJob?.cancel()
        tickJob?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Pauses without releasing, so togglePlayPause can resume at the same spot; with no player,
     * position keeps its last value.
     */
    private fun stop() {
        tickJob?.cancel()
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.pause()
        stateHolder.update {
            copy(isPlaying = false, position = mediaPlayer?.currentPosition?.toLong() ?: position)
        }
    }

    private fun onSongEnd() {
        if (state.repeatMode == RepeatMode.ONE) play(state.currentIndex) else skipNext()
    }

    fun togglePlayPause() {
        val mp = mediaPlayer
        when {
            // Taps while loading are ignored; with no player, e.g. after fail, it reloads the
            // current song from the start.
            state.isLoading -> Unit
            mp == null -> play(state.currentIndex)
            mp.isPlaying -> stop()
            else -> {
                mp.start()
                stateHolder.update { copy(isPlaying = true) }
                tick()
            }
        }
    }

    /**
     * Shuffle picks a random other song; past the end of the queue, repeat ALL wraps round and
     * smart shuffle goes on with more songs by the current artist; otherwise playback stops.
     */
    fun skipNext() {
        val s = state
        when {
            // Picks uniformly among the other indices, so with shuffle on playback never stops at
            // the queue's end.
            s.shuffleEnabled && s.queue.size > 1 ->
                play(s.queue.indices.filter { it != s.currentIndex }.random())
            s.currentIndex < s.queue.lastIndex -> play(s.currentIndex + 1)
            s.repeatMode == RepeatMode.ALL && s.queue.isNotEmpty() -> play(0)
            // Reached only at the last song, with repeat ALL off and shuffle not applying.
            s.smartShuffleEnabled && s.currentSong != null ->
                continueWithArtist(s.currentSong.artist)
            else -> stop()
        }
    }

    private fun continueWithArtist(artist: String) {
        loadJob = scope.launch {
            val held = state.queue.map { it.videoId }.toSet()
            val more = withContext(Dispatchers.IO) {
                runCatching { innerTubeApi.search(artist).songs }.getOrDefault(emptyList())
            }
                .filter { it.artist.equals(artist, ignoreCase = true) && it.videoId !in held }
                .distinctBy { it.videoId }
            if (more.isEmpty()) return@launch stop()
            stateHolder.update { copy(queue = queue + more) }
            // The first added song: a queue of 5 plus 3 more has size 8, so play(5).
            play(state.queue.size - more.size)
        }
    }

    /** Past the first 3 seconds it restarts the song, otherwise it goes to the previous one. */
    fun skipPrevious() {
        if (state.position > 3000 || state.currentIndex <= 0) seekTo(0)
        else play(state.currentIndex - 1)
    }

    fun seekTo(positionMs: Long) {
        mediaPlayer?.seekTo(positionMs.toInt())
        stateHolder.update { copy(position = positionMs) }
    }

    fun toggleShuffle() = stateHolder.update { copy(shuffleEnabled = !shuffleEnabled) }

    fun toggleRepeatMode() = stateHolder.update {
        copy(repeatMode = RepeatMode.entries[(repeatMode.ordinal + 1) % RepeatMode.entries.size])
    }

    fun toggleSmartShuffle() = stateHolder.update {
        copy(smartShuffleEnabled = !smartShuffleEnabled)
    }

    fun addToQueue(song: SongItem) = stateHolder.update { copy(queue = queue + song) }

    fun playNext(song: SongItem) = stateHolder.update {
        // Goes right after the current song, so currentIndex still points at it.
        copy(queue = queue.toMutableList().apply { add(currentIndex + 1, song) })
    }

    /**
     * Removing the playing song plays the one that takes its place; an emptied queue clears
     * playback.
     */
    fun removeFromQueue(index: Int) {
        val s = state
        if (index !in s.queue.indices) return
        val queue = s.queue.toMutableList().apply { removeAt(index) }
        when {
            index > s.currentIndex -> stateHolder.update { copy(queue = queue) }
            // Removing before the playing song shifts currentIndex down: removing 1 while playing
            // 3 leaves currentIndex 2.
            index < s.currentIndex -> stateHolder.update {
                copy(queue = queue, currentIndex = currentIndex - 1)
            }
            // Only the three playback settings survive; everything else returns to PlayerState's
            // defaults.
            queue.isEmpty() -> {
                release()
                audioEffectsManager.release()
                stateHolder.update {
                    PlayerState(
                        shuffleEnabled = shuffleEnabled,
                        repeatMode = repeatMode,
                        smartShuffleEnabled = smartShuffleEnabled
                    )
                }
            }
            else -> {
                stateHolder.update { copy(queue = queue) }
                // The next song slides into index; removing the last of 5 (index 4) plays the new
                // last, index 3.
                play(index.coerceAtMost(queue.lastIndex))
            }
        }
    }

    fun moveQueueItem(from: Int, to: Int) {
        val s = state
        if (from !in s.queue.indices || to !in s.queue.indices) return
        // order holds old indices in their new places: moving 0 to 2 in [A, B, C] gives [1, 2, 0],
        // so [B, C, A], and currentIndex 0 becomes 2.
        val order = s.queue.indices.toMutableList().apply { add(to, removeAt(from)) }
        stateHolder.update {
            copy(queue = order.map { s.queue[it] }, currentIndex = order.indexOf(s.currentIndex))
        }
    }

    fun clearError() = stateHolder.update { copy(error = null) }
}
