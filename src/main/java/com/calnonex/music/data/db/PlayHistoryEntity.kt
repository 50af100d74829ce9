package com.calnonex.music.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per song: playing it again moves it to the front with a new playedAt.
 */
@Entity(tableName = "play_history")
data class PlayHistoryEntity(
    @PrimaryKey val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String?,
    val duration: Long?,
    val playedAt: Long = System.currentTimeMillis()
)
