/*
 * Fetches lyrics for a track from LRCLIB's get endpoint, matched by title, artist and duration, on
 * Dispatchers.IO. Synced lyrics in the LRC "[mm:ss.xx]text" form become timed lines with the plain
 * text kept alongside; without usable synced lines only the plain text is returned.
 */
package com.calnonex.music.innertube

import com.calnonex.music.di.AppModule
import com.calnonex.music.innertube.models.LyricsLine
import com.calnonex.music.innertube.models.LyricsResult
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Minutes, seconds with an optional fraction, then the text; lines that don't open with such a
 * timestamp, such as metadata tags, are dropped.
 */
private val LRC_LINE = Regex("\\[(\\d+):(\\d+(?:\\.\\d+)?)](.*)")

@Singleton
class LrcLibApi @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @Named(AppModule.LRCLIB_URL) private val baseUrl: String,
) {
    /**
     * The lyrics LRCLIB has for the track, or null when it has none (not found, or no text). Synced
     * lines end where the next one starts; the last one at the end of the track (at its own start
     * when the duration is unknown).
     */
    suspend fun getLyrics(
        title: String,
        artist: String,
        durationSeconds: Long
    ): LyricsResult? = withContext(Dispatchers.IO) {
        val url = (baseUrl + "get").toHttpUrl().newBuilder()
            .addQueryParameter("track_name", title)
            .addQueryParameter("artist_name", artist)
            .addQueryParameter("duration", durationSeconds.toString())
            .build()
        // A non-2xx answer or a missing body gives null; a network failure throws out of
        // getLyrics.
        val body = okHttpClient.newCall(Request.Builder().url(url).build()).execute().use {
            if (it.isSuccessful) it.body?.string() else null
        } ?: return@withContext null
        val track = Json.parseToJsonElement(body).jsonObject
        // Null for a missing, JSON null, non-primitive or blank field.
        fun field(name: String) = (track[name] as? JsonPrimitive)?.contentOrNull
            ?.takeIf { it.isNotBlank() }

        val timed = field("syncedLyrics")
            ?.lines()
            .orEmpty()
            .mapNotNull { LRC_LINE.matchEntire(it.trim()) }
            .map {
                val (min, sec, text) = it.destructured
                // Start in ms: "[01:23.45]" gives 1*60000 + 23450 = 83450.
                text.trim() to min.toLong() * 60_000 + (sec.toDouble() * 1000).roundToLong()
            }
        val plain = field("plainLyrics")
        when {
            // For example, a last line starting at 200000 ms in a 180 s track ends at 200000,
            // since maxOf keeps the later of the two.
            timed.isNotEmpty() -> LyricsResult(
                synced = true,
                lines = timed.mapIndexed { i, (text, start) ->
                    LyricsLine(
                        text = text,
                        startTimeMs = start,
                        endTimeMs = timed.getOrNull(i + 1)?.second
                            ?: maxOf(start, durationSeconds * 1000)
                    )
                },
                plainText = plain,
            )
            plain != null -> LyricsResult(plainText = plain)
            else -> null
        }
    }
}
