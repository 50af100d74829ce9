package com.calnonex.music

import com.calnonex.music.di.AppModule
import com.calnonex.music.stubs.StandInServer
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers

/**
 * Starts the stand-in server (stubs/server) and points the app's InnerTube and LRCLIB base URLs at
 * it; MediaPlayer then plays a stream URL (.../stream/<videoId>?itag=..) or a downloaded file
 * (.../<videoId>.m4a) of a catalog song for that song's duration; other sources fail.
 * Order it first.
 */
class StandInServerRule : ExternalResource() {
    val server = StandInServer()
    val catalog get() = server.catalog

    override fun before() {
        server.web.start()
        System.setProperty(AppModule.INNERTUBE_URL, server.url("/youtubei/v1/"))
        System.setProperty(AppModule.LRCLIB_URL, server.url("/api/"))
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val id = ReflectionHelpers.getField<String>(source, "dataSource")
                .substringBefore('?')
                .substringAfterLast('/')
                .substringBefore('.')
            catalog.song(id)?.let { ShadowMediaPlayer.MediaInfo((it.duration * 1000).toInt(), 0) }
        }
    }

    override fun after() {
        System.clearProperty(AppModule.INNERTUBE_URL)
        System.clearProperty(AppModule.LRCLIB_URL)
        server.web.shutdown()
    }
}
