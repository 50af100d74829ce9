/*
 * Draws the bottom navigation as a rounded, inset, slightly translucent bar with one item per
 * NavTab constant. The bar keeps no selection of its own: an item counts as selected when it
 * equals selectedTab. A tap only reports its tab through onTabSelected, so the caller must pass
 * the new tab back for the highlight to move.
 */
package com.calnonex.music.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calnonex.music.ui.theme.VibeColors

@Composable
fun VibeBottomNav(
    selectedTab: NavTab,
    onTabSelected: (NavTab) -> Unit,
) {
    // Padding before clip insets the bar 16.dp from each side and rounds its corners at that inset
    // edge.
    NavigationBar(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(24.dp)),
        containerColor = VibeColors.surfaceContainer.copy(alpha = 0.92f),
    ) {
        // Items appear in the declaration order of NavTab.entries.
        NavTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                icon = {
                    Icon(
                        when (tab) {
                            // The when has no else branch, so adding a NavTab constant without an
                            // icon here stops the build; the icon has no description because the
                            // label text already names the tab.
                            NavTab.HOME -> Icons.Default.Home
                            NavTab.SEARCH -> Icons.Default.Search
                            NavTab.LIBRARY -> Icons.Default.LibraryMusic
                        },
                        contentDescription = null
                    )
                },
                label = { Text(tab.label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = VibeColors.onPrimary,
                    selectedTextColor = VibeColors.primary,
                    indicatorColor = VibeColors.primary,
                    unselectedIconColor = VibeColors.onSurfaceVariant,
                    unselectedTextColor = VibeColors.onSurfaceVariant,
                ),
            )
        }
    }
}
