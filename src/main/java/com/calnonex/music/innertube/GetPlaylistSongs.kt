/*
 * Fetches a playlist or album through the browse endpoint on the IO dispatcher and turns its list
 * rows into SongItem values. It first chooses the browse ID form, then builds the request body
 * around the shared client context and sends it through makeRequest and executeRequest. Next it
 * walks the response from contents to tabs, then the section list, shelves and rows. A failed
 * request, a missing section list or any parse exception yields an empty list rather than an
 * error.
 */
package com.calnonex.music.innertube

import com.calnonex.music.innertube.models.SongItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Fetch songs from a YouTube Music playlist or album.
 * Uses the "browse" endpoint with the browseId as a playlist ID.
 */
suspend fun InnerTubeApi.getPlaylist(browseId: String): List<SongItem> = withContext(Dispatchers.IO) {
    // Albums (browseId starts with MPRE or MPLAM) should NOT get the VL prefix.
    // Public playlists need VL prefix. Album browse IDs need to be used as-is.
    val isAlbum = browseId.startsWith("MPRE") || browseId.startsWith("MPLAM")
    // For example, "PL123" is sent as "VLPL123", while "MPREb_x" is sent unchanged.
    val resolvedBrowseId = if (isAlbum) browseId else "VL$browseId"
    println("InnerTube: getPlaylist browseId=$browseId isAlbum=$isAlbum resolvedId=$resolvedBrowseId")
    val body = buildJsonObject {
        putJsonObject("context") {
            copyFrom(this, buildContext())
        }
        put("browseId", resolvedBrowseId)
    }

    val request = makeRequest("browse", body)
    // A null response returns an empty list at once, before any parsing.
    val response = executeRequest(request) ?: return@withContext emptyList()

    try {
        // The jsonObject and jsonArray accessors throw when an element has another JSON type, so
        // an unexpected response shape ends in the catch below.
        val root = json.parseToJsonElement(response).jsonObject
        val songs = mutableListOf<SongItem>()

        // Navigate to the playlist contents
        val contents = root["contents"]?.jsonObject
        val singleColumn = contents?.get("singleColumnBrowseResultsRenderer")?.jsonObject
        val twoColumn = contents?.get("twoColumnBrowseResultsRenderer")?.jsonObject

        // Use the twoColumn tabs if the singleColumn layout has none
        val tabs = singleColumn?.get("tabs") ?: twoColumn?.get("tabs")
        // Only the first tab is read, and a missing key anywhere in the chain makes the whole
        // result null.
        val sectionList = tabs
            ?.jsonArray
            ?.firstOrNull()
            ?.jsonObject
            ?.get("tabRenderer")
            ?.jsonObject
            ?.get("content")
            ?.jsonObject
            ?.get("sectionListRenderer")
            ?.jsonObject
            ?.get("contents")
            ?.jsonArray

        if (sectionList == null) {
            println("InnerTube: getPlaylist - sectionList not found for $browseId")
            return@withContext emptyList()
        }

        // Songs from every matching section are appended in order, so several shelves produce one
        // joined list.
        for (section in sectionList) {
            val sectionObj = section.jsonObject

            // Try playlist shelf renderer, then the plain music shelf
            val playlistShelf = sectionObj["musicPlaylistShelfRenderer"]?.jsonObject
            val musicShelfContents = sectionObj["musicShelfRenderer"]?.jsonObject
                ?.get("contents")?.jsonArray
            // Playlist shelf contents win when present, and the plain shelf is the fallback. A
            // section with neither is skipped.
            val shelfContents = playlistShelf?.get("contents")?.jsonArray
                ?: musicShelfContents

            if (shelfContents != null) {
                for (item in shelfContents) {
                    val itemObj = item.jsonObject
                    // Rows that use any other renderer type are skipped.
                    val renderer = itemObj["musicResponsiveListItemRenderer"]?.jsonObject
                        ?: continue

                    val flexColumns = renderer["flexColumns"]?.jsonArray
                    if (flexColumns == null || flexColumns.isEmpty()) continue

                    // Column 0 is read as the title and column 1 as the artist. getOrNull turns a
                    // missing second column into a null artist, which becomes "Unknown Artist".
                    val title = extractText(flexColumns.getOrNull(0))
                    val artist = extractText(flexColumns.getOrNull(1))
                    val thumbnail = extractThumbnail(renderer)
                    val videoId = extractVideoId(renderer)

                    // A row without a video ID or a title is dropped without any message.
                    if (videoId != null && title != null) {
                        songs.add(
                            SongItem(
                                videoId = videoId,
                                title = title,
                                artist = artist ?: "Unknown Artist",
                                thumbnailUrl = thumbnail,
                                durationText = extractDuration(flexColumns)
                            )
                        )
                    }
                }
            }
        }

        println("InnerTube: getPlaylist found ${songs.size} songs for $browseId")
        songs
    } catch (e: Exception) {
        println("InnerTube: Failed to parse playlist $browseId - ${e.message}")
        emptyList()
    }
}
