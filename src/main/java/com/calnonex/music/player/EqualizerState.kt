package com.calnonex.music.player

// Data class for equalizer state
data class EqualizerState(
    val isEnabled: Boolean = false,
    val currentPreset: Int = 0,
    val presetNames: List<String> = emptyList(),
    val bandLevels: List<Int> = emptyList(),
    val bandFrequencies: List<Int> = emptyList(),
    val minLevel: Int = -1500,
    val maxLevel: Int = 1500,
    val numberOfBands: Int = 5,
    val isSpatialAudioSupported: Boolean = false,
    val isSpatialAudioEnabled: Boolean = false,
    val spatialAudioStatus: String = "Checking..."
)
