/*
 * Hilt bindings installed in the singleton component: one OkHttpClient with 15-second connect and
 * read timeouts, one Room database, the three DAOs taken from it, and the two service base URLs.
 * The URLs are String bindings told apart by @Named with the constants below, which InnerTubeApi
 * and LrcLibApi name in their constructors.
 */
package com.calnonex.music.di

import android.content.Context
import androidx.room.Room
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.SearchHistoryDao
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.data.db.VibeDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The base URL of each outside service is a setting: a system property, else the real
     * address.
     */
    const val INNERTUBE_URL = "vibe.innertube.url"
    const val LRCLIB_URL = "vibe.lrclib.url"

    @Provides @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    @Provides @Singleton
    fun provideDatabase(@ApplicationContext context: Context): VibeDatabase =
        Room.databaseBuilder(context, VibeDatabase::class.java, "vibe.db").build()

    /**
     * Unscoped, but every call reads from the one database instance.
     */
    @Provides
    fun provideSongDao(db: VibeDatabase): SongDao = db.songDao()

    @Provides
    fun providePlaylistDao(db: VibeDatabase): PlaylistDao = db.playlistDao()

    @Provides
    fun provideSearchHistoryDao(db: VibeDatabase): SearchHistoryDao = db.searchHistoryDao()

    /**
     * Each URL needs a trailing "/", since InnerTubeApi and LrcLibApi append endpoint names
     * straight onto it.
     */
    @Provides @Named(INNERTUBE_URL)
    fun provideInnerTubeUrl(): String =
        System.getProperty(INNERTUBE_URL, "https://music.youtube.com/youtubei/v1/")

    @Provides @Named(LRCLIB_URL)
    fun provideLrcLibUrl(): String = System.getProperty(LRCLIB_URL, "https://lrclib.net/api/")
}
