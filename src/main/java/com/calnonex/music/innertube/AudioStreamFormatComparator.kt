/*
 * Ranks audio streams by format name so that a sort puts M4A/MP4 first, WebM/Opus next and all
 * others last, with a missing format scoring 0.
 */
package com.calnonex.music.innertube

import java.util.Comparator
import kotlin.comparisons.compareValues
import org.schabi.newpipe.extractor.stream.AudioStream

/**
 * Comparator for AudioStream formats.
 * Prefers M4A/MP4, then WebM/Opus, then other formats.
 */
internal class AudioStreamFormatComparator : Comparator<AudioStream> {
    override fun compare(a: AudioStream, b: AudioStream): Int {
        fun getFormatScore(stream: AudioStream): Int {
            val formatName = stream.format?.getName() ?: ""
            return when {
                formatName.contains("M4A", ignoreCase = true) -> 2
                formatName.contains("MP4", ignoreCase = true) -> 2
                formatName.contains("WebM", ignoreCase = true) -> 1
                formatName.contains("Opus", ignoreCase = true) -> 1
                else -> 0
            }
        }
        // Arguments are swapped so a higher score sorts earlier: M4A (2) against Opus (1) gives a
        // negative result, and equal scores give 0 so a wrapping comparator can break the tie.
        return compareValues(getFormatScore(b), getFormatScore(a))
    }
}
