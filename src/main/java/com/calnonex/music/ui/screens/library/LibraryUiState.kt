/*
 * Holds one immutable snapshot of what the library screen shows: liked songs, playlists, downloads
 * and their in-progress entries, recent plays, and import status.
 */
package com.calnonex.music.ui.screens.library

import com.calnonex.music.data.db.DownloadEntity
import com.calnonex.music.data.db.LikedSongEntity
import com.calnonex.music.data.db.PlayHistoryEntity
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.player.DownloadProgress

/**
 * Every field has a default, so LibraryUiState() is a complete empty state; nothing here keeps
 * likedSongsCount equal to likedSongs.size.
 */
data class LibraryUiState(
    val likedSongs: List<LikedSongEntity> = emptyList(),
    val playlists: List<PlaylistEntity> = emptyList(),
    val downloads: List<DownloadEntity> = emptyList(),
    val activeDownloads: Map<String, DownloadProgress> = emptyMap(),
    val recentlyPlayed: List<PlayHistoryEntity> = emptyList(),
    val likedSongsCount: Int = 0,
    val isImporting: Boolean = false,
    val importStatus: String? = null
)
