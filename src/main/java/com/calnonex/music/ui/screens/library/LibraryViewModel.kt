/*
 * Backs the library screen by merging several database and download flows into one LibraryUiState
 * and by sending user actions to the song and playlist DAOs, the player queue and the download
 * manager. Each collector started in init copies its latest emission into a single field with
 * update, so every field holds the newest value from its own source. Write actions launch in
 * viewModelScope and do not edit the state themselves; changes come back through the DAO flows.
 * Playlist import either fetches an InnerTube playlist or searches by a web page's title, then
 * stores any songs found in a new playlist, reporting progress through isImporting and
 * importStatus.
 */
package com.calnonex.music.ui.screens.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnonex.music.data.db.LikedSongEntity
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.data.db.PlaylistSongEntity
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.getPlaylist
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.VibePlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val songDao: SongDao,
    private val playlistDao: PlaylistDao,
    private val vibePlayer: VibePlayer,
    private val downloadManager: DownloadManager,
    private val innerTubeApi: InnerTubeApi,
    private val okHttpClient: OkHttpClient
) : ViewModel() {
    /**
     * Single mutable source for the screen state; every writer goes through update, so concurrent
     * collectors do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    /**
     * Six independent collectors run for the ViewModel's lifetime, one per state field, and are
     * cancelled together when viewModelScope is cleared.
     */
    init {
        viewModelScope.launch { songDao.getLikedSongs().collect { songs -> _uiState.update { it.copy(likedSongs = songs) } } }
        viewModelScope.launch { playlistDao.getPlaylists().collect { playlists -> _uiState.update { it.copy(playlists = playlists) } } }
        viewModelScope.launch { songDao.getDownloads().collect { downloads -> _uiState.update { it.copy(downloads = downloads) } } }
        viewModelScope.launch { downloadManager.activeDownloads.collect { active -> _uiState.update { it.copy(activeDownloads = active) } } }
        // The recently played list is capped at 20 entries by the query argument.
        viewModelScope.launch { songDao.getRecentlyPlayed(20).collect { history -> _uiState.update { it.copy(recentlyPlayed = history) } } }
        viewModelScope.launch { songDao.getLikedSongsCount().collect { count -> _uiState.update { it.copy(likedSongsCount = count) } } }
    }

    fun createPlaylist(name: String) {
        viewModelScope.launch { playlistDao.createPlaylist(PlaylistEntity(name = name)) }
    }

    fun deletePlaylist(playlist: PlaylistEntity) {
        viewModelScope.launch { playlistDao.deletePlaylist(playlist) }
    }

    fun addToQueue(song: SongItem) { vibePlayer.addToQueue(song) }
    fun playNext(song: SongItem) { vibePlayer.playNext(song) }
    fun downloadSong(song: SongItem) { downloadManager.downloadSong(song) }

    /**
     * The download row is removed only when a record exists for the videoId; an unknown song is a
     * no-op.
     */
    fun removeDownload(song: SongItem) {
        viewModelScope.launch {
            songDao.getDownload(song.videoId)?.let { download ->
                try {
                    // Any failure deleting the file is swallowed, so the database row is still
                    // removed even if the file stays on disk.
                    val file = File(download.filePath)
                    if (file.exists()) file.delete()
                } catch (_: Exception) {}
                songDao.removeDownload(song.videoId)
            }
        }
    }

    fun likeSong(song: SongItem) {
        viewModelScope.launch {
            songDao.likeSong(LikedSongEntity(videoId = song.videoId, title = song.title, artist = song.artist, thumbnailUrl = song.thumbnailUrl, duration = song.duration))
        }
    }

    fun addToPlaylist(playlistId: Long, song: SongItem) {
        viewModelScope.launch {
            playlistDao.addSongToPlaylist(PlaylistSongEntity(playlistId = playlistId, videoId = song.videoId, title = song.title, artist = song.artist, thumbnailUrl = song.thumbnailUrl, duration = song.duration))
        }
    }

    /**
     * createPlaylist returns the new row id, which is passed on so the song lands in the playlist
     * just created; addToPlaylist then launches its own coroutine.
     */
    fun createPlaylistAndAdd(name: String, song: SongItem) {
        viewModelScope.launch {
            val id = playlistDao.createPlaylist(PlaylistEntity(name = name))
            addToPlaylist(id, song)
        }
    }

    /**
     * Sets isImporting before branching, and every path below, including failures, resets it to
     * false with a status message.
     */
    fun importPlaylist(url: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isImporting = true, importStatus = "Analyzing URL...") }
            try {
                val songs = when {
                    // YouTube Music playlist URL
                    url.contains("music.youtube.com/playlist") || url.contains("youtube.com/playlist") -> {
                        importFromYouTubeMusic(url)
                    }
                    // Other URLs - try to parse and search
                    else -> importFromUrl(url)
                }
                // An empty result creates no playlist, and helper failures surface here as "No
                // songs found" because both helpers turn exceptions into an empty list.
                if (songs.isNotEmpty()) {
                    val playlistName = "Imported Playlist"
                    val playlistId = playlistDao.createPlaylist(PlaylistEntity(name = playlistName))
                    // Using the list index as position keeps the source order, for example the
                    // first fetched song gets position 0.
                    songs.forEachIndexed { index, song ->
                        playlistDao.addSongToPlaylist(PlaylistSongEntity(playlistId = playlistId, videoId = song.videoId, title = song.title, artist = song.artist, thumbnailUrl = song.thumbnailUrl, duration = song.duration, position = index))
                    }
                    _uiState.update { it.copy(isImporting = false, importStatus = "Imported ${songs.size} songs!") }
                } else {
                    _uiState.update { it.copy(isImporting = false, importStatus = "No songs found from URL") }
                }
            } catch (e: Exception) {
                // Reached mainly by DAO write failures, since both fetch helpers catch their own
                // exceptions.
                _uiState.update { it.copy(isImporting = false, importStatus = "Import failed: ${e.message}") }
            }
        }
    }

    private suspend fun importFromYouTubeMusic(url: String): List<SongItem> {
        // Extract playlist ID
        val regex = Regex("[?&]list=([^&]+)")
        val match = regex.find(url) ?: return emptyList()
        val playlistId = match.groupValues[1]
        _uiState.update { it.copy(importStatus = "Fetching playlist from YouTube Music...") }
        // The network call runs on the IO dispatcher so the main thread is not blocked.
        return withContext(Dispatchers.IO) {
            try {
                innerTubeApi.getPlaylist(playlistId)
            } catch (_: Exception) { emptyList() }
        }
    }

    private suspend fun importFromUrl(url: String): List<SongItem> {
        // For Spotify/Apple Music URLs, search YouTube Music for the playlist name
        _uiState.update { it.copy(importStatus = "Fetching playlist info...") }
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder().url(url)
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                    .build()
                val response = okHttpClient.newCall(request).execute()
                // A missing body ends the import with an empty list.
                val body = response.body?.string() ?: return@withContext emptyList()
                // Extract playlist title from the page's <title> tag
                val titleRegex = Regex("<title>(.*?)</title>")
                val titleMatch = titleRegex.find(body) ?: return@withContext emptyList()
                // Strips known store suffixes, so "Chill Mix - Spotify" becomes "Chill Mix" before
                // searching.
                val pageTitle = titleMatch.groupValues[1]
                    .replace(" - Spotify", "").replace(" | Apple Music", "").replace(" - YouTube Music", "").trim()
                // Search on YouTube Music
                _uiState.update { it.copy(importStatus = "Searching: $pageTitle") }
                // Only the first 25 song results are kept, not the source playlist's actual
                // tracks.
                val results = innerTubeApi.search("Playlist: $pageTitle")
                results.songs.take(25)
            } catch (_: Exception) { emptyList() }
        }
    }

    /**
     * Clears only the message; isImporting is left as it is.
     */
    fun clearImportStatus() {
        _uiState.update { it.copy(importStatus = null) }
    }
}
