/*
 * Serializable record of one browse entry, where only title is required and type falls back to
 * SONG when omitted.
 */
package com.calnonex.music.innertube.models

import kotlinx.serialization.Serializable

@Serializable
data class BrowseItem(
    val videoId: String? = null,
    val browseId: String? = null,
    val title: String,
    val subtitle: String? = null,
    val thumbnailUrl: String? = null,
    val type: BrowseItemType = BrowseItemType.SONG,
)
