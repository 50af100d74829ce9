package com.calnonex.music.ui.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.calnonex.music.innertube.models.SongItem

@Composable
fun HomeScreen(
    onSongClick: (SongItem) -> Unit,
    onSettingsClick: () -> Unit,
    bottomPadding: Dp,
) {
}
