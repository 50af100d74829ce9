package com.calnonex.music.innertube.models

/**
 * streamUrl is the best audio stream of the video, or null when it has none.
 */
data class PlayerResponse(
    val streamUrl: String?,
)
