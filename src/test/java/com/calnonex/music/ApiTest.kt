/*
 * Tests the InnerTube and LRCLIB clients over real HTTP calls to the server that StandInServerRule
 * runs, and compares each parsed result with that rule's catalog. The tests cover home browsing,
 * playlist and album lookups, search with suggestions and stream choice, and lyrics in synced,
 * plain or missing form. Two more tests check how each call reports failure and how the two
 * audio-stream comparators order streams. Both clients are built lazily from AppModule's
 * providers, so each one is first made inside a test, after the rule has run its setup.
 */
package com.calnonex.music

import com.calnonex.music.di.AppModule
import com.calnonex.music.innertube.AudioStreamBitrateComparator
import com.calnonex.music.innertube.AudioStreamFormatComparator
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.LrcLibApi
import com.calnonex.music.innertube.getPlaylist
import com.calnonex.music.innertube.models.BrowseItemType.ALBUM
import com.calnonex.music.innertube.models.BrowseItemType.ARTIST
import com.calnonex.music.innertube.models.BrowseItemType.PLAYLIST
import com.calnonex.music.innertube.models.BrowseItemType.SONG
import com.calnonex.music.innertube.models.LyricsLine
import com.calnonex.music.innertube.models.LyricsResult
import com.calnonex.music.innertube.models.SongItem
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.stream.AudioStream

/**
 * The InnerTube and LRCLIB clients, built from AppModule's providers, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * Exposed through a getter so JUnit applies it around each test; the tests read its server and
     * catalog.
     */
    @get:Rule val standIn = StandInServerRule()
    /**
     * A getter, not a stored value, so each read goes to the rule's current catalog.
     */
    private val catalog get() = standIn.catalog
    private val innerTube by lazy {
        InnerTubeApi(AppModule.provideOkHttpClient(), AppModule.provideInnerTubeUrl())
    }
    private val lrcLib by lazy {
        LrcLibApi(AppModule.provideOkHttpClient(), AppModule.provideLrcLibUrl())
    }

    @Test fun homeTilesOpenTheirPlaylistsAndAlbums() = runBlocking {
        // Flattens all home sections into one tile list; the next assertion requires at least one
        // tile of each of the four types and no other type.
        val items = innerTube.browse("FEmusic_home").flatMap { it.items }
        assertEquals(setOf(SONG, ALBUM, PLAYLIST, ARTIST), items.map { it.type }.toSet())
        val song = items.first { it.type == SONG }
        // Both !! act as assertions: the tile must carry a videoId and the catalog must know it,
        // or the test fails with a NullPointerException.
        val s = catalog.song(song.videoId!!)!!
        assertEquals(
            listOf(s.title, s.artist, standIn.server.url("/thumb/${s.videoId}.png")),
            listOf(song.title, song.subtitle, song.thumbnailUrl)
        )

        val playlist = catalog.playlists[0]
        // single requires exactly one tile with this title, so a duplicate tile fails the test as
        // well.
        val playlistTile = items.single { it.title == playlist.title }
        assertEquals(PLAYLIST to playlist.id, playlistTile.type to playlistTile.browseId)
        assertEquals(
            playlist.songs,
            innerTube.getPlaylist(playlistTile.browseId!!).map { it.videoId }
        )

        val album = catalog.albums.last()
        // The album tile is found by its browseId, which must equal the catalog album's id.
        val albumTile = items.single { it.browseId == album.id }
        assertEquals(ALBUM to album.title, albumTile.type to albumTile.title)
        // Whole SongItem values are compared, so the fields left out here keep their defaults and
        // must also match what getPlaylist returns.
        assertEquals(
            catalog.songsOf(album).map {
                SongItem(
                    videoId = it.videoId,
                    title = it.title,
                    artist = it.artist,
                    thumbnailUrl = standIn.server.url("/thumb/${it.videoId}.png")
                )
            },
            innerTube.getPlaylist(albumTile.browseId!!)
        )
    }

    @Test fun searchSuggestionsAndTheBestStream() = runBlocking {
        // A search for "night drive" must return exactly the first album's songs, in catalog
        // order.
        val songs = innerTube.search("night drive").songs
        assertEquals(
            catalog.songsOf(catalog.albums[0]).map { it.videoId },
            songs.map { it.videoId }
        )
        assertEquals(
            SongItem(
                videoId = "song01",
                title = "Neon Skyline",
                artist = "Nova Lane",
                thumbnailUrl = standIn.server.url("/thumb/song01.png"),
                duration = 214,
                durationText = "3:34"
            ),
            songs[0]
        )
        // Both suggestions for the prefix "pa" must come back in this order.
        assertEquals(listOf("paper suns", "kite parade"), innerTube.getSearchSuggestions("pa"))
        // m4a (fmt 140, 117 kbit/s) beats opus (251, 144 kbit/s) on format and m4a 139 (44 kbit/s)
        // on bitrate
        assertEquals(
            standIn.server.url("/stream/song01?itag=140"),
            innerTube.getPlayer("song01")!!.streamUrl
        )
    }

    @Test fun lyricsSyncedPlainOrNone() = runBlocking {
        val s = catalog.song("song01")!!
        val synced = lrcLib.getLyrics(s.title, s.artist, s.duration)!!
        assertTrue(synced.synced)
        assertEquals(LyricsLine("City hums beneath the neon", 5_200, 10_800), synced.lines[0])
        assertEquals(LyricsLine("Nowhere else to go", 22_000, 214_000), synced.lines.last())
        val plain = catalog.songs.single { it.synced == null && it.plain != null }
        assertEquals(
            LyricsResult(plainText = plain.plain),
            lrcLib.getLyrics(plain.title, plain.artist, plain.duration)
        )
        val none = catalog.songs.first { it.synced == null && it.plain == null }
        assertNull(lrcLib.getLyrics(none.title, none.artist, none.duration))
    }

    @Test fun failuresGiveWhatTheCallersExpect() = runBlocking {
        // An unknown playlist, a query that matches only a playlist, and an unknown video give an
        // empty list or null instead of throwing.
        assertEquals(emptyList<SongItem>(), innerTube.getPlaylist("PLmissing"))
        assertEquals(emptyList<SongItem>(), innerTube.search("Playlist: Road Trip").songs)
        assertNull(innerTube.getPlayer("missing"))
        // From here every request gets HTTP 500: browse throws, while suggestions and player fall
        // back to an empty list and null.
        standIn.server.failing = true
        // assertThrows takes a plain lambda, so the suspend browse call needs its own runBlocking
        // inside it.
        val e = assertThrows(IOException::class.java) {
            runBlocking { innerTube.browse("FEmusic_home") }
        }
        // The message is also passed as the assertion text, so a mismatch prints what browse
        // actually reported.
        assertTrue(e.message, e.message!!.endsWith("HTTP 500"))
        assertEquals(emptyList<String>(), innerTube.getSearchSuggestions("pa"))
        assertNull(innerTube.getPlayer("song01"))
    }

    @Test fun streamsSortByFormatThenBitrate() {
        fun s(name: String, format: MediaFormat?, kbps: Int) = AudioStream(name, format, kbps)
        val streams = listOf(
            s("opus160", MediaFormat.WEBMA_OPUS, 160),
            s("none320", null, 320),
            s("m4a48", MediaFormat.M4A, 48),
            s("m4a128", MediaFormat.M4A, 128),
            s("webm96", MediaFormat.WEBMA, 96)
        )
        // The expected order puts format first, with M4A, then WEBMA_OPUS, then WEBMA, then no
        // format, and breaks ties by bitrate from high to low: m4a128 comes before m4a48, and
        // none320 is last despite its 320 kbit/s.
        assertEquals(
            listOf("m4a128", "m4a48", "opus160", "webm96", "none320"),
            streams
                .sortedWith(AudioStreamBitrateComparator(AudioStreamFormatComparator()))
                .map { it.content }
        )
    }
}
