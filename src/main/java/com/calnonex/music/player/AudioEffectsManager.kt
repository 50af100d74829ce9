/*
 * Binds one system equalizer to the player's audio session and mirrors its presets, band
 * frequencies, levels, range and on/off flag, plus the device's spatial audio status, in a single
 * observable state. Saved settings are read once on an IO coroutine at startup, which may finish
 * before or after attach creates the equalizer, so both paths push saved values onto whichever
 * equalizer exists. The setters write to the equalizer first, then update state, then persist in
 * the background. Settings are stored as an enabled flag, a preset index and band levels joined
 * with "|".
 */
package com.calnonex.music.player

import android.content.Context
import android.media.AudioManager
import android.media.Spatializer
import android.media.audiofx.Equalizer
import android.os.Build
import com.calnonex.music.data.SettingsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Singleton
class AudioEffectsManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository
) {
    private var equalizer: Equalizer? = null
    /**
     * SupervisorJob keeps one failed load or save coroutine from cancelling the scope, so later
     * launches still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _state = MutableStateFlow(EqualizerState())
    val state: StateFlow<EqualizerState> = _state.asStateFlow()

    init {
        // Load saved EQ settings on startup
        scope.launch {
            val savedEnabled = settingsRepository.eqEnabled.first()
            val savedPresetIndex = settingsRepository.eqPreset.first()
            val savedBandsStr = settingsRepository.eqBands.first()
            
            val savedBands = if (savedBandsStr.isNotEmpty()) {
                // Unparseable entries become 0, so "300|x|-200" loads as [300, 0, -200]; an empty
                // string means nothing was saved and the state's levels are kept.
                savedBandsStr.split("|").map { it.toIntOrNull() ?: 0 }
            } else null

            // When attach ran first, the saved flag and levels go to its equalizer too; levels for
            // another band count are not applied, and the equalizer's own levels stay shown.
            val eq = equalizer
            var bands = savedBands
            try {
                // With no equalizer yet, the loaded levels still go into state, and attach applies
                // them later if their count matches the band count.
                if (eq != null && bands?.size != eq.numberOfBands.toInt()) bands = null
                eq?.enabled = savedEnabled
                bands?.forEachIndexed { i, level -> eq?.setBandLevel(i.toShort(), level.toShort()) }
            } catch (_: Exception) {}
            // The preset index is only recorded here; the equalizer receives the saved levels, not
            // usePreset.
            _state.value = _state.value.copy(
                isEnabled = savedEnabled,
                currentPreset = savedPresetIndex,
                bandLevels = bands ?: _state.value.bandLevels
            )
            // Initial check for Spatial Audio hardware state
            querySpatialAudio()
        }
    }

    private fun querySpatialAudio() {
        // The immersive level query needs API 32, so older devices take the fixed fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            try {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val spatializer = audioManager.spatializer
                
                val immersiveLevel = spatializer.immersiveAudioLevel
                val isSupported = immersiveLevel != Spatializer.SPATIALIZER_IMMERSIVE_LEVEL_NONE
                val isEnabled = spatializer.isEnabled  // System toggle state
                val isAvailable = spatializer.isAvailable // Whether spatialization can currently be applied

                // The first failing check wins: a device that supports spatial audio with the
                // toggle off reports "Disabled" whether or not headphones are connected.
                val statusNote = when {
                    !isSupported -> "Not supported on this device"
                    !isEnabled   -> "Disabled — enable in Sound Settings"
                    !isAvailable -> "No compatible headphones connected"
                    else         -> "Active ✓"
                }

                _state.value = _state.value.copy(
                    isSpatialAudioSupported = isSupported,
                    isSpatialAudioEnabled   = isEnabled && isAvailable,
                    spatialAudioStatus      = statusNote
                )
            } catch (e: Exception) {
                // Fall back to reporting Spatial Audio as unavailable
                _state.value = _state.value.copy(
                    isSpatialAudioSupported = false,
                    spatialAudioStatus      = "Unavailable"
                )
            }
        } else {
            _state.value = _state.value.copy(
                isSpatialAudioSupported = false,
                spatialAudioStatus      = "Requires Android 12L or later"
            )
        }
    }

    /** Re-reads the Spatial Audio state */
    fun refreshSpatialAudioStatus() {
        // Runs the query on the IO scope rather than on the caller's thread.
        scope.launch { querySpatialAudio() }
    }

    fun attach(audioSessionId: Int) {
        // Frees the equalizer of any previous session before a new one is created for this
        // session.
        release()
        try {
            // This reads isEnabled from state, which may still be the default if the startup load
            // has not finished yet; the load then applies the saved settings itself.
            equalizer = Equalizer(0, audioSessionId).apply {
                enabled = _state.value.isEnabled
            }
            equalizer?.let { eq ->
                val presets = (0 until eq.numberOfPresets).map { eq.getPresetName(it.toShort()) }
                // getCenterFreq returns milliHertz, so 60000 becomes 60 Hz.
                val frequencies = (0 until eq.numberOfBands).map { i ->
                    eq.getCenterFreq(i.toShort()) / 1000 
                }
                
                // Restore saved band levels to the hardware
                val currentSavedLevels = _state.value.bandLevels
                // Levels are in millibels. Saved levels are used only when their count matches, so
                // 5 saved levels on a 10-band equalizer are dropped and the hardware's own levels
                // are read instead.
                val bandLevels = if (currentSavedLevels.isNotEmpty() && currentSavedLevels.size == eq.numberOfBands.toInt()) {
                    currentSavedLevels.forEachIndexed { index, level ->
                        try { eq.setBandLevel(index.toShort(), level.toShort()) } catch (_: Exception) {}
                    }
                    currentSavedLevels
                } else {
                    (0 until eq.numberOfBands).map { i ->
                        eq.getBandLevel(i.toShort()).toInt()
                    }
                }

                // A two-element array of minimum and maximum millibels, stored as the bounds for
                // band levels.
                val range = eq.bandLevelRange
                _state.value = _state.value.copy(
                    presetNames = presets,
                    bandFrequencies = frequencies,
                    bandLevels = bandLevels,
                    minLevel = range[0].toInt(),
                    maxLevel = range[1].toInt(),
                    numberOfBands = eq.numberOfBands.toInt()
                )
            }
        } catch (e: Exception) {
            // If the constructor throws, equalizer stays null after release, so the setters only
            // update state and storage until the next attach.
            println("AudioEffectsManager: Init failed - ${e.message}")
        }
        // Always re-check Spatial Audio
        querySpatialAudio()
    }

    fun setEnabled(enabled: Boolean) {
        // With no equalizer the flag is still recorded, and the next attach applies it from state.
        equalizer?.enabled = enabled
        _state.value = _state.value.copy(isEnabled = enabled)
        scope.launch { settingsRepository.setEqEnabled(enabled) }
    }

    fun setPreset(presetIndex: Int) {
        try {
            // With no equalizer nothing happens at all, since the state update and save sit inside
            // let. The levels are read back after usePreset, so the saved bands match the preset.
            equalizer?.usePreset(presetIndex.toShort())
            equalizer?.let { eq ->
                val bandLevels = (0 until eq.numberOfBands).map { i ->
                    eq.getBandLevel(i.toShort()).toInt()
                }
                _state.value = _state.value.copy(
                    currentPreset = presetIndex,
                    bandLevels = bandLevels
                )
                scope.launch {
                    settingsRepository.setEqPreset(presetIndex)
                    settingsRepository.setEqBands(bandLevels.joinToString("|"))
                }
            }
        } catch (e: Exception) { /* Ignore */ }
    }

    fun setBandLevel(band: Int, level: Int) {
        try {
            equalizer?.setBandLevel(band.toShort(), level.toShort())
            val currentLevels = _state.value.bandLevels.toMutableList()
            // An index past the state's list leaves state and storage unchanged, even though the
            // equalizer may already have taken the level.
            if (band < currentLevels.size) {
                currentLevels[band] = level
                _state.value = _state.value.copy(
                    bandLevels = currentLevels
                )
                // Persist bands changes
                scope.launch { settingsRepository.setEqBands(currentLevels.joinToString("|")) }
            }
        } catch (e: Exception) { /* Ignore */ }
    }

    /**
     * Can be called repeatedly; afterwards the setters change only state and storage until attach
     * runs again.
     */
    fun release() {
        try { equalizer?.release() } catch (e: Exception) { /* Ignore */ }
        equalizer = null
    }
}
