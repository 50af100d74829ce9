/*
 * One serializable lyric line with its text and millisecond timings; a missing endTimeMs decodes
 * as zero.
 */
package com.calnonex.music.innertube.models

import kotlinx.serialization.Serializable

@Serializable
data class LyricsLine(
    val text: String,
    val startTimeMs: Long,
    val endTimeMs: Long = 0L,
)
