/*
 * Backs the search screen with one SearchUiState flow that the UI observes, fed by two database
 * collectors started at construction and by the query and search calls. Typing stores the query
 * and, after a pause, fetches suggestions through a single cancellable job. Searching records the
 * query in history, then replaces the results and clears the suggestions. The other actions pass a
 * chosen song to the player, the download manager, the liked-songs table or a playlist; the
 * database writes run in coroutines on the view model's scope.
 */
package com.calnonex.music.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnonex.music.data.db.LikedSongEntity
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.data.db.PlaylistSongEntity
import com.calnonex.music.data.db.SearchHistoryDao
import com.calnonex.music.data.db.SearchHistoryEntity
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.VibePlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val innerTubeApi: InnerTubeApi,
    private val searchHistoryDao: SearchHistoryDao,
    private val songDao: SongDao,
    private val playlistDao: PlaylistDao,
    private val vibePlayer: VibePlayer,
    private val downloadManager: DownloadManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * Holds the pending suggestion request, so at most one is live: updateQuery and search cancel
     * it before doing anything else.
     */
    private var searchJob: Job? = null

    init {
        // Both collectors run until the view model is cleared, so history and playlist changes
        // made elsewhere reach the state without a manual refresh.
        viewModelScope.launch {
            searchHistoryDao.getRecentSearches().collect { history ->
                _uiState.update { it.copy(recentSearches = history) }
            }
        }
        viewModelScope.launch {
            playlistDao.getPlaylists().collect { playlists ->
                _uiState.update { it.copy(playlists = playlists) }
            }
        }
    }

    fun updateQuery(query: String) {
        _uiState.update { it.copy(query = query) }
        // Cancelling before the length check also drops a stale request when the query shrinks:
        // typing "ab" and then deleting back to "a" within 300 ms stops the "ab" suggestions from
        // landing after the list was emptied.
        searchJob?.cancel()
        if (query.length >= 2) {
            searchJob = viewModelScope.launch {
                // Debounce suggestion requests while the user is typing
                delay(300)
                val suggestions = innerTubeApi.getSearchSuggestions(query)
                _uiState.update { it.copy(suggestions = suggestions) }
            }
        } else {
            _uiState.update { it.copy(suggestions = emptyList()) }
        }
    }

    /**
     * The default reads the current query at call time, so a search action can call search() with
     * no argument, while a tapped suggestion passes its own text, which also replaces the stored
     * query.
     */
    fun search(query: String = _uiState.value.query) {
        if (query.isBlank()) return
        // A pending suggestion request would otherwise show its list again over the results.
        searchJob?.cancel()
        _uiState.update { it.copy(query = query, isSearching = true) }

        viewModelScope.launch {
            // History is written before the network call, so a query whose search then fails still
            // shows up in recent searches.
            searchHistoryDao.addSearch(SearchHistoryEntity(query = query))
            try {
                val result = innerTubeApi.search(query)
                _uiState.update {
                    it.copy(
                        results = result.songs,
                        suggestions = emptyList(),
                        isSearching = false,
                    )
                }
            } catch (e: Exception) {
                // On failure only the loading flag is cleared; the previous results and
                // suggestions are left as they were.
                _uiState.update { it.copy(isSearching = false) }
            }
        }
    }

    fun removeSearch(query: String) {
        viewModelScope.launch { searchHistoryDao.removeSearch(query) }
    }

    fun clearSearchHistory() {
        viewModelScope.launch { searchHistoryDao.clearAll() }
    }

    /**
     * These three delegate directly, without a coroutine, and return whatever the player or
     * download manager returns.
     */
    fun addToQueue(song: SongItem) = vibePlayer.addToQueue(song)
    fun playNext(song: SongItem) = vibePlayer.playNext(song)
    fun downloadSong(song: SongItem) = downloadManager.downloadSong(song)

    fun likeSong(song: SongItem) {
        viewModelScope.launch {
            // Arguments are positional, so their order must match the LikedSongEntity constructor.
            songDao.likeSong(
                LikedSongEntity(song.videoId, song.title, song.artist, song.thumbnailUrl, song.duration)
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
                    duration = song.duration,
                )
            )
        }
    }

    fun createPlaylistAndAdd(name: String, song: SongItem) {
        viewModelScope.launch {
            // The Long returned by createPlaylist becomes the playlist id; addToPlaylist starts
            // its own coroutine, so the song insert is not awaited here.
            val playlistId = playlistDao.createPlaylist(PlaylistEntity(name = name))
            addToPlaylist(playlistId, song)
        }
    }
}
