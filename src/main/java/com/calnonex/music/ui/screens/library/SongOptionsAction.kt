/*
 * A no-argument action that writes its bound song into the shared songForOptions state, replacing
 * whatever value, null or not, was there before.
 */
package com.calnonex.music.ui.screens.library

import androidx.compose.runtime.MutableState
import com.calnonex.music.innertube.models.SongItem

private class SongOptionsAction(
    private val songItem: SongItem,
    private val songForOptions: MutableState<SongItem?>
) : () -> Unit {
    override fun invoke() {
        songForOptions.value = songItem
    }
}
