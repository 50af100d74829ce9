/*
 * Shows a dialog of actions for one song, with two modes held in local state: the main list, and a
 * playlist picker reached through "Add to playlist". Every final choice goes through act, which
 * runs the caller's callback and then onDismiss. The caller therefore only has to stop showing the
 * menu. Both screens here remove the menu from composition on dismiss, so the next opening starts
 * again in the main list with an empty name field.
 */
package com.calnonex.music.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.calnonex.music.data.db.PlaylistEntity
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.theme.VibeColors

/**
 * The actions every song row opens: add to queue, play next, download, like, add to one of
 * [playlists], or create a playlist under a typed name and add the song to it. Each action runs
 * its callback (the screen's view model), then the menu closes.
 */
@Composable
fun SongActionsMenu(
    song: SongItem,
    playlists: List<PlaylistEntity>,
    onDismiss: () -> Unit,
    onAddToQueue: () -> Unit,
    onPlayNext: () -> Unit,
    onDownload: () -> Unit,
    onLike: () -> Unit,
    onAddToPlaylist: (Long) -> Unit,
    onCreatePlaylistAndAdd: (String) -> Unit,
) {
    // false shows the main actions, true the playlist picker; setting it swaps the dialog's
    // content in place without closing it.
    var choosingPlaylist by remember { mutableStateOf(false) }
    var newName by remember { mutableStateOf("") }
    // Runs the chosen callback, then closes the menu; every action except the switch to the picker
    // goes through here.
    fun act(action: () -> Unit) {
        action()
        onDismiss()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = VibeColors.surfaceContainerHigh,
        title = { Text(song.title, color = Color.White) },
        text = {
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                if (!choosingPlaylist) {
                    MenuAction("Add to queue") { act(onAddToQueue) }
                    MenuAction("Play next") { act(onPlayNext) }
                    MenuAction("Download") { act(onDownload) }
                    MenuAction("Like") { act(onLike) }
                    MenuAction("Add to playlist") { choosingPlaylist = true }
                } else {
                    // Each playlist becomes one button that passes its id; with no playlists only
                    // the name field and the create button remain.
                    playlists.forEach { playlist ->
                        MenuAction(playlist.name) { act { onAddToPlaylist(playlist.id) } }
                    }
                    // The typed name is trimmed when submitted, so "  Road trip " is created as
                    // "Road trip".
                    OutlinedTextField(
                        value = newName,
                        onValueChange = { newName = it },
                        label = { Text("New playlist name") },
                        singleLine = true
                    )
                    // A blank name is not accepted: the button stays disabled.
                    TextButton(
                        onClick = { act { onCreatePlaylistAndAdd(newName.trim()) } },
                        enabled = newName.isNotBlank()
                    ) {
                        // The label colour uses the same isNotBlank test as enabled, so it greys
                        // out exactly when the button is disabled.
                        Text(
                            text = "Create and add",
                            color =
                                if (newName.isNotBlank()) VibeColors.primary
                                else VibeColors.onSurfaceVariant
                        )
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Close", color = VibeColors.onSurfaceVariant) }
        }
    )
}

/**
 * A full-width button whose full-width Text makes each label start at the left edge instead of
 * being centred.
 */
@Composable
private fun MenuAction(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(label, color = Color.White, modifier = Modifier.fillMaxWidth())
    }
}
