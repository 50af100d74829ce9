package com.calnonex.music.player

import android.content.Context
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.models.SongItem
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

private const val ISSUE = "Player: VibePlayer, VibePlayerService, and the joins to the equalizer and downloads"

@Singleton
class VibePlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val stateHolder: PlayerStateHolder,
    private val innerTubeApi: InnerTubeApi,
    private val songDao: SongDao,
    private val audioEffectsManager: AudioEffectsManager,
) {
    fun playSong(song: SongItem, queue: List<SongItem> = listOf(song), startIndex: Int = 0): Unit = TODO(ISSUE)
    fun togglePlayPause(): Unit = TODO(ISSUE)
    fun skipNext(): Unit = TODO(ISSUE)
    fun skipPrevious(): Unit = TODO(ISSUE)
    fun seekTo(positionMs: Long): Unit = TODO(ISSUE)
    fun toggleShuffle(): Unit = TODO(ISSUE)
    fun toggleRepeatMode(): Unit = TODO(ISSUE)
    fun toggleSmartShuffle(): Unit = TODO(ISSUE)
    fun addToQueue(song: SongItem): Unit = TODO(ISSUE)
    fun playNext(song: SongItem): Unit = TODO(ISSUE)
    fun removeFromQueue(index: Int): Unit = TODO(ISSUE)
    fun moveQueueItem(from: Int, to: Int): Unit = TODO(ISSUE)
    fun clearError(): Unit = TODO(ISSUE)
}
