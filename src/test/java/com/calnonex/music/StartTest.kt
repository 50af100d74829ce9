/*
 * Checks app start-up under Robolectric. The application object must be VibeApp, and the launched
 * MainActivity must have its three injected fields set. Tab clicks and one system back press then
 * drive navigation, and after each step the test asserts which tab labels carry the Selected
 * state.
 */
package com.calnonex.music

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host creates VibeApp from the manifest, then MainActivity with its injected fields. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun appStartsOnHomeAndTheBottomBarSwitchesScreens() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is VibeApp)
        val activity = rule.activity
        assertNotNull(activity.settingsRepository)
        assertNotNull(activity.playerStateHolder)
        assertNotNull(activity.vibePlayer)

        // Requiring the Selected property leaves out plain text nodes with the same label, and
        // onNode fails if two selectable nodes share the label.
        fun tab(label: String) = rule.onNode(
            hasText(label) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)
        )
        tab("Home").assertIsSelected()
        tab("Search").performClick().assertIsSelected()
        tab("Home").assertIsNotSelected()
        tab("Library").performClick().assertIsSelected()
        tab("Search").assertIsNotSelected()
        // System back pops to home, and the bar follows the back stack.
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        tab("Home").assertIsSelected()
    }
}
