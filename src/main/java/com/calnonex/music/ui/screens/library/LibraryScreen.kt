package com.calnonex.music.ui.screens.library

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.calnonex.music.innertube.models.SongItem

@Composable
fun LibraryScreen(
    onSongClick: (SongItem) -> Unit,
    onPlaylistClick: (Long) -> Unit,
    bottomPadding: Dp,
) {
}
