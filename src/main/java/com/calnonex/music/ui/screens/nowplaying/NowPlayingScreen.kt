package com.calnonex.music.ui.screens.nowplaying

import androidx.compose.runtime.Composable

@Composable
fun NowPlayingScreen(onBack: () -> Unit) {
}
