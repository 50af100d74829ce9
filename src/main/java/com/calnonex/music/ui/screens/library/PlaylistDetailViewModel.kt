package com.calnonex.music.ui.screens.library

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calnonex.music.data.db.PlaylistDao
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.player.DownloadManager
import com.calnonex.music.player.VibePlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PlaylistDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val playlistDao: PlaylistDao,
    private val songDao: SongDao,
    private val vibePlayer: VibePlayer,
    private val downloadManager: DownloadManager,
) : ViewModel()
