/*
 * Draws the library screen's top bar as a lazy-list item, with a logo and title on the left and an
 * add button on the right that opens a dropdown menu. Both flags belong to the caller as
 * MutableState, and this class only writes them. The button sets showAddMenu, dismissing the menu
 * clears it, and the single menu entry swaps it for showCreatePlaylist.
 */
package com.calnonex.music.ui.screens.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnonex.music.ui.components.VibeLogo
import com.calnonex.music.ui.theme.VibeColors
import com.calnonex.music.ui.theme.PlusJakartaSans

/**
 * Header jo scroll hoke saath jaata hai.
 */
internal class LibraryHeaderItem(
    private val showAddMenu: MutableState<Boolean>,
    private val showCreatePlaylist: MutableState<Boolean>
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called inside a lazy list's
     * item block; the receiver is not otherwise used.
     */
    @Composable
    fun LazyItemScope.Header() {
        // statusBarsPadding keeps the row below the system status bar, and SpaceBetween pushes the
        // title group and the add button to opposite edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                VibeLogo(40.dp)
                Spacer(Modifier.width(12.dp))
                Text(
                    text = "Library",
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = PlusJakartaSans
                )
            }
            // Wrapping the button and menu in one Box anchors the DropdownMenu to the button's
            // position.
            Box(contentAlignment = Alignment.TopStart) {
                IconButton(onClick = { showAddMenu.value = true }) {
                    // "Add" is the content description read by accessibility services; the menu
                    // item's icon passes null because its text already labels it.
                    Icon(Icons.Default.Add, "Add", tint = Color.White)
                }
                // The menu's visibility follows showAddMenu on each recomposition, and tapping
                // outside it or pressing back resets the flag through onDismissRequest.
                DropdownMenu(
                    expanded = showAddMenu.value,
                    onDismissRequest = { showAddMenu.value = false },
                    containerColor = VibeColors.surfaceContainerHigh
                ) {
                    // The menu is closed before showCreatePlaylist is raised, so after this click
                    // only the create-playlist flag is true.
                    DropdownMenuItem(
                        text = { Text("Create Playlist", color = Color.White) },
                        onClick = {
                            showAddMenu.value = false
                            showCreatePlaylist.value = true
                        },
                        leadingIcon = {
                            Icon(
                                Icons.Default.PlaylistAdd,
                                null,
                                tint = Color.White
                            )
                        }
                    )
                }
            }
        }
    }
}
