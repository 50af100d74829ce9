/*
 * Renders the player screen from NowPlayingViewModel's state. It shows an artwork-tinted backdrop,
 * then either the artwork or the lyrics, the song's details, a seek slider, the transport and mode
 * controls, and finally the editable queue. Every user action is forwarded to a view model method,
 * and the player state that comes back drives the next recomposition. The screen itself holds only
 * two local values: whether the song actions menu is open, and the slider position during a drag.
 * Lyrics chooses between a loading view, a none-found view, highlighted synced lines and plain
 * text.
 */
package com.calnonex.music.ui.screens.nowplaying

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.calnonex.music.R
import com.calnonex.music.innertube.models.LyricsResult
import com.calnonex.music.player.RepeatMode
import com.calnonex.music.ui.components.SongActionsMenu
import com.calnonex.music.ui.components.SongRow
import com.calnonex.music.ui.theme.PlusJakartaSans
import com.calnonex.music.ui.theme.VibeColors
import com.calnonex.music.ui.theme.rememberDominantColor

/** The artwork's accent colour that tints the screen, readable from the semantics tree. */
val ArtworkColorKey = SemanticsPropertyKey<Color>("ArtworkColor")

/**
 * Minutes are not wrapped at an hour. For example, 125000 ms gives 2 and 5, shown as "2:05", and
 * 3700000 ms shows as "61:40".
 */
private fun formatTime(ms: Long) = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

@Composable
fun NowPlayingScreen(onBack: () -> Unit, viewModel: NowPlayingViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, so the screen stops reading player
    // updates when it is not visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val state = uiState.playerState
    val song = state.currentSong
    // The accent is recomputed when the thumbnail URL changes. It feeds the backdrop gradient, the
    // slider track and the semantics property.
    val accent by rememberDominantColor(song?.thumbnailUrl)
    // This is true only while the song actions menu is open. It is set by the overflow button and
    // cleared by the menu's onDismiss.
    var showMenu by remember { mutableStateOf(false) }
    // Slider value while dragging; the player seeks once the drag ends.
    var dragValue by remember { mutableStateOf<Float?>(null) }
    // The system back gesture calls the same onBack as the arrow button.
    BackHandler(onBack = onBack)

    // The backgrounds are painted in order: a solid colour, then a gradient from the accent at
    // half alpha down to that colour, then a 20% black scrim over both. The whole column scrolls,
    // including every queue row, and those rows are all composed at once.
    Column(
        Modifier
            .fillMaxSize()
            .background(VibeColors.background)
            .background(
                Brush.verticalGradient(listOf(accent.copy(alpha = 0.5f), VibeColors.background))
            )
            .background(Color.Black.copy(alpha = 0.2f))
            .semantics { set(ArtworkColorKey, accent) }
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
    ) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
            Text(
                text = "Now Playing",
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontFamily = PlusJakartaSans
            )
            // The overflow button appears only when a song is loaded, which matches the condition
            // for showing the menu at the bottom.
            if (song != null) {
                IconButton(onClick = { showMenu = true }) {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = "More options",
                        tint = Color.White
                    )
                }
            }
        }
        // Any player error text appears above the artwork for as long as the player state holds
        // it.
        state.error?.let { error ->
            Text(
                text = error,
                color = VibeColors.error,
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 24.dp)
            )
        }

        // The box is a square with rounded corners. It holds either the lyrics or the artwork,
        // never both.
        Box(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(16.dp))
                .background(VibeColors.surfaceContainerHigh)
        ) {
            // Lyrics receives the playback position in milliseconds so it can highlight the line
            // now playing.
            if (uiState.showLyrics) {
                Lyrics(uiState.lyrics, uiState.isLyricsLoading, state.position)
            } else {
                AsyncImage(
                    model = song?.thumbnailUrl,
                    contentDescription = song?.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        Row(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                // With no current song, the title and artist fall back to empty strings instead of
                // hiding the row.
                Text(
                    text = song?.title ?: "",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = PlusJakartaSans
                )
                Text(song?.artist ?: "", color = VibeColors.onSurfaceVariant, fontSize = 15.sp)
            }
            // The new checked value is ignored and toggleLike is called instead, so the icon
            // always follows uiState.isLiked as the view model reports it.
            IconToggleButton(uiState.isLiked, { viewModel.toggleLike() }) {
                if (uiState.isLiked) Icon(
                    imageVector = Icons.Default.Favorite,
                    contentDescription = "Unlike",
                    tint = VibeColors.primary
                )
                else Icon(Icons.Default.FavoriteBorder, "Like", tint = Color.White)
            }
            IconButton(onClick = viewModel::downloadCurrentSong) {
                Icon(
                    imageVector = Icons.Default.Download,
                    contentDescription = "Download",
                    tint = Color.White
                )
            }
        }

        // Duration is raised to at least 1 so the range never collapses. For example, before
        // duration is known, 0 ms gives 0f..1f. The position is clamped so it never lies outside
        // that range.
        val duration = state.duration.coerceAtLeast(1L).toFloat()
        // During a drag, the slider shows dragValue and no seek happens. When the drag finishes,
        // seekTo runs once and dragValue is reset to null, so the slider goes back to following
        // the player position.
        Slider(
            value = dragValue ?: state.position.toFloat().coerceIn(0f, duration),
            onValueChange = { dragValue = it },
            onValueChangeFinished = {
                dragValue?.let { viewModel.seekTo(it.toLong()) }
                dragValue = null
            },
            valueRange = 0f..duration,
            modifier = Modifier.padding(horizontal = 24.dp),
            colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = accent)
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // While dragging, the left label shows the target time, not the current playback time.
            Text(
                text = formatTime(dragValue?.toLong() ?: state.position),
                color = VibeColors.onSurfaceVariant,
                fontSize = 12.sp
            )
            // This label uses the raw duration, not the coerced one, so an unknown duration of 0
            // reads "0:00".
            Text(formatTime(state.duration), color = VibeColors.onSurfaceVariant, fontSize = 12.sp)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Toggle(state.shuffleEnabled, Icons.Default.Shuffle, "Shuffle", viewModel::toggleShuffle)
            IconButton(onClick = viewModel::skipPrevious) {
                Icon(
                    imageVector = Icons.Default.SkipPrevious,
                    contentDescription = "Previous",
                    modifier = Modifier.size(36.dp),
                    tint = Color.White
                )
            }
            // At 64 dp, RoundedCornerShape(50) makes the white background a full circle. The icon
            // inside is black so it shows on that white.
            IconButton(
                onClick = viewModel::togglePlayPause,
                modifier = Modifier.size(64.dp).clip(RoundedCornerShape(50)).background(Color.White)
            ) {
                // The icon shows the action a tap will take: Pause while playing, Play otherwise.
                if (state.isPlaying) Icon(
                    imageVector = Icons.Default.Pause,
                    contentDescription = "Pause",
                    modifier = Modifier.size(36.dp),
                    tint = Color.Black
                )
                else Icon(Icons.Default.PlayArrow, "Play", Modifier.size(36.dp), Color.Black)
            }
            IconButton(onClick = viewModel::skipNext) {
                Icon(
                    imageVector = Icons.Default.SkipNext,
                    contentDescription = "Next",
                    modifier = Modifier.size(36.dp),
                    tint = Color.White
                )
            }
            // The icon is RepeatOne only for ONE. The tint is white only when repeat is OFF; every
            // other mode uses the primary colour. The spoken label includes the enum name.
            IconButton(onClick = viewModel::toggleRepeatMode) {
                Icon(
                    imageVector =
                        if (state.repeatMode == RepeatMode.ONE) Icons.Default.RepeatOne
                        else Icons.Default.Repeat,
                    contentDescription = "Repeat ${state.repeatMode}",
                    tint =
                        if (state.repeatMode == RepeatMode.OFF) Color.White else VibeColors.primary
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The toggle icon has its own label, and the Text beside it repeats that label
            // visibly.
            Toggle(
                on = state.smartShuffleEnabled,
                icon = Icons.Default.AutoAwesome,
                label = "Smart shuffle",
                onToggle = viewModel::toggleSmartShuffle
            )
            Text(
                text = "Smart shuffle",
                modifier = Modifier.weight(1f),
                color = VibeColors.onSurfaceVariant,
                fontSize = 13.sp
            )
            // The button is marked selected in semantics and coloured primary while lyrics replace
            // the artwork.
            TextButton(
                onClick = viewModel::toggleLyrics,
                modifier = Modifier.semantics { selected = uiState.showLyrics }
            ) {
                Text(
                    text = stringResource(R.string.view_lyrics),
                    color = if (uiState.showLyrics) VibeColors.primary else Color.White
                )
            }
        }

        Text(
            "Queue", Modifier.padding(start = 24.dp, top = 16.dp, bottom = 4.dp),
            color = Color.White, fontWeight = FontWeight.Bold, fontFamily = PlusJakartaSans
        )
        // Each row's actions use its list index, and the row matching currentIndex is highlighted.
        // Indices come from this composition, so a tap uses the queue order as it was last drawn.
        state.queue.forEachIndexed { index, item ->
            SongRow(
                song = item,
                onClick = { viewModel.playFromQueueIndex(index) },
                highlighted = index == state.currentIndex
            ) {
                // Up is omitted on the first row and down on the last, so moveQueueItem only ever
                // gets adjacent indices inside 0..lastIndex. For example, in a three-song queue,
                // row 0 has only down and row 2 has only up.
                if (index > 0) {
                    IconButton(onClick = { viewModel.moveQueueItem(index, index - 1) }) {
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowUp,
                            contentDescription = "Move up ${item.title}",
                            tint = VibeColors.onSurfaceVariant
                        )
                    }
                }
                if (index < state.queue.lastIndex) {
                    IconButton(onClick = { viewModel.moveQueueItem(index, index + 1) }) {
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowDown,
                            contentDescription = "Move down ${item.title}",
                            tint = VibeColors.onSurfaceVariant
                        )
                    }
                }
                // Every row, including the current song, can be removed by its index.
                IconButton(onClick = { viewModel.removeFromQueue(index) }) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Remove ${item.title}",
                        tint = VibeColors.onSurfaceVariant
                    )
                }
            }
        }
        // This fixed 32 dp box leaves space after the last queue row.
        Box(Modifier.height(32.dp))
    }

    // The menu always acts on the current song. Download reuses downloadCurrentSong, and Like only
    // toggles when the song is not yet liked, so the menu can like but never unlike.
    if (showMenu && song != null) {
        SongActionsMenu(
            song = song,
            playlists = uiState.playlists,
            onDismiss = { showMenu = false },
            onAddToQueue = { viewModel.addToQueue(song) },
            onPlayNext = { viewModel.playNext(song) },
            onDownload = viewModel::downloadCurrentSong,
            onLike = { if (!uiState.isLiked) viewModel.toggleLike() },
            onAddToPlaylist = { viewModel.addToPlaylist(it, song) },
            onCreatePlaylistAndAdd = { viewModel.createPlaylistAndAdd(it, song) }
        )
    }
}

/**
 * The checked value IconToggleButton passes is ignored. The tint is primary when on is true and
 * white otherwise, so the caller's state alone decides how the toggle looks.
 */
@Composable
private fun Toggle(on: Boolean, icon: ImageVector, label: String, onToggle: () -> Unit) {
    IconToggleButton(on, { onToggle() }) {
        Icon(icon, label, tint = if (on) VibeColors.primary else Color.White)
    }
}

/**
 * Synced lines with the one at [positionMs] marked, or the plain text; loading and none-found
 * states.
 */
@Composable
private fun Lyrics(lyrics: LyricsResult?, loading: Boolean, positionMs: Long) {
    // This inner column scrolls on its own inside the fixed-size square, apart from the screen's
    // outer scroll.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The branches are checked in order. Loading hides any earlier lyrics, and synced lyrics
        // with no lines fall through to the plain-text branch.
        when {
            loading -> {
                CircularProgressIndicator(color = VibeColors.primary)
                Text("Loading lyrics…", color = VibeColors.onSurfaceVariant)
            }
            lyrics == null -> Text("No lyrics found", color = VibeColors.onSurfaceVariant)
            lyrics.synced && lyrics.lines.isNotEmpty() -> {
                // The current line is the last one that has started.
                val current = lyrics.lines.indexOfLast { it.startTimeMs <= positionMs }
                lyrics.lines.forEachIndexed { i, line ->
                    Text(
                        line.text,
                        Modifier.semantics { selected = i == current },
                        color =
                            if (i == current) VibeColors.primary
                            else Color.White.copy(alpha = 0.6f),
                        fontSize = 18.sp,
                        fontWeight = if (i == current) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
            else -> Text(
                text = lyrics.plainText ?: lyrics.lines.joinToString("\n") { it.text },
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
