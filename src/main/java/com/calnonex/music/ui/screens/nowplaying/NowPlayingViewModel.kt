/*
 * Backs the now-playing screen by merging player state, the liked flag, fetched lyrics and the
 * playlist list into one observable UI state, and by forwarding playback, queue, like, download
 * and playlist actions. Three collectors started at construction feed the state: one follows every
 * player emission, one follows the playlists, and one reacts only when the current song's video id
 * changes. On such a change it cancels the previous song's work, then starts a lyrics fetch and a
 * liked-flag subscription for the new song.
 */
package com.calnonex.music.ui.screens.nowplaying

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnonex.music.data.db.LikedSongEntity
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.data.db.PlaylistSongEntity
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.LrcLibApi
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.PlayerStateHolder
import com.calnonex.music.player.VibePlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class NowPlayingViewModel @Inject constructor(
    private val vibePlayer: VibePlayer,
    private val stateHolder: PlayerStateHolder,
    private val songDao: SongDao,
    private val playlistDao: PlaylistDao,
    private val lrcLibApi: LrcLibApi,
    private val downloadManager: DownloadManager
) : ViewModel() {

    /**
     * Only this class writes here; every update goes through update so concurrent collectors don't
     * overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(NowPlayingUiState())
    val uiState: StateFlow<NowPlayingUiState> = _uiState.asStateFlow()

    // Job running the per-song side effects (lyrics + liked state); replaced
    // whenever the current song changes.
    private var songSideEffectsJob: Job? = null

    // Video id of the song whose lyrics were most recently requested.
    private var currentLyricsVideoId: String? = null

    init {
        // ── Side effects: fire ONLY when the current song actually changes ─────
        viewModelScope.launch {
            stateHolder.state
                .map { it.copy(position = 0L) }          // ignore pure position ticks
                .distinctUntilChangedBy { it.currentSong?.videoId }
                .collect { playerState ->
                    songSideEffectsJob?.cancel()
                    // Cancelling this job also cancels its child lyrics fetch and the liked
                    // subscription, so a late result for an earlier song can't land after a
                    // switch.
                    songSideEffectsJob = viewModelScope.launch {
                        val song = playerState.currentSong
                        if (song != null) {
                            // Record which song we're fetching lyrics for.
                            currentLyricsVideoId = song.videoId
                            // Started as a child coroutine because the liked collect below
                            // suspends for as long as the song stays current and would otherwise
                            // block the fetch.
                            launch { loadLyrics(song) }
                            songDao.isLiked(song.videoId).collect { liked ->
                                _uiState.update { it.copy(isLiked = liked) }
                            }
                        } else {
                            // With no song the liked flag resets, but lyrics and the loading flag
                            // are left as they were.
                            _uiState.update { it.copy(isLiked = false) }
                        }
                    }
                }
        }

        // ── UI state: update on every player tick (position, isPlaying, etc.) ─
        viewModelScope.launch {
            // Receives every emission, position ticks included, so the progress display stays live
            // even though side effects ignore those ticks.
            stateHolder.state.collect { playerState ->
                _uiState.update { it.copy(playerState = playerState) }
            }
        }

        viewModelScope.launch {
            // Keeps the pick-a-playlist list in sync with the database for the add-to-playlist
            // flow.
            playlistDao.getPlaylists().collect { playlists ->
                _uiState.update { it.copy(playlists = playlists) }
            }
        }
    }

    private suspend fun loadLyrics(song: SongItem) {
        // Clear the previous lyrics and show the loading state.
        _uiState.update { it.copy(lyrics = null, isLyricsLoading = true) }
        try {
            val lyrics = lrcLibApi.getLyrics(
                song.title, song.artist, song.duration ?: 0L
            )
            _uiState.update { it.copy(lyrics = lyrics, isLyricsLoading = false) }
        } catch (e: CancellationException) {
            // A newer song's fetch owns the loading flag now, so a cancelled one leaves it alone.
            throw e
        } catch (_: Exception) {
            // Any other failure stops the spinner and leaves lyrics null, which the UI can show as
            // "no lyrics".
            _uiState.update { it.copy(isLyricsLoading = false) }
        }
    }

    fun togglePlayPause() = vibePlayer.togglePlayPause()
    fun seekTo(positionMs: Long) = vibePlayer.seekTo(positionMs)
    fun skipNext() = vibePlayer.skipNext()
    fun skipPrevious() = vibePlayer.skipPrevious()

    fun toggleShuffle() = vibePlayer.toggleShuffle()
    fun toggleRepeatMode() = vibePlayer.toggleRepeatMode()
    fun toggleSmartShuffle() = vibePlayer.toggleSmartShuffle()
    fun playNext(song: SongItem) = vibePlayer.playNext(song)
    fun addToQueue(song: SongItem) = vibePlayer.addToQueue(song)
    fun removeFromQueue(index: Int) = vibePlayer.removeFromQueue(index)
    fun moveQueueItem(from: Int, to: Int) = vibePlayer.moveQueueItem(from, to)

    fun playFromQueueIndex(index: Int) {
        val state = stateHolder.state.value
        // Out-of-range indices are ignored; with a 3-song queue, index 3 does nothing, while index
        // 2 replays the whole queue starting at its last song.
        if (index in state.queue.indices) {
            vibePlayer.playSong(state.queue[index], state.queue, index)
        }
    }

    fun toggleLike() {
        val song = stateHolder.currentSong() ?: return
        viewModelScope.launch {
            // The choice uses the flag mirrored from the database by the liked subscription, so
            // the UI updates once the write round-trips through that flow.
            if (_uiState.value.isLiked) {
                songDao.unlikeSong(song.videoId)
            } else {
                songDao.likeSong(
                    LikedSongEntity(song.videoId, song.title, song.artist, song.thumbnailUrl, song.duration)
                )
            }
        }
    }

    fun toggleLyrics() {
        _uiState.update { it.copy(showLyrics = !it.showLyrics) }
    }

    fun downloadCurrentSong() {
        // Does nothing when no song is loaded.
        stateHolder.currentSong()?.let { downloadManager.downloadSong(it) }
    }

    fun addToPlaylist(playlistId: Long, song: SongItem) {
        viewModelScope.launch {
            playlistDao.addSongToPlaylist(
                PlaylistSongEntity(playlistId, song.videoId, song.title, song.artist, song.thumbnailUrl, song.duration)
            )
        }
    }

    fun createPlaylistAndAdd(name: String, song: SongItem) {
        viewModelScope.launch {
            // The id returned for the new row becomes the playlistId of the song entry, so the
            // song is only added after the playlist exists.
            val id = playlistDao.createPlaylist(PlaylistEntity(name = name))
            addToPlaylist(id, song)
        }
    }
}
