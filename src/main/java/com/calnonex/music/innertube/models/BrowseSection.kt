/*
 * Serializable titled group of BrowseItem entries, whose items default to an empty list.
 */
package com.calnonex.music.innertube.models

import kotlinx.serialization.Serializable

@Serializable
data class BrowseSection(
    val title: String,
    val items: List<BrowseItem> = emptyList(),
)
