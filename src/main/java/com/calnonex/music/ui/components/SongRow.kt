/*
 * Lays out one song as 48.dp artwork, a column with the title and an artist line, then optional
 * trailing content and an optional ⋮ button. The whole row is a single click target for onClick,
 * while the ⋮ button, present only when onOptionsClick is set, takes its own clicks. highlighted
 * changes nothing but the title colour.
 */
package com.calnonex.music.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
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
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.theme.VibeColors

/**
 * One song in a list: artwork, title and artist; a tap plays, the ⋮ button opens the song's
 * actions.
 * trailing, when given, takes the place of the ⋮ button's left side (a progress, a remove
 * button).
 */
@Composable
fun SongRow(
    song: SongItem,
    onClick: () -> Unit,
    onOptionsClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    trailing: @Composable (() -> Unit)? = null,
) {
    // clickable sits before padding, so the padded area also counts as part of the tap target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = song.thumbnailUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(VibeColors.surfaceContainerHigh)
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the text take only the width the trailing content and the ⋮ button
        // leave, with ellipsis on overflow.
        Column(Modifier.weight(1f)) {
            Text(
                song.title,
                color = if (highlighted) VibeColors.primary else Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Drops whichever of artist and durationText is null and joins the rest: "Artist" with
            // "3:45" gives "Artist · 3:45", a null duration gives just "Artist", and both null
            // give an empty line.
            Text(
                listOfNotNull(song.artist, song.durationText).joinToString(" · "),
                color = VibeColors.onSurfaceVariant,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Trailing content sits between the text and the ⋮ button; when it is null nothing is
        // added.
        trailing?.invoke()
        // Without onOptionsClick the row has no ⋮ button, and the text column takes that width as
        // well.
        if (onOptionsClick != null) {
            IconButton(onClick = onOptionsClick) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "More options for ${song.title}",
                    tint = VibeColors.onSurfaceVariant
                )
            }
        }
    }
}
