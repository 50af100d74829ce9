/*
 * Stand-in for the outside services the app calls, which can't be reached here: YouTube Music's
 * InnerTube API (/youtubei/v1/...), LRCLIB (/api/get), the stream and thumbnail host
 * (/stream/<videoId>, /thumb/<name>.png), the feedback webhook (POST /api/webhooks/...) and web
 * pages whose <title> a playlist import reads (/page/<slug>). Every answer is computed from the
 * request and the catalog in stubs/server/catalog.json.
 */
package com.calnonex.music.stubs

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

@Serializable data class Artist(val id: String, val name: String)
@Serializable data class Album(val id: String, val title: String, val artist: String)
@Serializable data class Playlist(val id: String, val title: String, val songs: List<String>)
@Serializable data class Song(
    val videoId: String,
    val title: String,
    val artist: String,
    val album: String,
    val duration: Long,
    val synced: String? = null,
    val plain: String? = null,
)

@Serializable data class Catalog(
    val artists: List<Artist>,
    val albums: List<Album>,
    val playlists: List<Playlist>,
    val songs: List<Song>
) {
    fun song(videoId: String) = songs.firstOrNull { it.videoId == videoId }
    fun songsOf(album: Album) = songs.filter { it.album == album.title }
    fun songsOf(playlist: Playlist) = playlist.songs.mapNotNull(::song)

    /** "chill-evening" for "Chill Evening": the /page/ slug of a playlist. */
    fun slug(playlist: Playlist) = words(playlist.title).joinToString("-")

    companion object {
        fun load(): Catalog =
            Json.decodeFromString(serializer(), File("stubs/server/catalog.json").readText())
        fun words(text: String) = Regex("[\\p{L}\\p{N}]+")
            .findAll(text.lowercase())
            .map { it.value }
            .toList()
    }
}

class StandInServer : Dispatcher() {
    val catalog = Catalog.load()
    val web = MockWebServer().also { it.dispatcher = this }

    /** The bodies posted to the webhook, oldest first. */
    val webhookPosts = CopyOnWriteArrayList<String>()

    /** While set, every InnerTube call answers HTTP 500. */
    @Volatile var failing = false

    fun url(path: String) = web.url(path).toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        return when {
            path.startsWith("/youtubei/v1/") ->
                if (failing) status(500) else innerTube(path.substringAfter("/v1/"), request, url)
            // Any catalog song gets the same 8 KiB of bytes, built from its video id, typed
            // audio/mp4, and the itag in the query is ignored; a real stream host serves the
            // encoded media of the chosen format.
            path.startsWith("/stream/") ->
                catalog.song(path.substringAfter("/stream/"))?.let { song ->
                    val seed = song.videoId.hashCode()
                    MockResponse()
                        .setHeader("Content-Type", "audio/mp4")
                        .setBody(Buffer().write(ByteArray(8 * 1024) { (seed + it * 31).toByte() }))
                } ?: status(404)
            // Every .png name gets the same placeholder image here, where the real thumbnail host
            // serves each item's own artwork.
            path.startsWith("/thumb/") && path.endsWith(".png") -> MockResponse()
                .setHeader("Content-Type", "image/png")
                .setBody(Buffer().write(File("stubs/server/placeholder.png").readBytes()))
            path == "/api/get" -> lyrics(url)
            path.startsWith("/api/webhooks/") && request.method == "POST" -> {
                webhookPosts += request.body.readUtf8()
                status(204)
            }
            path.startsWith("/page/") -> {
                val slug = path.substringAfter("/page/")
                val title = catalog.playlists.firstOrNull { catalog.slug(it) == slug }?.title
                    ?: slug.split('-').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
                MockResponse().setHeader("Content-Type", "text/html")
                    .setBody(
                        "<html><head><title>$title - Spotify</title></head><body><h1>$title</h1></body></html>"
                    )
            }
            else -> status(404)
        }
    }

    private fun status(code: Int) = MockResponse().setResponseCode(code)

    private fun json(value: Any?, code: Int = 200) =
        MockResponse()
            .setResponseCode(code)
            .setHeader("Content-Type", "application/json")
            .setBody(toJson(value).toString())

    private fun toJson(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is Map<*, *> -> JsonObject(
            v.entries
                .filter { it.value != null }
                .associate { it.key as String to toJson(it.value) }
        )
        is List<*> -> JsonArray(v.map(::toJson))
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        else -> JsonPrimitive(v.toString())
    }

    private fun innerTube(endpoint: String, request: RecordedRequest, url: HttpUrl): MockResponse {
        val body = runCatching { Json.parseToJsonElement(request.body.readUtf8()).jsonObject }
            .getOrNull()
        // Like InnerTube, refuse a request without its client context.
        if (body?.get("context")?.jsonObject?.get("client") == null)
            return json(error(400, "INVALID_ARGUMENT"), 400)
        fun arg(name: String) = (body[name] as? JsonPrimitive)?.contentOrNull.orEmpty()
        return when (endpoint) {
            "browse" -> browse(arg("browseId"), url)
            "search" -> json(tabs("tabbedSearchResultsRenderer", search(arg("query")).let { songs ->
                if (songs.isEmpty()) emptyList() else listOf(mapOf("musicShelfRenderer" to mapOf(
                    "title" to runs("Songs"),
                    "contents" to songs.map { row(it, url, true) }
                )))
            }))
            "music/get_search_suggestions" -> json(mapOf("contents" to listOf(mapOf(
                "searchSuggestionsSectionRenderer" to mapOf(
                    "contents" to suggestions(arg("input")).map {
                        mapOf("searchSuggestionRenderer" to mapOf(
                            "suggestion" to runs(it),
                            "navigationEndpoint" to mapOf(
                                "searchEndpoint" to mapOf("query" to it)
                            )
                        ))
                    }
                )
            ))))
            "player" -> player(arg("videoId"), url)
            else -> json(error(404, "NOT_FOUND"), 404)
        }
    }

    private fun error(code: Int, status: String) =
        mapOf("error" to mapOf("code" to code, "status" to status))

    private fun runs(vararg texts: String) = mapOf("runs" to texts.map { mapOf("text" to it) })

    private fun thumb(url: HttpUrl, name: String) = mapOf("musicThumbnailRenderer" to mapOf(
        "thumbnail" to mapOf(
            "thumbnails" to listOf(mapOf(
                "url" to url.resolve("/thumb/$name.png").toString(),
                "width" to 226,
                "height" to 226
            ))
        )
    ))

    private fun tabs(renderer: String, sections: List<Any>) = mapOf(
        "contents" to mapOf(renderer to mapOf("tabs" to listOf(
            mapOf("tabRenderer" to mapOf(
                "content" to mapOf("sectionListRenderer" to mapOf("contents" to sections))
            ))
        )))
    )

    private fun time(seconds: Long) = "%d:%02d".format(seconds / 60, seconds % 60)

    private fun flex(vararg texts: String) =
        mapOf("musicResponsiveListItemFlexColumnRenderer" to mapOf("text" to runs(*texts)))

    /**
     * A song row: a search result reads "Artist • Album • 3:45" in its second column; a list
     * row has the duration in a fixed column.
     */
    private fun row(song: Song, url: HttpUrl, searchResult: Boolean = false) = mapOf(
        "musicResponsiveListItemRenderer" to mapOf(
            "thumbnail" to thumb(url, song.videoId),
            "flexColumns" to if (searchResult) listOf(
                flex(song.title),
                flex(song.artist, " • ", song.album, " • ", time(song.duration))
            ) else listOf(flex(song.title), flex(song.artist), flex(song.album)),
            "fixedColumns" to if (searchResult) null else listOf(mapOf(
                "musicResponsiveListItemFixedColumnRenderer" to mapOf(
                    "text" to runs(time(song.duration))
                )
            )),
            "playlistItemData" to mapOf("videoId" to song.videoId),
        )
    )

    private fun tile(
        url: HttpUrl,
        title: String,
        subtitle: String,
        browseId: String,
        pageType: String
    ) = mapOf("musicTwoRowItemRenderer" to mapOf(
        "title" to runs(title),
        "subtitle" to runs(subtitle),
        "thumbnailRenderer" to thumb(url, browseId),
        "navigationEndpoint" to mapOf("browseEndpoint" to mapOf(
            "browseId" to browseId,
            "browseEndpointContextSupportedConfigs" to mapOf(
                "browseEndpointContextMusicConfig" to mapOf(
                    "pageType" to "MUSIC_PAGE_TYPE_$pageType"
                )
            ),
        )),
    ))

    private fun shelf(title: String, items: List<Any>) = mapOf(
        "musicCarouselShelfRenderer" to mapOf(
            "header" to mapOf(
                "musicCarouselShelfBasicHeaderRenderer" to mapOf("title" to runs(title))
            ),
            "contents" to items,
        )
    )

    /**
     * Home: the first song of each album, then the albums, playlists and artists.
     * A list: its songs.
     */
    private fun browse(browseId: String, url: HttpUrl): MockResponse {
        if (browseId == "FEmusic_home") return json(tabs(
            renderer = "singleColumnBrowseResultsRenderer",
            sections = listOf(
                shelf("Quick picks", catalog.albums.map { row(catalog.songsOf(it).first(), url) }),
                shelf("Albums for you", catalog.albums.map {
                    tile(url, it.title, "Album • ${it.artist}", it.id, "ALBUM")
                }),
                shelf("Featured playlists", catalog.playlists.map {
                    tile(
                        url = url,
                        title = it.title,
                        subtitle = "Playlist • ${it.songs.size} songs",
                        browseId = "VL${it.id}",
                        pageType = "PLAYLIST"
                    )
                }),
                shelf("Artists", catalog.artists.map {
                    tile(url, it.name, "Artist", it.id, "ARTIST")
                }),
            )
        ))
        catalog.playlists.firstOrNull { "VL${it.id}" == browseId }?.let { p ->
            return json(tabs("singleColumnBrowseResultsRenderer", listOf(
                mapOf("musicPlaylistShelfRenderer" to mapOf(
                    "playlistId" to p.id,
                    "contents" to catalog.songsOf(p).map { row(it, url) }
                ))
            )))
        }
        catalog.albums.firstOrNull { it.id == browseId }?.let { a ->
            return json(tabs("singleColumnBrowseResultsRenderer", listOf(
                mapOf("musicShelfRenderer" to mapOf(
                    "contents" to catalog.songsOf(a).map { row(it, url) }
                ))
            )))
        }
        return json(error(404, "NOT_FOUND"), 404)
    }

    /**
     * Songs ranked by how many query words start a word of their title, artist, album or of a
     * playlist they are on ("Playlist: Chill Evening" finds that playlist's songs); none match:
     * empty.
     */
    private fun search(query: String): List<Song> {
        // Only word prefixes of catalog text are matched, and only songs come back, in a single
        // Songs shelf; YouTube Music search also returns albums, artists and playlists.
        val wanted = Catalog.words(query)
        return catalog.songs.map { song ->
            val words = (listOf(song.title, song.artist, song.album) +
                catalog.playlists.filter { song.videoId in it.songs }.map { it.title })
                .flatMap(Catalog::words)
            song to wanted.count { w -> words.any { it.startsWith(w) } }
        }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
    }

    /**
     * Titles, artists, albums and playlists (lower case) with a word that starts with the
     * typed text.
     */
    private fun suggestions(input: String): List<String> {
        val typed = input.trim().lowercase()
        if (typed.isEmpty()) return emptyList()
        return (catalog.songs.flatMap { listOf(it.title, it.artist) } +
            catalog.albums.map { it.title } +
            catalog.playlists.map { it.title })
            .map { it.lowercase() }
            .distinct()
            .filter { it.startsWith(typed) || " $typed" in it }
            .take(7)
    }

    /**
     * Three audio formats and a video one, on this server's stream host; an unknown video is
     * unplayable.
     */
    private fun player(videoId: String, url: HttpUrl): MockResponse {
        val song = catalog.song(videoId)
            ?: return json(mapOf(
                "playabilityStatus" to mapOf(
                    "status" to "ERROR",
                    "reason" to "Video unavailable"
                )
            ))
        fun format(itag: Int, mimeType: String, bitrate: Int) = mapOf(
            "itag" to itag,
            "url" to url.resolve("/stream/$videoId?itag=$itag").toString(),
            "mimeType" to mimeType,
            "bitrate" to bitrate,
            "averageBitrate" to bitrate * 9 / 10,
            "approxDurationMs" to "${song.duration * 1000}",
        )
        return json(mapOf(
            "playabilityStatus" to mapOf("status" to "OK"),
            "videoDetails" to mapOf(
                "videoId" to videoId,
                "title" to song.title,
                "author" to song.artist,
                "lengthSeconds" to "${song.duration}"
            ),
            "streamingData" to mapOf("adaptiveFormats" to listOf(
                format(137, "video/mp4; codecs=\"avc1.640028\"", 4_000_000),
                format(251, "audio/webm; codecs=\"opus\"", 160_000),
                format(140, "audio/mp4; codecs=\"mp4a.40.2\"", 130_000),
                format(139, "audio/mp4; codecs=\"mp4a.40.5\"", 49_000),
            )),
        ))
    }

    /** LRCLIB's get: title and artist match, the duration within 2 s when given; no lyrics: 404. */
    private fun lyrics(url: HttpUrl): MockResponse {
        val duration = url.queryParameter("duration")?.toLongOrNull() ?: 0
        val song = catalog.songs.firstOrNull {
            it.title.equals(url.queryParameter("track_name"), true)
                && it.artist.equals(url.queryParameter("artist_name"), true)
                && (duration <= 0 || abs(it.duration - duration) <= 2)
        }
        if (song == null || (song.synced == null && song.plain == null)) {
            return json(
                value = mapOf(
                    "code" to 404,
                    "name" to "TrackNotFound",
                    "message" to "Failed to find specified track"
                ),
                code = 404
            )
        }
        return json(mapOf(
            "id" to catalog.songs.indexOf(song) + 1,
            "trackName" to song.title,
            "artistName" to song.artist,
            "albumName" to song.album,
            "duration" to song.duration,
            "instrumental" to false,
            "plainLyrics" to (song.plain ?: song.synced!!.replace(Regex("\\[[^]]*] ?"), "")),
            "syncedLyrics" to song.synced,
        ))
    }
}
