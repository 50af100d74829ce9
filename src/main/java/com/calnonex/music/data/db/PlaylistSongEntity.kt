/*
 * Room row tying a song to a playlist, with the song's title, artist, thumbnail and duration
 * stored alongside it.
 */
package com.calnonex.music.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * A song sits once in a playlist; deleting the playlist deletes its songs.
 */
@Entity(
    tableName = "playlist_songs",
    primaryKeys = ["playlistId", "videoId"],
    foreignKeys = [ForeignKey(
        entity = PlaylistEntity::class,
        parentColumns = ["id"],
        childColumns = ["playlistId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("playlistId")]
)
/**
 * getPlaylistSongs sorts by position; every song added without one gets 0, so those songs keep the
 * order they were added.
 */
data class PlaylistSongEntity(
    val playlistId: Long,
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String?,
    val duration: Long?,
    val position: Int = 0
)
