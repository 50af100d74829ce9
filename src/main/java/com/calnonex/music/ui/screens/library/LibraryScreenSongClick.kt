/*
 * Binds one song to a song callback as a no-argument click handler that passes that song.
 */
package com.calnonex.music.ui.screens.library

import com.calnonex.music.innertube.models.SongItem

class LibraryScreenSongClick(
    private val onSongClick: (SongItem) -> Unit,
    private val songItem: SongItem
) : () -> Unit {

    override fun invoke() = onSongClick(songItem)
}
