/*
 * Room access to three per-song tables: liked songs, play history and downloads. Inserts use
 * REPLACE on the videoId key, so repeating one overwrites the row. List, count and liked-status
 * reads are Flows that emit again when their table changes, while getDownload is a one-time
 * lookup.
 */
package com.calnonex.music.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SongDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun likeSong(song: LikedSongEntity)

    @Query("DELETE FROM liked_songs WHERE videoId = :videoId")
    suspend fun unlikeSong(videoId: String)

    /**
     * Emits true or false, and again each time the song is liked or unliked.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM liked_songs WHERE videoId = :videoId)")
    fun isLiked(videoId: String): Flow<Boolean>

    @Query("SELECT * FROM liked_songs ORDER BY likedAt DESC")
    fun getLikedSongs(): Flow<List<LikedSongEntity>>

    @Query("SELECT COUNT(*) FROM liked_songs")
    fun getLikedSongsCount(): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addToHistory(entry: PlayHistoryEntity)

    /**
     * limit caps the rows, e.g. 10 gives the ten latest; rowid breaks ties among songs played in
     * the same millisecond.
     */
    @Query("SELECT * FROM play_history ORDER BY playedAt DESC, rowid DESC LIMIT :limit")
    fun getRecentlyPlayed(limit: Int): Flow<List<PlayHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addDownload(download: DownloadEntity)

    /**
     * Null when the song has no download row; the row can outlive its file, which VibePlayer
     * checks for.
     */
    @Query("SELECT * FROM downloads WHERE videoId = :videoId")
    suspend fun getDownload(videoId: String): DownloadEntity?

    @Query("SELECT * FROM downloads ORDER BY downloadedAt DESC")
    fun getDownloads(): Flow<List<DownloadEntity>>

    @Query("DELETE FROM downloads WHERE videoId = :videoId")
    suspend fun removeDownload(videoId: String)
}
