package com.calnonex.music.innertube.models

/**
 * duration is in seconds; durationText is the "3:45" form that list rows show.
 */
data class SongItem(
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String? = null,
    val duration: Long? = null,
    val durationText: String? = null,
)
