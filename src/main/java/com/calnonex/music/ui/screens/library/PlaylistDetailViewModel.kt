/*
 * Builds the playlist screen's state by combining the stored playlist and its songs, looked up by
 * the id taken from the navigation arguments. A missing or non-numeric id falls back to 0L. The
 * state flow starts at once with an empty default and keeps running for as long as viewModelScope
 * is alive.
 */
package com.calnonex.music.ui.screens.library

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.VibePlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class PlaylistDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val playlistDao: PlaylistDao,
    private val songDao: SongDao,
    private val vibePlayer: VibePlayer,
    private val downloadManager: DownloadManager,
) : ViewModel() {
    /** The route "playlist/{playlistId}" passes the id as a String. */
    private val playlistId = savedStateHandle.get<String>("playlistId")?.toLongOrNull() ?: 0L

    /**
     * combine waits until both flows have emitted once, so the default state is shown until then.
     * After that, each later emission from either flow rebuilds the state. A null playlist gives
     * an empty name, but its songs still show.
     */
    val uiState: StateFlow<PlaylistDetailUiState> =
        combine(
            playlistDao.getPlaylist(playlistId),
            playlistDao.getPlaylistSongs(playlistId)
        ) { playlist, songs ->
            PlaylistDetailUiState(playlist?.name.orEmpty(), songs)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, PlaylistDetailUiState())
}
