/*
 * VibePlayer starts this service whenever a song starts; from then on it redraws the notification
 * each time the current song or the playing flag changes, and after each start command. Button
 * taps arrive as start commands with one of three actions, each calling the matching VibePlayer
 * method before the redraw.
 */
package com.calnonex.music.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.calnonex.music.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Foreground media notification for the current song; its previous / play-pause / next actions
 * come back here as intents and drive VibePlayer. Stops when no song is loaded.
 */
@AndroidEntryPoint
class VibePlayerService : Hilt_VibePlayerService() {
    @Inject lateinit var vibePlayer: VibePlayer
    @Inject lateinit var stateHolder: PlayerStateHolder

    /**
     * Cancelled in onDestroy, so the state collector stops with the service.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL, "Playback", NotificationManager.IMPORTANCE_LOW)
        )
        // Redraws only when the song or play state changes, not on each 500 ms position update.
        scope.launch {
            stateHolder.state
                .distinctUntilChanged { a, b ->
                    a.currentSong == b.currentSong && a.isPlaying == b.isPlaying
                }
                .collect { show(it) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PREVIOUS -> vibePlayer.skipPrevious()
            ACTION_PLAY_PAUSE -> vibePlayer.togglePlayPause()
            ACTION_NEXT -> vibePlayer.skipNext()
        }
        // Redraws at once, so even a start with no action calls startForeground, as a service
        // started with startForegroundService must soon do.
        show(stateHolder.state.value)
        // If the process is killed, the system doesn't recreate the service.
        return START_NOT_STICKY
    }

    private fun show(state: PlayerState) {
        // No song: remove the notification and stop; this is how the service ends after the queue
        // is emptied.
        val song = state.currentSong ?: return run {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_music_note)
            .setContentTitle(song.title)
            .setContentText(song.artist)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(state.isPlaying)
            .addAction(R.drawable.ic_notif_prev, "Previous", action(ACTION_PREVIOUS))
            .addAction(
                if (state.isPlaying) R.drawable.ic_notif_pause else R.drawable.ic_notif_play,
                if (state.isPlaying) "Pause" else "Play",
                action(ACTION_PLAY_PAUSE)
            )
            .addAction(R.drawable.ic_notif_next, "Next", action(ACTION_NEXT))
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * Each action gets its own request code from its name's hash; immutable, as nothing fills it
     * in later.
     */
    private fun action(name: String) = PendingIntent.getService(
        this,
        name.hashCode(),
        Intent(this, VibePlayerService::class.java).setAction(name),
        PendingIntent.FLAG_IMMUTABLE
    )

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Not bindable; driven only by start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val CHANNEL = "playback"
        const val NOTIFICATION_ID = 1
        const val ACTION_PREVIOUS = "com.calnonex.music.PREVIOUS"
        const val ACTION_PLAY_PAUSE = "com.calnonex.music.PLAY_PAUSE"
        const val ACTION_NEXT = "com.calnonex.music.NEXT"
    }
}
