/*
 * Serializable lyrics holder with timed lines, optional plain text and a synced flag, each
 * defaulting when missing from input.
 */
package com.calnonex.music.innertube.models

import kotlinx.serialization.Serializable

@Serializable
data class LyricsResult(
    val synced: Boolean = false,
    val lines: List<LyricsLine> = emptyList(),
    val plainText: String? = null,
)
