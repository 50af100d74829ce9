/*
 * Room access to recent search queries: read the latest as a Flow, add one, remove one, or clear
 * them all.
 */
package com.calnonex.music.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    /**
     * Only the 20 newest come back; older rows stay in the table until removed. rowid breaks ties
     * in searchedAt.
     */
    @Query("SELECT * FROM search_history ORDER BY searchedAt DESC, rowid DESC LIMIT 20")
    fun getRecentSearches(): Flow<List<SearchHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addSearch(search: SearchHistoryEntity)

    /**
     * query is quoted because QUERY is an SQL keyword.
     */
    @Query("DELETE FROM search_history WHERE `query` = :query")
    suspend fun removeSearch(query: String)

    @Query("DELETE FROM search_history")
    suspend fun clearAll()
}
