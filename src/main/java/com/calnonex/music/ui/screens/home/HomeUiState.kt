/*
 * Snapshot of the home screen's data: greeting, browse sections, recent plays and playlists, plus
 * loading and error flags, starting as loading with empty lists.
 */
package com.calnonex.music.ui.screens.home

import com.calnonex.music.data.db.PlayHistoryEntity
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.innertube.models.BrowseSection

data class HomeUiState(
    val greeting: String = "Good evening",
    val sections: List<BrowseSection> = emptyList(),
    val recentlyPlayed: List<PlayHistoryEntity> = emptyList(),
    val isLoading: Boolean = true,
    val isBrowseLoading: Boolean = false,
    val error: String? = null,
    val playlists: List<PlaylistEntity> = emptyList(),
)
