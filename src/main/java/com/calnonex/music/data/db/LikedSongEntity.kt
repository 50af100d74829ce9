package com.calnonex.music.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by videoId, so a song liked twice stays one row.
 */
@Entity(tableName = "liked_songs")
data class LikedSongEntity(
    @PrimaryKey val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String?,
    val duration: Long?,
    val likedAt: Long = System.currentTimeMillis()
)
