/*
 * Keeps the single shared PlayerState in a read-only flow for observers, while writers replace it
 * whole through update.
 */
package com.calnonex.music.player

import com.calnonex.music.innertube.models.SongItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class PlayerStateHolder @Inject constructor() {
    private val _state = MutableStateFlow(PlayerState())
    val state: StateFlow<PlayerState> = _state.asStateFlow()

    /**
     * The transform gets the current state and returns a new one, e.g. update { copy(isPlaying =
     * true) }.
     */
    fun update(transform: PlayerState.() -> PlayerState) {
        _state.value = _state.value.transform()
    }

    fun currentSong(): SongItem? = _state.value.currentSong
}
