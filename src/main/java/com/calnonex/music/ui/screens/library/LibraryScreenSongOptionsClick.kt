/*
 * Click handler that writes its song into the shared songForOptions state, so composables reading
 * that state recompose with the chosen song.
 */
package com.calnonex.music.ui.screens.library

import androidx.compose.runtime.MutableState

import com.calnonex.music.innertube.models.SongItem

class LibraryScreenSongOptionsClick(
    private val songItem: SongItem,
    private val songForOptions: MutableState<SongItem?>
) : () -> Unit {

    override fun invoke() {
        songForOptions.value = songItem
    }
}
