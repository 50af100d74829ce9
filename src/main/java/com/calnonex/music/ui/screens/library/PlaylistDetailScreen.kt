/*
 * Shows one saved playlist as a single scrolling list: a header row with a back button and the
 * playlist name, then one row per song. Everything it draws comes from PlaylistDetailViewModel's
 * state. That state's stored songs are turned into SongItem values so they can go to SongRow and
 * back out through onSongClick. The screen keeps no state of its own.
 */
package com.calnonex.music.ui.screens.library

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.components.SongRow
import com.calnonex.music.ui.theme.PlusJakartaSans
import com.calnonex.music.ui.theme.VibeColors

/** The view model reads the id from the route; playlistId is the same value. */
@Composable
fun PlaylistDetailScreen(
    playlistId: Long,
    onBack: () -> Unit,
    onSongClick: (SongItem, List<SongItem>, Int) -> Unit,
) {
    // hiltViewModel returns the instance held by the nearest ViewModelStoreOwner, so recomposition
    // reuses the same view model and its already-started flow.
    val viewModel: PlaylistDetailViewModel = hiltViewModel()
    // collectAsState keeps collecting whatever the lifecycle state, unlike the lifecycle-aware
    // collection used on the other screens.
    val uiState by viewModel.uiState.collectAsState()
    // This mapping runs again on every recomposition. The five fields are passed by position, so
    // their order must match SongItem's constructor.
    val songs = uiState.songs.map {
        SongItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration)
    }

    // The header is the first lazy item, so it scrolls away with the songs instead of staying
    // pinned.
    LazyColumn(Modifier.fillMaxSize().background(VibeColors.background)) {
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }
                Text(
                    text = uiState.playlistName,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = PlusJakartaSans
                )
            }
        }
        // No key is given, so rows are tracked by position. The click passes the tapped song, the
        // whole mapped list and its index, for example index 2 for the third row.
        itemsIndexed(songs) { index, song ->
            SongRow(song = song, onClick = { onSongClick(song, songs, index) })
        }
    }
}
