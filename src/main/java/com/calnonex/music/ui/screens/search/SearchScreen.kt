package com.calnonex.music.ui.screens.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.calnonex.music.innertube.models.SongItem

@Composable
fun SearchScreen(
    onSongClick: (SongItem) -> Unit,
    bottomPadding: Dp,
) {
}
