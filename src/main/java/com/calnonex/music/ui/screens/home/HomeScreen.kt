/*
 * Builds the home feed inside a pull-to-refresh list. The list holds a header with logo, greeting
 * and settings button, an error row with Retry, a recently played shelf, then one shelf per browse
 * section from the view model's state. Pulling and Retry both call viewModel.refresh, and the
 * spinner shows while either loading flag is set. Recently played tiles play through onSongClick
 * and have a ⋮ button that stores the song in menuSong; while menuSong is set, a SongActionsMenu
 * is shown whose callbacks all go to the same view model. Browse tiles have no ⋮ button and pass
 * their item to onBrowseItemClick.
 */
package com.calnonex.music.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.calnonex.music.R
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.components.SongActionsMenu
import com.calnonex.music.ui.components.VibeLogo
import com.calnonex.music.ui.theme.PlusJakartaSans
import com.calnonex.music.ui.theme.VibeColors

/**
 * Greeting, recently played, then the browse sections as rows of tiles.
 * Pulling down (or Retry under an error) reloads the feed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onSongClick: (SongItem) -> Unit,
    onSettingsClick: () -> Unit,
    bottomPadding: Dp,
) {
    // hiltViewModel returns the same HomeViewModel across recompositions of this screen instead of
    // building a new one each time.
    val viewModel: HomeViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED, and each new uiState value
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Holds the song whose actions menu is open; null means no menu is shown.
    var menuSong by remember { mutableStateOf<SongItem?>(null) }
    // Resolved here because the LazyColumn builder below is not a composable context, so
    // stringResource cannot be called where shelf is given its title.
    val recentlyPlayed = stringResource(R.string.recently_played)

    // isRefreshing combines isLoading and isBrowseLoading, so the indicator stays until both loads
    // are done.
    PullToRefreshBox(
        isRefreshing = uiState.isLoading || uiState.isBrowseLoading,
        onRefresh = viewModel::refresh,
        modifier = Modifier.fillMaxSize().background(VibeColors.background)
    ) {
        // bottomPadding is added after the last item instead of shrinking the list, so the final
        // shelf can scroll clear of whatever covers the bottom edge.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = bottomPadding)) {
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    VibeLogo(40.dp)
                    Spacer(Modifier.width(12.dp))
                    Text(
                        uiState.greeting,
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = PlusJakartaSans,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = onSettingsClick) {
                        Icon(Icons.Default.Settings, "Settings", tint = Color.White)
                    }
                }
            }
            // Adds a list item only when there is an error; Retry runs the same refresh as a pull.
            uiState.error?.let { error ->
                item {
                    Row(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(error, color = VibeColors.error, modifier = Modifier.weight(1f))
                        TextButton(onClick = viewModel::refresh) {
                            Text("Retry", color = VibeColors.primary)
                        }
                    }
                }
            }
            // The trailing lambda fills Tile's last parameter, onOptionsClick, so these tiles get
            // a ⋮ button. Both a tap and the ⋮ button convert the entry with toSongItem at click
            // time.
            shelf(recentlyPlayed, uiState.recentlyPlayed) { entry ->
                Tile(
                    thumbnailUrl = entry.thumbnailUrl,
                    title = entry.title,
                    subtitle = entry.artist,
                    onClick = { onSongClick(viewModel.toSongItem(entry)) }
                ) {
                    menuSong = viewModel.toSongItem(entry)
                }
            }
            // One shelf per section, in the order of uiState.sections; Tile gets no onOptionsClick
            // here, so browse tiles have no ⋮ button.
            uiState.sections.forEach { section ->
                shelf(section.title, section.items) { item ->
                    Tile(
                        thumbnailUrl = item.thumbnailUrl,
                        title = item.title,
                        subtitle = item.subtitle,
                        onClick = { viewModel.onBrowseItemClick(item) }
                    )
                }
            }
        }
    }

    // Placed outside the PullToRefreshBox because it is a dialog; dismissing sets menuSong to
    // null, which removes the menu from composition.
    menuSong?.let { song ->
        SongActionsMenu(
            song = song,
            playlists = uiState.playlists,
            onDismiss = { menuSong = null },
            onAddToQueue = { viewModel.addToQueue(song) },
            onPlayNext = { viewModel.playNext(song) },
            onDownload = { viewModel.downloadSong(song) },
            onLike = { viewModel.likeSong(song) },
            onAddToPlaylist = { viewModel.addToPlaylist(it, song) },
            onCreatePlaylistAndAdd = { viewModel.createPlaylistAndAdd(it, song) }
        )
    }
}

/** A titled horizontal row; nothing when [items] is empty. */
private fun <T> LazyListScope.shelf(title: String, items: List<T>, tile: @Composable (T) -> Unit) {
    // An empty list returns before any item is added, so no title is left without tiles beneath
    // it.
    if (items.isEmpty()) return
    item {
        Column(Modifier.padding(vertical = 12.dp)) {
            Text(
                title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = PlusJakartaSans,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
            )
            // Each shelf is a nested LazyRow inside one item of the outer LazyColumn, so its tiles
            // scroll sideways and are composed as they come into view.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(items) { tile(it) }
            }
        }
    }
}

/**
 * Artwork, title and subtitle; [onOptionsClick] adds a ⋮ button that opens the song's
 * actions.
 */
@Composable
private fun Tile(
    thumbnailUrl: String?,
    title: String,
    subtitle: String?,
    onClick: () -> Unit,
    onOptionsClick: (() -> Unit)? = null,
) {
    // The fixed 140.dp width matches the square artwork, so title and subtitle ellipsize at the
    // image's edge.
    Column(Modifier.width(140.dp).clickable(onClick = onClick)) {
        AsyncImage(
            model = thumbnailUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(140.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(VibeColors.surfaceContainerHigh)
        )
        Row(Modifier.padding(top = 8.dp)) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A null subtitle leaves out the second line rather than showing an empty one.
                subtitle?.let {
                    Text(
                        text = it,
                        color = VibeColors.onSurfaceVariant,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // The 32.dp button sits right of the text column, which weight(1f) narrows to make
            // room for it.
            onOptionsClick?.let {
                IconButton(onClick = it, modifier = Modifier.size(32.dp)) {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = "More options for $title",
                        tint = VibeColors.onSurfaceVariant
                    )
                }
            }
        }
    }
}
