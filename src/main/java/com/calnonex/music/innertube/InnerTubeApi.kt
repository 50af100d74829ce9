package com.calnonex.music.innertube

import com.calnonex.music.di.AppModule
import com.calnonex.music.innertube.models.BrowseSection
import com.calnonex.music.innertube.models.PlayerResponse
import com.calnonex.music.innertube.models.SearchResult
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import okhttp3.OkHttpClient
import okhttp3.Request

private const val ISSUE = "InnerTube and LRCLIB clients, the NewPipe AudioStream stand-in, and a stand-in server for the outside services"

@Singleton
class InnerTubeApi @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @Named(AppModule.INNERTUBE_URL) private val baseUrl: String,
) {
    val json = Json { ignoreUnknownKeys = true }

    fun buildContext(): JsonObject = TODO(ISSUE)
    fun copyFrom(builder: JsonObjectBuilder, source: JsonObject): Unit = TODO(ISSUE)
    fun makeRequest(endpoint: String, body: JsonObject): Request = TODO(ISSUE)
    fun executeRequest(request: Request): String? = TODO(ISSUE)
    fun extractText(element: JsonElement?): String? = TODO(ISSUE)
    fun extractThumbnail(renderer: JsonObject): String? = TODO(ISSUE)
    fun extractVideoId(renderer: JsonObject): String? = TODO(ISSUE)
    fun extractDuration(flexColumns: JsonArray): String? = TODO(ISSUE)

    suspend fun browse(browseId: String): List<BrowseSection> = TODO(ISSUE)
    suspend fun search(query: String): SearchResult = TODO(ISSUE)
    suspend fun getSearchSuggestions(query: String): List<String> = TODO(ISSUE)
    suspend fun getPlayer(videoId: String): PlayerResponse? = TODO(ISSUE)
}
