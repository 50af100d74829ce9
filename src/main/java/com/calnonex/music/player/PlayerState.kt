/*
 * Holds one immutable snapshot of player status: the current song and its timing, the queue with
 * an index into it, and the shuffle, repeat and crossfade settings.
 */
package com.calnonex.music.player

import com.calnonex.music.innertube.models.SongItem

/**
 * currentIndex defaults to -1, matching the empty default queue.
 */
data class PlayerState(
    val currentSong: SongItem? = null,
    val isPlaying: Boolean = false,
    val position: Long = 0,
    val duration: Long = 0,
    val queue: List<SongItem> = emptyList(),
    val currentIndex: Int = -1,
    val shuffleEnabled: Boolean = false,
    val repeatMode: RepeatMode = RepeatMode.OFF,
    val isLoading: Boolean = false,
    val error: String? = null,
    val crossfadeEnabled: Boolean = false,
    val crossfadeDurationMs: Int = 5000, // 5 seconds default
    val smartShuffleEnabled: Boolean = false
)
