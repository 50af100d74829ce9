/*
 * Shows the loaded song as a rounded, slightly translucent card. The card holds a tappable row
 * with artwork, title, artist and previous, play-pause and next buttons, then an optional error
 * line, then a thin progress bar along the bottom. Everything it draws comes from the one
 * PlayerState passed in, and every action goes out through a callback. The card keeps no state of
 * its own and redraws whenever the caller hands it a new state.
 */
package com.calnonex.music.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calnonex.music.player.PlayerState
import com.calnonex.music.ui.theme.VibeColors

/**
 * The current song over the bottom bar: a tap on its body opens Now Playing; the buttons drive
 * the player; a player error shows under it until dismissed. Nothing when no song is loaded.
 */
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
    // Returning here emits nothing at all, so while currentSong is null the caller's layout gets
    // neither a card nor empty space for one.
    val song = state.currentSong ?: return
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(VibeColors.surfaceContainerHigh.copy(alpha = 0.92f))
    ) {
        // clickable comes before padding, so the 8.dp margin is tappable too; the IconButtons
        // inside take their own clicks, so pressing one does not also fire onTap.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onTap).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No content description because the title is read from the text beside it; the
            // background fills the 48.dp square while the image loads or when thumbnailUrl gives
            // none.
            AsyncImage(
                model = song.thumbnailUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(VibeColors.surfaceContainerHighest)
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column only the width the three buttons leave, and
            // single-line ellipsis keeps a long title from pushing the buttons off the card.
            Column(Modifier.weight(1f)) {
                Text(
                    text = song.title,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = song.artist,
                    color = VibeColors.onSurfaceVariant,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            IconButton(onClick = onPrevious) {
                Icon(
                    imageVector = Icons.Default.SkipPrevious,
                    contentDescription = "Previous",
                    tint = Color.White
                )
            }
            // Icon and spoken label both follow isPlaying: a playing song shows Pause, a paused
            // one shows PlayArrow.
            IconButton(onClick = onPlayPause) {
                Icon(
                    if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    if (state.isPlaying) "Pause" else "Play",
                    tint = Color.White
                )
            }
            IconButton(onClick = onNext) {
                Icon(
                    imageVector = Icons.Default.SkipNext,
                    contentDescription = "Next",
                    tint = Color.White
                )
            }
        }
        // The row exists only while state.error is non-null; Dismiss just calls back, so the row
        // stays until the caller clears the error in the state it passes.
        state.error?.let { error ->
            Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = error,
                    color = VibeColors.error,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = onDismissError) { Text("Dismiss", color = VibeColors.primary) }
            }
        }
        // The fraction is position over duration: position 30000 with duration 120000 gives 0.25.
        // A position past the end, say 130000, is clamped to 1. A duration of 0 or less shows 0
        // instead of dividing by zero. The empty drawStopIndicator leaves the 2.dp bar without an
        // end dot.
        LinearProgressIndicator(
            progress = {
                if (state.duration > 0) (state.position.toFloat() / state.duration).coerceIn(0f, 1f)
                else 0f
            },
            modifier = Modifier.fillMaxWidth().height(2.dp),
            color = VibeColors.primary,
            trackColor = Color.White.copy(alpha = 0.1f),
            drawStopIndicator = {}
        )
    }
}
