package com.calnonex.music.ui.screens.library

import androidx.compose.runtime.Composable
import com.calnonex.music.innertube.models.SongItem

@Composable
fun PlaylistDetailScreen(
    playlistId: Long,
    onBack: () -> Unit,
    onSongClick: (SongItem, List<SongItem>, Int) -> Unit,
) {
}
