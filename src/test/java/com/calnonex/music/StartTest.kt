package com.calnonex.music

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the host creates VibeApp from the manifest, then MainActivity with its injected fields. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun appStartsOnHomeAndTheBottomBarSwitchesScreens() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is VibeApp)
        val activity = rule.activity
        assertNotNull(activity.settingsRepository)
        assertNotNull(activity.playerStateHolder)
        assertNotNull(activity.vibePlayer)

        rule.onNodeWithText("Home").assertIsSelected()
        rule.onNodeWithText("Search").performClick()
        rule.onNodeWithText("Search").assertIsSelected()
        rule.onNodeWithText("Home").assertIsNotSelected()
        rule.onNodeWithText("Library").performClick()
        rule.onNodeWithText("Library").assertIsSelected()
        rule.onNodeWithText("Search").assertIsNotSelected()
    }
}
