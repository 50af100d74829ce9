/*
 * Checks the rules that callers rely on in the DAOs that AppModule builds over its Room database:
 * likes, play history, search history and playlists. Each test writes through a DAO and reads back
 * through its Flow queries. A test either takes a query's first emission or uses following to wait
 * until a live Flow reaches each expected value after a write. The database and DAO fields are set
 * up per test instance, which JUnit creates for each test method.
 */
package com.calnonex.music

import androidx.test.core.app.ApplicationProvider
import com.calnonex.music.data.db.LikedSongEntity
import com.calnonex.music.data.db.PlayHistoryEntity
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.data.db.PlaylistSongEntity
import com.calnonex.music.data.db.SearchHistoryEntity
import com.calnonex.music.di.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room database as AppModule builds it: the rules its callers rely on. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val db = AppModule.provideDatabase(ApplicationProvider.getApplicationContext())
    private val songs = AppModule.provideSongDao(db)
    private val playlists = AppModule.providePlaylistDao(db)
    private val searches = AppModule.provideSearchHistoryDao(db)

    /**
     * Collects [flow] while [block] runs; [expect] waits until the latest value is the given
     * one.
     */
    private fun <T> following(
        flow: Flow<T>,
        block: suspend (expect: suspend (T) -> Unit) -> Unit
    ) = runBlocking {
        // Starts at Unit, which none of these flows emits, so expect cannot match before the first
        // real emission.
        val latest = MutableStateFlow<Any?>(Unit)
        // The collector runs on Dispatchers.IO, apart from the runBlocking loop that runs block.
        val job = launch(Dispatchers.IO) { flow.collect { latest.value = it } }
        // Each expect suspends until the latest value equals want; past 5 seconds withTimeout
        // throws and the test fails. Only the latest value is checked, so a value that is quickly
        // replaced can be missed.
        block { want -> withTimeout(5_000) { latest.first { it == want } } }
        // Cancels the endless collection; without this, runBlocking would wait on the child job
        // forever.
        job.cancel()
    }

    /**
     * Fixed fields make every entity for the same id identical, so a repeated like is the same
     * row.
     */
    private fun liked(id: String) = LikedSongEntity(id, "Title $id", "Artist", null, 200)

    @Test fun likesAreOneRowPerSongAndTheFlowsFollowThem() {
        following(songs.getLikedSongsCount()) { expect ->
            expect(0)
            // Liking "a" twice and then "b" must give a count of 2, not 3: a repeated like adds no
            // row.
            songs.likeSong(liked("a"))
            songs.likeSong(liked("a"))
            songs.likeSong(liked("b"))
            expect(2)
            songs.unlikeSong("a")
            expect(1)
        }
        following(songs.isLiked("b")) { expect ->
            expect(true)
            songs.unlikeSong("b")
            expect(false)
        }
        // After both unlikes the liked list is empty.
        runBlocking { assertEquals(emptyList<LikedSongEntity>(), songs.getLikedSongs().first()) }
    }

    @Test fun historyIsNewestFirstOncePerSongAndLimited() = runBlocking {
        // Timestamps run from 1000 to 1003, so the second "a", at 1003, is the newest play.
        listOf("a", "b", "c", "a").forEachIndexed { i, id ->
            songs.addToHistory(PlayHistoryEntity(id, id, "x", null, null, playedAt = 1_000L + i))
        }
        // Newest first and once per song: a (1003), c (1002), b (1001). A limit of 2 drops b, and
        // the older play of a at 1000 never appears.
        assertEquals(listOf("a", "c"), songs.getRecentlyPlayed(2).first().map { it.videoId })
        assertEquals(listOf("a", "c", "b"), songs.getRecentlyPlayed(10).first().map { it.videoId })
    }

    @Test fun searchHistoryListsNewestFirstOnceAndRemoves() = runBlocking {
        // "three" is newest at 1003 and the repeated "one" takes 1002, which puts it ahead of
        // "two" at 1001.
        listOf("one", "two", "one", "three").forEachIndexed { i, q ->
            searches.addSearch(SearchHistoryEntity(q, 1_000L + i))
        }
        assertEquals(
            listOf("three", "one", "two"),
            searches.getRecentSearches().first().map { it.query }
        )
        // Removal goes by query text and drops that search's only row.
        searches.removeSearch("one")
        assertEquals(listOf("three", "two"), searches.getRecentSearches().first().map { it.query })
        searches.clearAll()
        assertEquals(0, searches.getRecentSearches().first().size)
    }

    @Test fun playlistsKeepIdsAndPositionsAndTakeTheirSongsAlongWhenDeleted() = runBlocking {
        val first = playlists.createPlaylist(PlaylistEntity(name = "First"))
        val second = playlists.createPlaylist(PlaylistEntity(name = "Second"))
        // createPlaylist returns the new row id, and ids are handed out consecutively.
        assertEquals(first + 1, second)
        // Songs are inserted out of position order on purpose; the read below must sort them by
        // position.
        listOf("z" to 2, "x" to 0, "y" to 1).forEach { (id, pos) ->
            playlists.addSongToPlaylist(
                PlaylistSongEntity(second, id, id, "a", null, null, position = pos)
            )
        }
        assertEquals("Second", playlists.getPlaylist(second).first()?.name)
        assertEquals(
            listOf("x", "y", "z"),
            playlists.getPlaylistSongs(second).first().map { it.videoId }
        )
        // Deletion takes the entity read back from the DAO, not a new one.
        playlists.deletePlaylist(playlists.getPlaylist(second).first()!!)
        assertEquals(listOf("First"), playlists.getPlaylists().first().map { it.name })
        // The songs go with the playlist: querying its old id now returns nothing.
        assertEquals(0, playlists.getPlaylistSongs(second).first().size)
    }
}
