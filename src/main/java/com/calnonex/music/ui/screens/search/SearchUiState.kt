/*
 * Holds the search screen's state in one immutable value: typed query, suggestions, song results,
 * past searches, playlists, and whether a search is running.
 */
package com.calnonex.music.ui.screens.search

import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.data.db.SearchHistoryEntity
import com.calnonex.music.innertube.models.SongItem

data class SearchUiState(
    val query: String = "",
    val suggestions: List<String> = emptyList(),
    val results: List<SongItem> = emptyList(),
    val recentSearches: List<SearchHistoryEntity> = emptyList(),
    val isSearching: Boolean = false,
    val playlists: List<PlaylistEntity> = emptyList(),
)
