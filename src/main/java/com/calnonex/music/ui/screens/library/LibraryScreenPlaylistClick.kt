/*
 * Binds one playlist to an optional id callback as a no-argument click handler.
 */
package com.calnonex.music.ui.screens.library

import com.calnonex.music.data.db.PlaylistEntity

class LibraryScreenPlaylistClick(
    private val onPlaylistClick: ((Long) -> Unit)?,
    private val playlist: PlaylistEntity
) : () -> Unit {

    /**
     * Without a callback, a click does nothing.
     */
    override fun invoke() = onPlaylistClick?.invoke(playlist.id) ?: Unit
}
