/*
 * Room access to playlists and their songs; the list and single-playlist queries are Flows that
 * emit again whenever their tables change.
 */
package com.calnonex.music.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    /**
     * Newest first; id breaks ties between playlists created in the same millisecond.
     */
    @Query("SELECT * FROM playlists ORDER BY createdAt DESC, id DESC")
    fun getPlaylists(): Flow<List<PlaylistEntity>>

    @Query("SELECT * FROM playlists WHERE id = :playlistId")
    fun getPlaylist(playlistId: Long): Flow<PlaylistEntity?>

    /** Returns the new row's id. */
    @Insert
    suspend fun createPlaylist(playlist: PlaylistEntity): Long

    @Delete
    suspend fun deletePlaylist(playlist: PlaylistEntity)

    /**
     * Adding a song already in the playlist (same playlistId and videoId) replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addSongToPlaylist(song: PlaylistSongEntity)

    /**
     * rowid keeps insertion order among songs with equal position, such as the default 0.
     */
    @Query("SELECT * FROM playlist_songs WHERE playlistId = :playlistId ORDER BY position, rowid")
    fun getPlaylistSongs(playlistId: Long): Flow<List<PlaylistSongEntity>>
}
