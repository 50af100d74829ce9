/*
 * Fetches YouTube Music home shelves, song search results, search suggestions and a playable audio
 * URL by POSTing JSON and picking fields out of the nested replies. The private at, text and list
 * helpers yield null or an empty array wherever the reply's shape differs, so a missing field
 * drops one item instead of failing the call.
 */
package com.calnonex.music.innertube

import com.calnonex.music.di.AppModule
import com.calnonex.music.innertube.models.BrowseItem
import com.calnonex.music.innertube.models.BrowseItemType
import com.calnonex.music.innertube.models.BrowseSection
import com.calnonex.music.innertube.models.PlayerResponse
import com.calnonex.music.innertube.models.SearchResult
import com.calnonex.music.innertube.models.SongItem
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.stream.AudioStream

/** The "songs" filter of a YouTube Music search. */
private const val SONGS_FILTER = "EgWKAQIIAWoKEAkQBRAKEAMQBA%3D%3D"
/**
 * Matches whole texts like "3:45" or "1:02:03"; "45" or "3:4" don't match.
 */
private val DURATION = Regex("\\d+(:\\d{2})+")

/**
 * YouTube Music's InnerTube API: JSON POSTs to baseUrl + endpoint. browse and search throw on a
 * failed request (their callers show or skip the error); suggestions and the player answer empty
 * or null instead.
 */
@Singleton
class InnerTubeApi @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @Named(AppModule.INNERTUBE_URL) private val baseUrl: String,
) {
    val json = Json { ignoreUnknownKeys = true }

    /** The client YouTube Music's web player identifies itself as. */
    fun buildContext(): JsonObject = buildJsonObject {
        // Sent as body.context on every request; hl and gl ask for English text and US results.
        putJsonObject("client") {
            put("clientName", "WEB_REMIX")
            put("clientVersion", "1.20240918.01.00")
            put("hl", "en")
            put("gl", "US")
        }
    }

    fun copyFrom(builder: JsonObjectBuilder, source: JsonObject) =
        source.forEach { (k, v) -> builder.put(k, v) }

    // endpoint is appended to baseUrl as is: with the default URL, "browse" gives
    // .../youtubei/v1/browse.
    fun makeRequest(endpoint: String, body: JsonObject): Request = Request.Builder()
        .url(baseUrl + endpoint)
        .post(body.toString().toRequestBody("application/json".toMediaType()))
        .build()

    fun executeRequest(request: Request): String? = try {
        fetch(request)
    } catch (e: Exception) {
        null
    }

    /** The answer's body; a failed request or a non-2xx answer throws IOException. */
    private fun fetch(request: Request): String = okHttpClient.newCall(request).execute().use {
        // The message names the path after "/v1/", e.g. "InnerTube search failed: HTTP 403".
        if (!it.isSuccessful) throw IOException(
            "InnerTube ${request.url.encodedPath.substringAfter("/v1/")} failed: HTTP ${it.code}"
        )
        it.body!!.string()
    }

    // Builds {"context": ..., field: value, ...}, fetches it on Dispatchers.IO and parses the
    // reply; both a failed request and a reply that isn't a JSON object throw.
    private suspend fun post(
        endpoint: String,
        vararg fields: Pair<String, String>
    ): JsonObject = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("context", buildContext())
            fields.forEach { (k, v) -> put(k, v) }
        }
        json.parseToJsonElement(fetch(makeRequest(endpoint, body))).jsonObject
    }

    /** Follows object keys and array indexes; null where the path breaks off. */
    private fun JsonElement?.at(vararg path: Any): JsonElement? = path.fold(this) { e, k ->
        if (k is Int) (e as? JsonArray)?.getOrNull(k) else (e as? JsonObject)?.get(k)
    }

    // The content of a string, number or boolean at the path; null for JSON null, an object, an
    // array or a broken path.
    private fun JsonElement?.text(vararg path: Any) = (at(*path) as? JsonPrimitive)?.contentOrNull
    // Gives an empty JsonArray where the path is missing or not an array, so the chained flatMap
    // and mapNotNull calls yield nothing instead of failing.
    private fun JsonElement?.list(vararg path: Any) = at(*path) as? JsonArray
        ?: JsonArray(emptyList())

    /** The joined runs of a flex column or of a {"runs": [...]} text. */
    fun extractText(element: JsonElement?): String? =
        (element.at("musicResponsiveListItemFlexColumnRenderer", "text") ?: element).list("runs")
            .joinToString("") { it.text("text").orEmpty() }.ifEmpty { null }

    /** The largest thumbnail of a list item or a two-row tile. */
    fun extractThumbnail(renderer: JsonObject): String? =
        (renderer["thumbnail"] ?: renderer["thumbnailRenderer"])
            .list("musicThumbnailRenderer", "thumbnail", "thumbnails").lastOrNull().text("url")

    // Tries playlistItemData, then the row's own watchEndpoint, then the first run of the first
    // flex column; null only when all three lack it.
    fun extractVideoId(renderer: JsonObject): String? = renderer.text("playlistItemData", "videoId")
        ?: renderer.text("navigationEndpoint", "watchEndpoint", "videoId")
        ?: renderer.at("flexColumns", 0, "musicResponsiveListItemFlexColumnRenderer", "text")
            .text("runs", 0, "navigationEndpoint", "watchEndpoint", "videoId")

    /** The "3:45" run of a row's flex columns, if one shows it. */
    fun extractDuration(flexColumns: JsonArray): String? = flexColumns
        .flatMap { it.list("musicResponsiveListItemFlexColumnRenderer", "text", "runs") }
        .mapNotNull { it.text("text") }.lastOrNull { DURATION.matches(it) }

    // Keeps only carousel shelves of the first tab; other section kinds, and shelves whose items
    // all fail to parse, are dropped.
    suspend fun browse(browseId: String): List<BrowseSection> =
        post("browse", "browseId" to browseId).list(
            "contents",
            "singleColumnBrowseResultsRenderer",
            "tabs",
            0,
            "tabRenderer",
            "content",
            "sectionListRenderer",
            "contents"
        ).mapNotNull { section ->
            val shelf = section.at("musicCarouselShelfRenderer") ?: return@mapNotNull null
            BrowseSection(
                title = extractText(
                    element = shelf.at("header", "musicCarouselShelfBasicHeaderRenderer", "title")
                ).orEmpty(),
                items = shelf.list("contents").mapNotNull(::browseItem),
            ).takeIf { it.items.isNotEmpty() }
        }

    // A list row needs a videoId and a first-column title, else it's skipped, and keeps
    // BrowseItem's default type; any other item must be a two-row tile.
    private fun browseItem(item: JsonElement): BrowseItem? {
        (item.at("musicResponsiveListItemRenderer") as? JsonObject)?.let { r ->
            val flex = r.list("flexColumns")
            return BrowseItem(
                videoId = extractVideoId(r) ?: return null,
                title = extractText(flex.getOrNull(0)) ?: return null,
                subtitle = extractText(flex.getOrNull(1)),
                thumbnailUrl = extractThumbnail(r),
            )
        }
        val r = item.at("musicTwoRowItemRenderer") as? JsonObject ?: return null
        val videoId = r.text("navigationEndpoint", "watchEndpoint", "videoId")
        val browse = r.at("navigationEndpoint", "browseEndpoint")
        val pageType = browse.text(
            "browseEndpointContextSupportedConfigs",
            "browseEndpointContextMusicConfig",
            "pageType"
        ).orEmpty()
        // A watchEndpoint makes the tile a song; otherwise a pageType containing "ALBUM" or
        // "ARTIST" picks that type, and anything else counts as a playlist.
        val type = when {
            videoId != null -> BrowseItemType.SONG
            "ALBUM" in pageType -> BrowseItemType.ALBUM
            "ARTIST" in pageType -> BrowseItemType.ARTIST
            else -> BrowseItemType.PLAYLIST
        }
        // A tile needs a videoId or a browseId: with neither, the ?: branch returns null for the
        // whole item; a song tile may keep browseId null.
        return BrowseItem(
            videoId = videoId,
            // A playlist's page is "VL" + its id;
            // getPlaylist takes the bare id and adds "VL" itself.
            browseId = browse.text("browseId")
                ?.let { if (type == BrowseItemType.PLAYLIST) it.removePrefix("VL") else it }
                ?: if (videoId == null) return null else null,
            title = extractText(r["title"]) ?: return null,
            subtitle = extractText(r["subtitle"]),
            thumbnailUrl = extractThumbnail(r),
            type = type,
        )
    }

    // Requests songs only, via params, and flattens every music shelf's rows; a row lacking the
    // list-item renderer, a videoId or a title is skipped.
    suspend fun search(query: String): SearchResult = SearchResult(
        post("search", "query" to query, "params" to SONGS_FILTER).list(
            "contents",
            "tabbedSearchResultsRenderer",
            "tabs",
            0,
            "tabRenderer",
            "content",
            "sectionListRenderer",
            "contents"
        ).flatMap { it.list("musicShelfRenderer", "contents") }.mapNotNull { row ->
            val r = row.at("musicResponsiveListItemRenderer") as? JsonObject
                ?: return@mapNotNull null
            val flex = r.list("flexColumns")
            val durationText = extractDuration(flex)
            // duration folds durationText into seconds: "3:45" gives 3*60+45 = 225, "1:02:03"
            // gives (1*60+2)*60+3 = 3723. An artist column without " • " is kept whole.
            SongItem(
                videoId = extractVideoId(r) ?: return@mapNotNull null,
                title = extractText(flex.getOrNull(0)) ?: return@mapNotNull null,
                // The second column reads "Artist • Album • 3:45".
                artist = extractText(flex.getOrNull(1))?.substringBefore(" • ")
                    ?: "Unknown Artist",
                thumbnailUrl = extractThumbnail(r),
                duration = durationText?.split(':')?.fold(0L) { s, part -> s * 60 + part.toLong() },
                durationText = durationText,
            )
        }
    )

    // Any failure, of the request or in parsing, gives an empty list; suggestions without text are
    // dropped.
    suspend fun getSearchSuggestions(query: String): List<String> = orElse(emptyList()) {
        post("music/get_search_suggestions", "input" to query).list("contents")
            .flatMap { it.list("searchSuggestionsSectionRenderer", "contents") }
            .mapNotNull { extractText(it.at("searchSuggestionRenderer", "suggestion")) }
    }

    /** The best audio stream: format first, then bitrate. Null when the video can't be played. */
    suspend fun getPlayer(videoId: String): PlayerResponse? = orElse(null) {
        // post throws on failure and orElse turns that into null, as it does any status other than
        // "OK".
        val root = post("player", "videoId" to videoId)
        if (root.text("playabilityStatus", "status") != "OK") return@orElse null
        // Keeps adaptive formats whose mimeType starts with "audio/" and that carry a direct url.
        val streams = root.list("streamingData", "adaptiveFormats").mapNotNull { f ->
            val mime = f.text("mimeType")?.takeIf { it.startsWith("audio/") }
                ?: return@mapNotNull null
            // The format is the longest MediaFormat mimeType that begins this one, or null; the
            // bitrate is averageBitrate, else bitrate, over 1000 (131550 gives 131), 0 when
            // neither parses.
            AudioStream(
                f.text("url") ?: return@mapNotNull null,
                MediaFormat.entries
                    .filter { mime.startsWith(it.mimeType) }
                    .maxByOrNull { it.mimeType.length },
                ((f.text("averageBitrate") ?: f.text("bitrate"))?.toIntOrNull() ?: 0) / 1000,
            )
        }
        // content is the url each stream was built with; null when no audio stream survived.
        PlayerResponse(
            streamUrl = streams
                .sortedWith(AudioStreamBitrateComparator(AudioStreamFormatComparator()))
                .firstOrNull()
                ?.content
        )
    }

    // CancellationException is rethrown so a cancelled coroutine stays cancelled; any other
    // exception gives fallback. Being inline lets block return@orElse a value.
    private inline fun <T> orElse(fallback: T, block: () -> T): T = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        fallback
    }
}
