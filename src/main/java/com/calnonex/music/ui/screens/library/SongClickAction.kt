/*
 * Binds one song to a click callback, so calling it with no arguments passes that song to
 * onSongClick.
 */
package com.calnonex.music.ui.screens.library

import com.calnonex.music.innertube.models.SongItem

private class SongClickAction(
    private val onSongClick: (SongItem) -> Unit,
    private val songItem: SongItem
) : () -> Unit {
    override fun invoke() = songItem.let(onSongClick)
}
