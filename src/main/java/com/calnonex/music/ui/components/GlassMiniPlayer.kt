package com.calnonex.music.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calnonex.music.player.PlayerState

@Composable
fun GlassMiniPlayer(
    state: PlayerState,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onTap: () -> Unit,
    onDismissError: () -> Unit,
    modifier: Modifier = Modifier,
) {
}
