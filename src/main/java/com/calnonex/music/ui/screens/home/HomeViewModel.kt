/*
 * Backs the home screen with one immutable HomeUiState held in a StateFlow and filled by separate
 * sources started at construction: a time-of-day greeting, a single fetch of the "FEmusic_home"
 * browse sections, and two database flows for recent plays and playlists. Each source changes only
 * its own fields through update with copy, so results arriving in any order do not overwrite each
 * other. User actions either go straight to the player or download manager, or write through the
 * DAOs inside viewModelScope.
 */
package com.calnonex.music.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnonex.music.data.db.LikedSongEntity
import com.calnonex.music.data.db.PlayHistoryEntity
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.data.db.PlaylistSongEntity
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.getPlaylist
import com.calnonex.music.innertube.models.BrowseItem
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.VibePlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val innerTubeApi: InnerTubeApi,
    private val songDao: SongDao,
    private val playlistDao: PlaylistDao,
    private val vibePlayer: VibePlayer,
    private val downloadManager: DownloadManager
) : ViewModel() {

    /**
     * The only mutable copy of the state; the UI sees it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * The greeting is set synchronously, while the other three calls only launch coroutines, so
     * their fields fill in later. The two observers keep collecting until viewModelScope is
     * cancelled.
     */
    init {
        loadGreeting()
        loadHome()
        observeRecentlyPlayed()
        observePlaylists()
    }

    private fun loadGreeting() {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Hours map as 0–5 night, 6–11 morning, 12–16 afternoon, 17–21 evening and 22–23 night
        // again. For example, hour 12 fails "< 12" and gives "Good afternoon". The greeting is
        // computed only at construction, and refresh does not recompute it.
        val greeting = when {
            hour < 6 -> "Good night"
            hour < 12 -> "Good morning"
            hour < 17 -> "Good afternoon"
            hour < 22 -> "Good evening"
            else -> "Good night"
        }
        _uiState.update { it.copy(greeting = greeting) }
    }

    private fun loadHome() {
        viewModelScope.launch {
            try {
                // Both the success and failure branches clear isLoading, so a pull-to-refresh
                // spinner always stops.
                val sections = innerTubeApi.browse("FEmusic_home")
                _uiState.update {
                    it.copy(sections = sections, isLoading = false)
                }
            } catch (e: Exception) {
                // The error text is the exception's message, which can itself be null.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    private fun observeRecentlyPlayed() {
        viewModelScope.launch {
            // Each collect suspends for as long as the flow lives, which is why each observer runs
            // in its own launch. The DAO is asked for 10 tracks.
            songDao.getRecentlyPlayed(10).collect { tracks ->
                _uiState.update { it.copy(recentlyPlayed = tracks) }
            }
        }
    }

    private fun observePlaylists() {
        viewModelScope.launch {
            playlistDao.getPlaylists().collect { playlists ->
                _uiState.update { it.copy(playlists = playlists) }
            }
        }
    }

    /**
     * Called when a tile in any horizontal row is clicked. If it has a
     * videoId, start playback directly. If it only has a browseId, fetch
     * its track list and play that. If it has neither, do nothing.
     */
    fun onBrowseItemClick(item: BrowseItem) {
        // A videoId wins even when a browseId is also present. The song becomes a one-item queue
        // starting at index 0, and a null subtitle becomes an empty artist.
        if (item.videoId != null) {
            val song = SongItem(
                videoId = item.videoId,
                title = item.title,
                artist = item.subtitle ?: "",
                thumbnailUrl = item.thumbnailUrl
            )
            vibePlayer.playSong(song, listOf(song), 0)
        } else if (item.browseId != null) {
            viewModelScope.launch {
                // This uses its own flag, separate from isLoading, so a tile fetch does not drive
                // the home refresh spinner.
                _uiState.update { it.copy(isBrowseLoading = true) }
                try {
                    val songs = innerTubeApi.getPlaylist(item.browseId)
                    // An empty result is reported with the same message as a failed fetch.
                    if (songs.isNotEmpty()) {
                        vibePlayer.playSong(songs.first(), songs, 0)
                    } else {
                        _uiState.update { it.copy(error = "Couldn't load this playlist") }
                    }
                } catch (e: Exception) {
                    _uiState.update { it.copy(error = "Couldn't load this playlist") }
                } finally {
                    // Runs after success, an empty list or an exception, so the flag is always
                    // reset.
                    _uiState.update { it.copy(isBrowseLoading = false) }
                }
            }
        }
    }

    fun refresh() {
        // Clears any earlier error before retrying. isLoading is set to true here because loadHome
        // only ever sets it back to false.
        _uiState.update { it.copy(isLoading = true, error = null) }
        loadHome()
    }

    fun addToQueue(song: SongItem) {
        vibePlayer.addToQueue(song)
    }

    fun playNext(song: SongItem) {
        vibePlayer.playNext(song)
    }

    /**
     * Hands the song to the DownloadManager.
     */
    fun downloadSong(song: SongItem) {
        downloadManager.downloadSong(song)
    }

    fun likeSong(song: SongItem) {
        viewModelScope.launch {
            songDao.likeSong(
                LikedSongEntity(
                    videoId = song.videoId,
                    title = song.title,
                    artist = song.artist,
                    thumbnailUrl = song.thumbnailUrl,
                    duration = song.duration
                )
            )
        }
    }

    fun addToPlaylist(playlistId: Long, song: SongItem) {
        viewModelScope.launch {
            playlistDao.addSongToPlaylist(
                PlaylistSongEntity(
                    playlistId = playlistId,
                    videoId = song.videoId,
                    title = song.title,
                    artist = song.artist,
                    thumbnailUrl = song.thumbnailUrl,
                    duration = song.duration
                )
            )
        }
    }

    /**
     * Creates a playlist named [name] and immediately puts [song] in it.
     */
    fun createPlaylistAndAdd(name: String, song: SongItem) {
        viewModelScope.launch {
            // The returned id of the new row becomes the playlistId. addToPlaylist then launches
            // its own coroutine, which starts only after the insert has returned.
            val newId = playlistDao.createPlaylist(PlaylistEntity(name = name))
            addToPlaylist(newId, song)
        }
    }

    /**
     * Converts a history row into the SongItem shape that the queue, like and playlist actions
     * accept.
     */
    fun toSongItem(entity: PlayHistoryEntity): SongItem {
        return SongItem(
            videoId = entity.videoId,
            title = entity.title,
            artist = entity.artist,
            thumbnailUrl = entity.thumbnailUrl,
            duration = entity.duration
        )
    }
}
