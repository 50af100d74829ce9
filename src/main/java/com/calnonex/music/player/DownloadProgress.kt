package com.calnonex.music.player

// Data class for download progress
data class DownloadProgress(
    val videoId: String,
    val title: String,
    val progress: Float,
    val isComplete: Boolean = false,
    val error: String? = null
)
