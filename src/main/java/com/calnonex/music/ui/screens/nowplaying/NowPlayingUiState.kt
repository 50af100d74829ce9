/*
 * Bundles player state, like status, lyrics and the playlist list into one immutable value for the
 * now-playing screen.
 */
package com.calnonex.music.ui.screens.nowplaying

import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.innertube.models.LyricsResult
import com.calnonex.music.player.PlayerState

/**
 * By default this starts with a fresh PlayerState, no lyrics, and lyrics hidden.
 */
data class NowPlayingUiState(
    val playerState: PlayerState = PlayerState(),
    val isLiked: Boolean = false,
    val lyrics: LyricsResult? = null,
    val isLyricsLoading: Boolean = false,
    val showLyrics: Boolean = false,
    val playlists: List<PlaylistEntity> = emptyList()
)
