/*
 * Serializable kinds of browse entry, with SONG as BrowseItem's fallback.
 */
package com.calnonex.music.innertube.models

import kotlinx.serialization.Serializable

@Serializable
enum class BrowseItemType {
    SONG, ALBUM, ARTIST, PLAYLIST
}
