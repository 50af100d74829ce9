/*
 * Builds the library as one LazyColumn. It holds a header item, a liked-songs item, the liked
 * songs, a playlist import field with its status, the saved playlists, active and finished
 * downloads, and recently played. Song lists are turned into SongItem values and drawn by the
 * local songs helper, whose rows all open the one SongActionsMenu by setting songForOptions. A
 * create-playlist dialog shows while showCreatePlaylist is true, a flag handed to the header item
 * together with showAddMenu. Imports, deletions and menu actions go to LibraryViewModel.
 */
package com.calnonex.music.ui.screens.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calnonex.music.R
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.components.SongActionsMenu
import com.calnonex.music.ui.components.SongRow
import com.calnonex.music.ui.theme.PlusJakartaSans
import com.calnonex.music.ui.theme.VibeColors

@Composable
fun LibraryScreen(
    onSongClick: (SongItem) -> Unit,
    onPlaylistClick: (Long) -> Unit,
    bottomPadding: Dp,
) {
    val viewModel: LibraryViewModel = hiltViewModel()
    // The State object itself is kept so it can be handed to the liked-songs item, while uiState
    // is the snapshot this composition reads.
    val state = viewModel.uiState.collectAsState()
    val uiState = state.value
    val showAddMenu = remember { mutableStateOf(false) }
    val showCreatePlaylist = remember { mutableStateOf(false) }
    val songForOptions = remember { mutableStateOf<SongItem?>(null) }
    // Built once and given the same MutableState objects that this function reads further down.
    val header = remember { LibraryHeaderItem(showAddMenu, showCreatePlaylist) }
    // remember is keyed on state, so a new item is built only when a different State object comes
    // back.
    val likedSongsItem = remember(state) { LibraryScreenLikedSongsItem(state) }
    val importUrl = remember { mutableStateOf("") }
    // Read here because the LazyColumn builder is not composable, so title() below receives plain
    // strings.
    val downloadsTitle = stringResource(R.string.storage_downloads)
    val recentTitle = stringResource(R.string.recently_played)

    // Adds one section heading as its own list item.
    fun LazyListScope.title(text: String) = item {
        Text(
            text = text,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = PlusJakartaSans,
            modifier = Modifier.padding(24.dp, 16.dp, 24.dp, 8.dp)
        )
    }

    // Adds one SongRow per song, each opening the actions menu through songForOptions. trailing
    // takes the row's song, so it is wrapped into the no-argument slot SongRow expects; a null
    // trailing leaves the row without trailing content.
    fun LazyListScope.songs(
        songs: List<SongItem>,
        trailing: (@Composable (SongItem) -> Unit)? = null
    ) =
        items(songs) { song ->
            SongRow(
                song = song,
                onClick = LibraryScreenSongClick(onSongClick, song),
                onOptionsClick = LibraryScreenSongOptionsClick(song, songForOptions),
                trailing = trailing?.let { { it(song) } }
            )
        }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(VibeColors.background),
        contentPadding = PaddingValues(bottom = bottomPadding)
    ) {
        item { with(header) { Header() } }
        item { likedSongsItem() }
        // Stored liked entries are copied field by field into SongItem so they use the same row
        // and menu as other songs; the downloads and recently played lists below do the same.
        songs(
            songs = uiState.likedSongs.map {
                SongItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration)
            }
        )

        title("Playlists")
        // Playlist import: a pasted URL, then the view model's status until dismissed.
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = importUrl.value,
                    onValueChange = { importUrl.value = it },
                    label = { Text("Playlist URL") },
                    singleLine = true,
                    modifier = Modifier.weight(1f)
                )
                // Disabled for a blank field and while isImporting is true; the URL is trimmed
                // before it is sent.
                TextButton(
                    onClick = { viewModel.importPlaylist(importUrl.value.trim()) },
                    enabled = importUrl.value.isNotBlank() && !uiState.isImporting
                ) { Text("Import", color = VibeColors.primary) }
            }
        }
        // The status row appears once the view model sets importStatus; Dismiss is hidden while
        // isImporting is true, so a running import's status cannot be cleared.
        uiState.importStatus?.let { status ->
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = status,
                        color = VibeColors.onSurfaceVariant,
                        modifier = Modifier.weight(1f)
                    )
                    if (!uiState.isImporting) {
                        TextButton(onClick = viewModel::clearImportStatus) {
                            Text("Dismiss", color = VibeColors.primary)
                        }
                    }
                }
            }
        }
        // Keyed by playlist id so rows keep their identity when a playlist is deleted or the list
        // reorders.
        items(uiState.playlists, key = { it.id }) { playlist ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = LibraryScreenPlaylistClick(onPlaylistClick, playlist))
                    .padding(start = 24.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = playlist.name,
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f)
                )
                // The whole PlaylistEntity goes to deletePlaylist directly from the button.
                IconButton(onClick = { viewModel.deletePlaylist(playlist) }) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Delete ${playlist.name}",
                        tint = VibeColors.onSurfaceVariant
                    )
                }
            }
        }

        title(downloadsTitle)
        // Active downloads come from a map's values, in that map's iteration order; a download
        // with an error shows the message in place of its progress bar.
        items(uiState.activeDownloads.values.toList()) { download ->
            Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
                Text(download.title, color = Color.White, fontSize = 15.sp)
                if (download.error != null) {
                    Text(download.error, color = VibeColors.error, fontSize = 13.sp)
                } else {
                    LinearProgressIndicator(
                        progress = { download.progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = VibeColors.primary
                    )
                }
            }
        }
        // Finished downloads get a delete button as trailing content, which passes the row's song
        // to removeDownload.
        songs(
            songs = uiState.downloads.map {
                SongItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration)
            }
        ) { song ->
            IconButton(onClick = { viewModel.removeDownload(song) }) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Remove ${song.title}",
                    tint = VibeColors.onSurfaceVariant
                )
            }
        }

        title(recentTitle)
        songs(
            songs = uiState.recentlyPlayed.map {
                SongItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration)
            }
        )
    }

    if (showCreatePlaylist.value) {
        // Remembered inside the if, so the typed name is forgotten when the dialog closes and a
        // reopened dialog starts empty.
        val name = remember { mutableStateOf("") }
        // Create trims the name and then closes the dialog; Cancel and a tap outside only close
        // it.
        AlertDialog(
            onDismissRequest = { showCreatePlaylist.value = false },
            containerColor = VibeColors.surfaceContainerHigh,
            title = { Text("Create Playlist", color = Color.White) },
            text = {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text("Playlist name") },
                    singleLine = true
                )
            },
            confirmButton = {
                // A blank name is not accepted: the button stays disabled.
                TextButton(
                    onClick = {
                        viewModel.createPlaylist(name.value.trim())
                        showCreatePlaylist.value = false
                    },
                    enabled = name.value.isNotBlank()
                ) {
                    Text(
                        text = "Create",
                        color = if (name.value.isNotBlank()) VibeColors.primary
                            else VibeColors.onSurfaceVariant
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showCreatePlaylist.value = false }) {
                    Text("Cancel", color = VibeColors.onSurfaceVariant)
                }
            }
        )
    }

    // Wired the same way as on the home screen; clearing songForOptions on dismiss removes the
    // menu from composition.
    songForOptions.value?.let { song ->
        SongActionsMenu(
            song = song,
            playlists = uiState.playlists,
            onDismiss = { songForOptions.value = null },
            onAddToQueue = { viewModel.addToQueue(song) },
            onPlayNext = { viewModel.playNext(song) },
            onDownload = { viewModel.downloadSong(song) },
            onLike = { viewModel.likeSong(song) },
            onAddToPlaylist = { viewModel.addToPlaylist(it, song) },
            onCreatePlaylistAndAdd = { viewModel.createPlaylistAndAdd(it, song) }
        )
    }
}
