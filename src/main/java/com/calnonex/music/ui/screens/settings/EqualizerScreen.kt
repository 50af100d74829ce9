/*
 * Builds the audio settings screen from a single state object published by EqualizerViewModel: a
 * spatial audio status card, an equalizer on/off switch, preset chips and one vertical slider per
 * frequency band. The screen holds no state of its own. It reads everything from eqState and sends
 * each user action back to the view model (setEnabled, setPreset, setBandLevel). It then waits for
 * the view model to publish a new state before the controls move. On entry it asks the view model
 * once to re-check spatial audio, so the status card reflects the device setting at the time the
 * screen opens.
 */
package com.calnonex.music.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.SurroundSound
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calnonex.music.ui.theme.PlusJakartaSans
import com.calnonex.music.ui.theme.VibeColors

/**
 * The view model is supplied by Hilt by default, and callers or previews can pass their own.
 * onBack is only wired to the top bar's back button; navigation itself is left to the caller.
 */
@Composable
fun EqualizerScreen(
    onBack: () -> Unit,
    viewModel: EqualizerViewModel = hiltViewModel()
) {
    // Collecting the StateFlow as Compose state makes every emission from the view model recompose
    // this whole screen. All toggles, chips and sliders below render from this one snapshot.
    val eqState by viewModel.eqState.collectAsState()

    // Refresh spatial audio status when the screen is shown
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition and is not
        // repeated on recomposition. A spatial audio setting changed while the screen stays open
        // is not picked up until the screen is shown again.
        viewModel.refreshSpatialAudio()
    }

    // The whole screen scrolls vertically as one column. Any section added inside must not use
    // another vertically scrolling container with unbounded height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VibeColors.background)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        // Top App Bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
            Text(
                "Audio",
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = PlusJakartaSans
            )
        }

        // Spatial Audio Status — shown above the EQ toggle
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            "SPATIAL AUDIO",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            color = VibeColors.secondary.copy(alpha = 0.7f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = PlusJakartaSans,
            letterSpacing = 2.sp
        )

        // Cached once per recomposition and reused for the gradient, icon tint, status text and
        // badge. These all switch together on the same flag.
        val spatialActive = eqState.isSpatialAudioEnabled
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    if (spatialActive) {
                        // Only the active state gets a real two-colour gradient.
                        Brush.linearGradient(
                            listOf(
                                VibeColors.primary.copy(alpha = 0.3f),
                                VibeColors.tertiary.copy(alpha = 0.2f)
                            )
                        )
                    } else {
                        // Both stops use the same colour, giving a flat fill. It stays a Brush so
                        // both branches of the if have the same type for background().
                        Brush.linearGradient(
                            listOf(
                                VibeColors.surfaceContainer.copy(alpha = 0.5f),
                                VibeColors.surfaceContainer.copy(alpha = 0.5f)
                            )
                        )
                    }
                )
                .padding(20.dp)
        ) {
            Column {
                // Spatial Audio Header Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.SurroundSound,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = if (spatialActive) VibeColors.primary else VibeColors.onSurfaceVariant
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Column {
                            Text(
                                "Spatial Audio",
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                if (spatialActive) "Active" else "Inactive",
                                color = if (spatialActive) VibeColors.primary else VibeColors.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        }
                    }

                    // The "ON" badge is added only when spatial audio is active. When inactive,
                    // SpaceBetween leaves the icon and text group alone on the left.
                    if (spatialActive) {
                        // Active indicator badge
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(VibeColors.primary.copy(alpha = 0.2f))
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            Text(
                                "ON",
                                color = VibeColors.primary,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 1.sp
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Status description
                Text(
                    eqState.spatialAudioStatus,
                    color = VibeColors.onSurfaceVariant,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )

                // Help text if not detected
                if (!eqState.isSpatialAudioEnabled) {
                    // The settings path hint appears exactly when the card reads "Inactive", since
                    // both depend on isSpatialAudioEnabled.
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        "To enable: Settings \u2192 Sound & Vibration \u2192 Spatial Audio",
                        color = VibeColors.onSurfaceVariant.copy(alpha = 0.6f),
                        fontSize = 11.sp,
                        lineHeight = 16.sp
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        // EQ Enable/Disable Toggle
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(VibeColors.surfaceContainer.copy(alpha = 0.5f))
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    "Equalizer",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    if (eqState.isEnabled) "Active" else "Disabled",
                    color = if (eqState.isEnabled) VibeColors.primary else VibeColors.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            // The switch is fully controlled: checked comes from eqState, so a tap only flips it
            // once the view model publishes the new isEnabled value. If setEnabled does not update
            // state, the switch stays where it was.
            Switch(
                checked = eqState.isEnabled,
                onCheckedChange = { viewModel.setEnabled(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.Black,
                    checkedTrackColor = VibeColors.primary,
                    uncheckedThumbColor = VibeColors.onSurfaceVariant,
                    uncheckedTrackColor = VibeColors.surfaceContainerHighest
                )
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Presets Section
        if (eqState.presetNames.isNotEmpty()) {
            Text(
                "PRESETS",
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
                color = VibeColors.secondary.copy(alpha = 0.7f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = PlusJakartaSans,
                letterSpacing = 2.sp
            )

            // horizontalScroll comes before padding, so the 24dp inset is part of the scrolled
            // content. The first and last chips keep their margin at both scroll ends instead of
            // being clipped at the screen edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // A chip is highlighted only when its index equals currentPreset and the equalizer
                // is enabled. With the equalizer off, no chip appears selected even though
                // currentPreset is unchanged. For example, currentPreset 2 with isEnabled false
                // highlights nothing.
                eqState.presetNames.forEachIndexed { index, name ->
                    val isSelected = eqState.currentPreset == index && eqState.isEnabled
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(
                                if (isSelected) VibeColors.primary
                                else VibeColors.surfaceContainerHigh
                            )
                            .clickable { viewModel.setPreset(index) }
                            .padding(horizontal = 18.dp, vertical = 10.dp)
                    ) {
                        Text(
                            name,
                            color = if (isSelected) VibeColors.onPrimaryContainer else VibeColors.onSurfaceVariant,
                            fontSize = 13.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        // Frequency Bands — Vertical Sliders
        Text(
            "FREQUENCY BANDS",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            color = VibeColors.secondary.copy(alpha = 0.7f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = PlusJakartaSans,
            letterSpacing = 2.sp
        )

        // Vertical band sliders in a row
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(VibeColors.surfaceContainer.copy(alpha = 0.4f))
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Bottom
            ) {
                // The number of slider columns follows bandLevels, not bandFrequencies. A missing
                // frequency at a given index falls back to 0 and shows as "0Hz" instead of
                // failing.
                eqState.bandLevels.forEachIndexed { index, level ->
                    val freq = eqState.bandFrequencies.getOrElse(index) { 0 }
                    // Integer division shortens the label and drops the remainder. A frequency of
                    // 14000 becomes "14k" and 3600 becomes "3k", while 230 stays "230". The "Hz"
                    // suffix is appended later in the label Text.
                    val label = if (freq >= 1000) "${freq / 1000}k" else "${freq}"

                    // weight(1f) gives every band column an equal share of the row's width. Many
                    // bands therefore narrow each column, but the 40dp slider box keeps its size.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // dB value label on top
                        Text(
                            "${level / 100}dB",
                            color = VibeColors.primary,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Medium
                        )

                        // Vertical slider
                        Box(
                            modifier = Modifier
                                .height(160.dp)
                                .width(40.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The displayed dB text above divides the level by 100; with
                            // whole-number levels the remainder is dropped, so 1250 shows "12dB".
                            // Each drag step calls setBandLevel with the value truncated by
                            // toInt(), and the slider only moves once the new level comes back
                            // through eqState. enabled is tied to isEnabled, so the bands are
                            // inert while the equalizer is off. The range comes straight from
                            // minLevel and maxLevel, and levels outside it are not clamped here.
                            Slider(
                                value = level.toFloat(),
                                onValueChange = { viewModel.setBandLevel(index, it.toInt()) },
                                modifier = Modifier
                                    .requiredWidth(160.dp)
                                    .height(40.dp)
                                    .graphicsLayer {
                                        // requiredWidth lets the slider lay out 160dp wide inside
                                        // the 40dp box, ignoring the box's width limit. Rotating
                                        // it by -90 degrees about its centre then draws it as a
                                        // 40dp by 160dp vertical track. The start of the track
                                        // (minLevel) ends up at the bottom and the end (maxLevel)
                                        // at the top. The rotation is a draw-layer transform, so
                                        // the layout still measures the slider as horizontal.
                                        rotationZ = -90f
                                        transformOrigin = TransformOrigin.Center
                                    },
                                enabled = eqState.isEnabled,
                                valueRange = eqState.minLevel.toFloat()..eqState.maxLevel.toFloat(),
                                colors = SliderDefaults.colors(
                                    thumbColor = VibeColors.primary,
                                    activeTrackColor = VibeColors.primary.copy(alpha = 0.6f),
                                    inactiveTrackColor = VibeColors.surfaceVariant.copy(alpha = 0.3f)
                                )
                            )
                        }

                        // Frequency label
                        Text(
                            "${label}Hz",
                            color = VibeColors.onSurfaceVariant,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // The large bottom spacer leaves empty scroll room below the band card, so the sliders can
        // be scrolled well clear of the bottom edge.
        Spacer(modifier = Modifier.height(120.dp))
    }
}
