/*
 * Forwards each equalizer control call to the injected AudioEffectsManager and re-exposes its
 * state, so the screen drives audio effects through one ViewModel.
 */
package com.calnonex.music.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.calnonex.music.player.AudioEffectsManager
import com.calnonex.music.player.EqualizerState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class EqualizerViewModel @Inject constructor(
    private val audioEffectsManager: AudioEffectsManager,
) : ViewModel() {

    /**
     * The manager's own flow, so changes made by the setters below show up here directly.
     */
    val eqState: StateFlow<EqualizerState> = audioEffectsManager.state

    fun setEnabled(enabled: Boolean) = audioEffectsManager.setEnabled(enabled)
    fun setPreset(index: Int) = audioEffectsManager.setPreset(index)
    fun setBandLevel(band: Int, level: Int) = audioEffectsManager.setBandLevel(band, level)
    fun refreshSpatialAudio() = audioEffectsManager.refreshSpatialAudioStatus()
}
