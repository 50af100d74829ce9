/*
 * Drives song search from SearchViewModel's state. Each keystroke goes to the view model, which
 * supplies the suggestions, the recent searches, the searching flag and the results shown in one
 * lazy list. Searches start from the keyboard action, a tapped suggestion or a tapped recent
 * query. Tapping a result hands the song to the caller, while its options button opens
 * SongActionsMenu. The menu is tracked in local state, and its actions are forwarded to the view
 * model.
 */
package com.calnonex.music.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnonex.music.R
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.ui.components.SongActionsMenu
import com.calnonex.music.ui.components.SongRow
import com.calnonex.music.ui.theme.VibeColors

/**
 * The field, then suggestions while there are some; an empty query shows the recent searches,
 * any other the progress and the song results.
 */
@Composable
fun SearchScreen(
    onSongClick: (SongItem) -> Unit,
    bottomPadding: Dp,
) {
    // hiltViewModel returns the instance held by the nearest ViewModelStoreOwner, so the query and
    // results survive recomposition.
    val viewModel: SearchViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // A null value means the menu is closed. Otherwise it holds the song whose menu is open.
    var menuSong by remember { mutableStateOf<SongItem?>(null) }

    Column(Modifier.fillMaxSize().background(VibeColors.background).statusBarsPadding()) {
        // The field shows state.query, so the text the user sees is whatever updateQuery puts into
        // the state. The keyboard's search action calls search() with no argument, whereas
        // suggestion and recent taps pass their text.
        OutlinedTextField(
            value = state.query,
            onValueChange = viewModel::updateQuery,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            placeholder = {
                Text(
                    text = stringResource(R.string.search_placeholder),
                    color = VibeColors.onSurfaceVariant
                )
            },
            leadingIcon = { Icon(Icons.Default.Search, null, tint = VibeColors.onSurfaceVariant) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { viewModel.search() }),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = VibeColors.primary,
                unfocusedBorderColor = VibeColors.outlineVariant,
                cursorColor = VibeColors.primary,
                focusedContainerColor = VibeColors.surfaceContainer,
                unfocusedContainerColor = VibeColors.surfaceContainer,
            )
        )
        // The bottom content padding comes from the caller, so the last rows can scroll clear of
        // whatever is drawn below this screen.
        LazyColumn(contentPadding = PaddingValues(bottom = bottomPadding)) {
            // Suggestions have no key and are listed before either branch below. Tapping one
            // passes its text to search.
            items(state.suggestions) { suggestion ->
                Row(
                    Modifier.fillMaxWidth().clickable { viewModel.search(suggestion) }
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Search, null, tint = VibeColors.onSurfaceVariant)
                    Spacer(Modifier.width(16.dp))
                    Text(suggestion, color = Color.White, fontSize = 15.sp)
                }
            }
            // Only a truly empty string counts here. A query of spaces takes the results branch.
            if (state.query.isEmpty()) {
                // The header and its Clear all button appear only when there is at least one
                // recent search.
                if (state.recentSearches.isNotEmpty()) item {
                    Row(
                        Modifier.fillMaxWidth().padding(start = 24.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Recent searches",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        TextButton(onClick = viewModel::clearSearchHistory) {
                            Text("Clear all", color = VibeColors.primary)
                        }
                    }
                }
                // Rows are keyed by query text. LazyColumn requires unique keys, so the recent
                // queries must be distinct.
                items(state.recentSearches, key = { it.query }) { recent ->
                    Row(
                        Modifier.fillMaxWidth().clickable { viewModel.search(recent.query) }
                            .padding(start = 24.dp, end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.History, null, tint = VibeColors.onSurfaceVariant)
                        Spacer(Modifier.width(16.dp))
                        Text(
                            text = recent.query,
                            color = Color.White,
                            fontSize = 15.sp,
                            modifier = Modifier.weight(1f)
                        )
                        // Removal is by query text, the same value used as the row key.
                        IconButton(onClick = { viewModel.removeSearch(recent.query) }) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Remove ${recent.query}",
                                tint = VibeColors.onSurfaceVariant
                            )
                        }
                    }
                }
            } else {
                // The spinner appears above the list while searching, and any results already
                // present stay visible beneath it.
                if (state.isSearching) item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = VibeColors.primary)
                    }
                }
                // Tapping a row goes to the caller, while its options button only records the song
                // in menuSong, which opens the menu below.
                items(state.results) { song ->
                    SongRow(
                        song = song,
                        onClick = { onSongClick(song) },
                        onOptionsClick = { menuSong = song }
                    )
                }
            }
        }
    }

    // Each action uses the song captured when the menu opened. Liking calls likeSong directly, and
    // onDismiss sets menuSong to null to close the menu.
    menuSong?.let { song ->
        SongActionsMenu(
            song = song,
            playlists = state.playlists,
            onDismiss = { menuSong = null },
            onAddToQueue = { viewModel.addToQueue(song) },
            onPlayNext = { viewModel.playNext(song) },
            onDownload = { viewModel.downloadSong(song) },
            onLike = { viewModel.likeSong(song) },
            onAddToPlaylist = { viewModel.addToPlaylist(it, song) },
            onCreatePlaylistAndAdd = { viewModel.createPlaylistAndAdd(it, song) },
        )
    }
}
