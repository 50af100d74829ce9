/*
 * Draws the library's liked-songs card: a rounded gradient panel with a heart icon, a bold title
 * and a line showing the liked-song count read from the library UI state. The caller supplies that
 * state and the card only reads it.
 */
package com.calnonex.music.ui.screens.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnonex.music.ui.theme.VibeColors

/**
 * Holds the State wrapper rather than a copied value, so each composition reads the latest count.
 */
class LibraryScreenLikedSongsItem(
    private val uiState: State<LibraryUiState>
) {

    /**
     * Invoking the instance like a function emits the card, so callers use it as if it were a
     * composable call.
     */
    @Composable
    operator fun invoke() {
        // Modifier order matters: the first padding sits outside the clip and acts as a margin,
        // the clip comes before the background so the gradient gets the 16 dp rounded corners, and
        // the final 20 dp padding sits inside the clickable area so the whole panel takes touches.
        val modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                        VibeColors.primary.copy(alpha = 0.2f),
                        VibeColors.secondary.copy(alpha = 0.15f)
                    )
                )
            )
            .clickable { }
            .padding(20.dp)

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Icon(
                            imageVector = Icons.Default.Favorite,
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = VibeColors.primary
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            content = {
                                Text(
                                    text = "Liked Songs",
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = "${uiState.value.likedSongsCount} songs",
                                    color = VibeColors.onSurfaceVariant,
                                    fontSize = 13.sp
                                )
                            }
                        )
                    }
                )
            }
        )
    }
}
