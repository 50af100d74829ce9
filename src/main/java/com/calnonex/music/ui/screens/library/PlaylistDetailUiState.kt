/*
 * Immutable playlist detail state: a name and its song rows, both empty by default.
 */
package com.calnonex.music.ui.screens.library

import com.calnonex.music.data.db.PlaylistSongEntity

data class PlaylistDetailUiState(
    val playlistName: String = "",
    val songs: List<PlaylistSongEntity> = emptyList()
)
