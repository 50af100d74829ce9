package com.calnonex.music.innertube

import java.util.Comparator
import kotlin.comparisons.compareValues
import org.schabi.newpipe.extractor.stream.AudioStream

/**
 * Comparator that combines format and bitrate preferences.
 * Format takes priority, then bitrate.
 */
internal class AudioStreamBitrateComparator(
    private val previousComparator: Comparator<AudioStream>
) : Comparator<AudioStream> {
    override fun compare(a: AudioStream, b: AudioStream): Int {
        // First compare by format preference
        val formatComparison = previousComparator.compare(a, b)
        // A format difference decides the order, and bitrate is only consulted on a tie.
        if (formatComparison != 0) {
            return formatComparison
        }

        // Then compare by bitrate (higher is better)
        return compareValues(b.averageBitrate, a.averageBitrate)
    }
}
