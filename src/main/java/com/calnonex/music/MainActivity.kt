/*
 * Builds the app's single-activity Compose interface, passing an injected player, player-state
 * holder and settings repository from the activity into one root composable. That composable hosts
 * a route-based navigation graph of six screens, overlays a sliding full-screen now-playing view,
 * and pins a column holding a mini player and tab bar to the bottom. Collected player state
 * decides whether the mini player shows and how much bottom padding the tab screens reserve. Song
 * taps from every screen reach the player through one local helper. Tab selection both drives
 * navigation and is resynced from the back stack.
 */
package com.calnonex.music

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.calnonex.music.data.SettingsRepository
import com.calnonex.music.innertube.models.SongItem
import com.calnonex.music.player.PlayerStateHolder
import com.calnonex.music.player.VibePlayer
import com.calnonex.music.ui.components.GlassMiniPlayer
import com.calnonex.music.ui.components.NavTab
import com.calnonex.music.ui.components.VibeBottomNav
import com.calnonex.music.ui.screens.home.HomeScreen
import com.calnonex.music.ui.screens.library.LibraryScreen
import com.calnonex.music.ui.screens.library.PlaylistDetailScreen
import com.calnonex.music.ui.screens.nowplaying.NowPlayingScreen
import com.calnonex.music.ui.screens.search.SearchScreen
import com.calnonex.music.ui.screens.settings.EqualizerScreen
import com.calnonex.music.ui.screens.settings.SettingsScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Root composable; all navigation, overlay and bottom-bar state lives here, so recreating the
 * activity rebuilds it from these initial values.
 */
@Composable
private fun VibeAppContent(
    vibePlayer: VibePlayer,
    playerStateHolder: PlayerStateHolder,
    settingsRepository: SettingsRepository
) {
    val navController = rememberNavController()
    // Starts at HOME to match the graph's start destination, so the highlight is right before the
    // first back-stack entry appears.
    var selectedTab by remember { mutableStateOf(NavTab.HOME) }
    // The highlighted tab follows the back stack, so system back to home highlights Home again.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    LaunchedEffect(currentRoute) {
        // Matches enum names lowercased against the route, so HOME matches "home". Settings,
        // equalizer and "playlist/{playlistId}" match no tab, so the last tab stays highlighted on
        // those screens.
        NavTab.entries.find { it.name.lowercase() == currentRoute }?.let { selectedTab = it }
    }
    // Held with remember, not rememberSaveable, so the overlay closes if the activity is
    // recreated.
    var showNowPlaying by remember { mutableStateOf(false) }

    // Collection pauses while the lifecycle is below STARTED, so playerState can lag the holder
    // while the app is in the background.
    val playerState by playerStateHolder.state.collectAsStateWithLifecycle()
    val hasSong = playerState.currentSong != null

    // Bottom padding for content: navbar height + optional miniplayer
    val contentBottomPadding = if (hasSong) {
        // 72dp more than the navbar-only value, leaving room for the mini player stacked above the
        // tab bar.
        160.dp
    } else {
        88.dp
    }

    // Helper function to play a song
    fun playSong(
        song: SongItem,
        queue: List<SongItem> = listOf(song),
        startIndex: Int = 0
    ) {
        // With the defaults, a tap plays a one-song queue starting at index 0; only the playlist
        // screen passes a real queue and start index.
        vibePlayer.playSong(song, queue, startIndex)
    }

    // Root: full-screen Box that stacks NavHost (full height) + overlay bottom bars
    Box(modifier = Modifier.fillMaxSize()) {
        // ── Navigation content (always full screen height) ─────────────────
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.fillMaxSize()
        ) {
            // Only the three tab screens receive contentBottomPadding, because the bottom bars
            // overlay the full-height NavHost instead of shrinking it.
            composable("home") {
                HomeScreen(
                    onSongClick = { song -> playSong(song) },
                    onSettingsClick = { navController.navigate("settings") },
                    bottomPadding = contentBottomPadding
                )
            }
            composable("search") {
                SearchScreen(
                    onSongClick = { song -> playSong(song) },
                    bottomPadding = contentBottomPadding
                )
            }
            composable("library") {
                LibraryScreen(
                    onSongClick = { song -> playSong(song) },
                    onPlaylistClick = { id -> navController.navigate("playlist/$id") },
                    bottomPadding = contentBottomPadding
                )
            }
            composable("settings") {
                SettingsScreen(
                    onBackClick = { navController.popBackStack() },
                    onEqualizerClick = { navController.navigate("equalizer") },
                    settingsRepository = settingsRepository
                )
            }
            composable("playlist/{playlistId}") { backStack ->
                val playlistId = backStack.arguments?.getString("playlistId")?.toLongOrNull() ?: 0L
                PlaylistDetailScreen(
                    playlistId = playlistId,
                    onBack = { navController.popBackStack() },
                    onSongClick = { song, queue, startIdx -> playSong(song, queue, startIdx) },
                )
            }
            composable("equalizer") {
                EqualizerScreen(
                    onBack = { navController.popBackStack() }
                )
            }
        }

        // ── Now Playing full-screen overlay ───────────────────────────────
        AnimatedVisibility(
            visible = showNowPlaying,
            modifier = Modifier.fillMaxSize(),
            enter = slideInVertically(animationSpec = spring(stiffness = 400f)) { it },
            exit = slideOutVertically(animationSpec = spring(stiffness = 400f)) { it }
        ) {
            // Back here only hides the overlay; the navigation back stack underneath is untouched.
            NowPlayingScreen(onBack = { showNowPlaying = false })
        }

        // ── Bottom bars: miniplayer → navbar (stacked, only when player not full) ──
        if (!showNowPlaying) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top
            ) {
                // Miniplayer — slides up when a song is loaded
                AnimatedVisibility(
                    visible = hasSong,
                    enter = slideInVertically { it },
                    exit = slideOutVertically { it }
                ) {
                    // Each control forwards straight to the player; the new state comes back
                    // through playerState, not from these lambdas.
                    GlassMiniPlayer(
                        state = playerState,
                        onPlayPause = { vibePlayer.togglePlayPause() },
                        onNext = { vibePlayer.skipNext() },
                        onPrevious = { vibePlayer.skipPrevious() },
                        onTap = { showNowPlaying = true },
                        onDismissError = { vibePlayer.clearError() },
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                }

                // Bottom navigation bar
                VibeBottomNav(
                    selectedTab = selectedTab,
                    onTabSelected = { tab ->
                        selectedTab = tab
                        val route = when (tab) {
                            // The when is used as a value, so it must cover every NavTab, and a
                            // new tab fails to compile until it gets a route here.
                            NavTab.HOME -> "home"
                            NavTab.SEARCH -> "search"
                            NavTab.LIBRARY -> "library"
                        }
                        navController.navigate(route) {
                            // Pops everything above home and saves its state, so the stack is at
                            // most home plus one tab. For home, library, then search, library is
                            // popped with its state saved, and back from search lands on home.
                            popUpTo("home") { saveState = true }
                            // Stops re-tapping the current tab from stacking a duplicate
                            // destination.
                            launchSingleTop = true
                            // Brings back the state saved for that tab by popUpTo, such as scroll
                            // position, when it is reopened.
                            restoreState = true
                        }
                    }
                )
            }
        }
    }
}

/**
 * Hilt fills the fields marked with Inject during super.onCreate, so they must not be read before
 * that call.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var vibePlayer: VibePlayer
    @Inject lateinit var playerStateHolder: PlayerStateHolder
    @Inject lateinit var settingsRepository: SettingsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The composable gets the injected instances as plain parameters, so it never touches the
        // injection container itself.
        setContent { VibeAppContent(vibePlayer, playerStateHolder, settingsRepository) }
    }
}
