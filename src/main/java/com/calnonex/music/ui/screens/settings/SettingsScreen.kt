package com.calnonex.music.ui.screens.settings

import androidx.compose.runtime.Composable
import com.calnonex.music.data.SettingsRepository

@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onEqualizerClick: () -> Unit,
    settingsRepository: SettingsRepository,
) {
}
