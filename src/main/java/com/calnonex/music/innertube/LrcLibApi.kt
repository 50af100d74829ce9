package com.calnonex.music.innertube

import com.calnonex.music.di.AppModule
import com.calnonex.music.innertube.models.LyricsResult
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class LrcLibApi @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @Named(AppModule.LRCLIB_URL) private val baseUrl: String,
) {
    suspend fun getLyrics(title: String, artist: String, durationSeconds: Long): LyricsResult? =
        TODO("InnerTube and LRCLIB clients, the NewPipe AudioStream stand-in, and a stand-in server for the outside services")
}
