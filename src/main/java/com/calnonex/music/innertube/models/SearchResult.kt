/*
 * Songs from one search, in the order the service listed them.
 */
package com.calnonex.music.innertube.models

data class SearchResult(
    val songs: List<SongItem> = emptyList(),
)
