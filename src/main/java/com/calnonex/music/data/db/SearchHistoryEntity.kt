package com.calnonex.music.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by the query, so searching it again only moves it to the front.
 */
@Entity(tableName = "search_history")
data class SearchHistoryEntity(
    @PrimaryKey val query: String,
    val searchedAt: Long = System.currentTimeMillis()
)
