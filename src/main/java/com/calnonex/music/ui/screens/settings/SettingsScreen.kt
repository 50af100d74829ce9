/*
 * Draws the settings page: a header with a back button, an Audio section whose one row opens the
 * equalizer, and a Support section whose two rows open one message dialog in feedback or report
 * mode. The nullable reporting flag drives that dialog: the rows set it, Close and dismissal clear
 * it, and Send calls the matching submit method of SettingsRepository in a coroutine tied to this
 * screen. The submit call's Int result becomes a status line inside the dialog. The remaining
 * daily counts shown as row subtitles are read when the screen enters composition and again after
 * each submit call returns.
 */
package com.calnonex.music.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnonex.music.R
import com.calnonex.music.data.SettingsRepository
import com.calnonex.music.ui.theme.PlusJakartaSans
import com.calnonex.music.ui.theme.VibeColors
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onEqualizerClick: () -> Unit,
    settingsRepository: SettingsRepository,
) {
    // Scope tied to this composable, so a send still running when the screen leaves the
    // composition is cancelled with it.
    val scope = rememberCoroutineScope()
    // Null until the first read finishes; leftText then returns null, so the rows show their
    // titles with no subtitle until the counts arrive.
    var feedbackLeft by remember { mutableStateOf<Int?>(null) }
    var reportLeft by remember { mutableStateOf<Int?>(null) }
    // The open message form: null when closed, true for a report, false for feedback.
    var reporting by remember { mutableStateOf<Boolean?>(null) }

    // Declared suspend so both LaunchedEffect and the send coroutine can call it; writing the two
    // state values recomposes the row subtitles.
    suspend fun refreshLeft() {
        feedbackLeft = settingsRepository.getFeedbackRemainingToday()
        reportLeft = settingsRepository.getReportRemainingToday()
    }
    // Keyed on Unit, so it runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { refreshLeft() }

    // One scrolling column holds the header and both sections; the dialog is composed after it,
    // outside the scroll.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VibeColors.background)
            .verticalScroll(rememberScrollState())
    ) {
        // statusBarsPadding keeps the back button and title below the system status bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
            Text(
                stringResource(R.string.settings),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = PlusJakartaSans
            )
        }

        // Section labels are literal strings, while the row titles come from string resources.
        SectionLabel("AUDIO")
        SettingsRow(
            icon = Icons.Default.Equalizer,
            title = stringResource(R.string.equalizer),
            subtitle = null,
            onClick = onEqualizerClick
        )

        SectionLabel("SUPPORT")
        // The trailing lambda is this row's onClick; it opens the dialog in feedback mode.
        SettingsRow(
            icon = Icons.Default.Feedback,
            title = stringResource(R.string.send_feedback),
            subtitle = leftText(feedbackLeft)
        ) {
            reporting = false
        }
        SettingsRow(
            icon = Icons.Default.BugReport,
            title = stringResource(R.string.report_issue),
            subtitle = leftText(reportLeft)
        ) {
            reporting = true
        }
    }

    // The dialog exists only while reporting is non-null. Its message, sending and result are
    // remembered inside this block, so closing the dialog drops them, and the next open starts
    // with an empty field and no status.
    reporting?.let { isReport ->
        var message by remember { mutableStateOf("") }
        // True from the click until the coroutine finishes; it disables Send so the same text
        // cannot be submitted twice while a call is pending.
        var sending by remember { mutableStateOf(false) }
        // Status text from the latest send; it stays visible while the user edits or sends again.
        var result by remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = { reporting = null },
            containerColor = VibeColors.surfaceContainerHigh,
            title = {
                Text(
                    stringResource(if (isReport) R.string.report_issue else R.string.send_feedback),
                    color = Color.White,
                    fontFamily = PlusJakartaSans
                )
            },
            text = {
                Column {
                    OutlinedTextField(
                        value = message,
                        onValueChange = { message = it },
                        label = { Text("Message") },
                        minLines = 3
                    )
                    // Shown only after at least one send has returned.
                    result?.let {
                        Spacer(Modifier.height(12.dp))
                        Text(it, color = VibeColors.onSurfaceVariant, fontSize = 13.sp)
                    }
                }
            },
            // A blank message is never sent: the button stays disabled.
            confirmButton = {
                TextButton(
                    enabled = message.isNotBlank() && !sending,
                    onClick = {
                        sending = true
                        scope.launch {
                            // isReport was captured when the dialog opened, and it picks which
                            // repository call receives the message.
                            val code = if (isReport) settingsRepository.submitReport(message)
                            else settingsRepository.submitFeedback(message)
                            // 0 means sent and -1 means the daily limit was reached; any other
                            // code, such as 1 or -2, falls through to the generic error text.
                            result = when (code) {
                                0 -> "Sent. Thank you!"
                                -1 -> "Today's limit is reached. Try again tomorrow."
                                else -> "Could not send. Try again later."
                            }
                            // Only a successful send clears the field; after a limit or an error
                            // the text stays so the user can retry.
                            if (code == 0) message = ""
                            // Counts are re-read after every outcome, failures included, so the
                            // subtitles behind the dialog match the repository.
                            refreshLeft()
                            // Cleared last, after the refresh, so Send stays disabled until the
                            // new counts have been read.
                            sending = false
                        }
                    }
                ) {
                    // The label colour depends only on whether the text is blank, not on whether a
                    // send is running.
                    Text(
                        text = "Send",
                        color = if (message.isNotBlank()) VibeColors.primary
                            else VibeColors.onSurfaceVariant
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { reporting = null }) {
                    Text("Close", color = VibeColors.onSurfaceVariant)
                }
            }
        )
    }
}

/**
 * Null stays null so SettingsRow omits the subtitle; a count of 2 becomes "2 of N left today",
 * where N is SettingsRepository.MAX_SUBMISSIONS_PER_DAY.
 */
private fun leftText(left: Int?) =
    left?.let { "$it of ${SettingsRepository.MAX_SUBMISSIONS_PER_DAY} left today" }

/**
 * Small bold header with wide letter spacing, drawn in the secondary colour at 70% alpha.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
        color = VibeColors.secondary.copy(alpha = 0.7f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = PlusJakartaSans,
        letterSpacing = 2.sp
    )
}

/**
 * Modifier order matters here: the first padding spaces the card from its neighbours, clip and
 * background paint the rounded card, clickable makes the whole card the touch target with its
 * ripple clipped to the corners, and the last padding insets the content.
 */
@Composable
private fun SettingsRow(icon: ImageVector, title: String, subtitle: String?, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(VibeColors.surfaceContainer.copy(alpha = 0.5f))
            .clickable(onClick = onClick)
            .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has a null description because the title next to it carries the row's meaning.
        Icon(icon, contentDescription = null, tint = VibeColors.primary)
        Spacer(Modifier.width(16.dp))
        Column {
            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The second line is drawn only when a subtitle is given.
            subtitle?.let { Text(it, color = VibeColors.onSurfaceVariant, fontSize = 12.sp) }
        }
    }
}
