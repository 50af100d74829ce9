/*
 * Compose tests of the Search tab. Before each test, openSearch selects the tab. Queries then go
 * into the one text field with a SetText action, and results are awaited in the semantics tree.
 * The tests check suggestions, search results and the stored recent searches, including their
 * order and removal.
 */
package com.calnonex.music

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Search tab of MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule(order = 0) val standIn = StandInServerRule()
    @get:Rule(order = 1) val resetDataStore = ResetDataStoreRule()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The search field is the only node with a SetText action.
     */
    private val field get() = rule.onNode(hasSetTextAction())
    /**
     * Waits up to 10 s until a node matching m is present, or absent when present is false.
     */
    private fun waitFor(m: SemanticsMatcher, present: Boolean = true) =
        rule.waitUntil(10_000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() == present }
    /**
     * Replaces the whole text, then sends the IME action, which submits the search.
     */
    private fun submit(query: String) {
        field.performTextReplacement(query)
        field.performImeAction()
    }
    /**
     * Each recent search has a button described as "Remove <query>"; stripping the prefix gives
     * the queries in on-screen order.
     */
    private fun recents() = rule.onAllNodes(hasContentDescription("Remove ", substring = true))
        .fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.ContentDescription].single().removePrefix("Remove ") }

    @Before fun openSearch() {
        // Matching "Search" together with a Selected key finds the navigation tab rather than
        // other text saying Search.
        rule.onNode(
            hasText("Search") and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)
        ).performClick()
    }

    @Test fun suggestionsThenASearchThatPlays() {
        // Suggestions come after the debounce from two characters; one character clears them.
        field.performTextInput("pa")
        // Both suggestions contain "pa".
        waitFor(hasText("paper suns"))
        rule.onNodeWithText("kite parade").assertExists()
        // There is no wait here: dropping to one character clears the suggestions at once.
        field.performTextReplacement("p")
        rule.onNodeWithText("paper suns").assertDoesNotExist()

        // A search shows the matching songs; a tapped one plays.
        submit("coral")
        waitFor(hasText("Coral Heart"))
        rule.onNodeWithText("Coral Heart").performClick()
        rule.waitUntil(10_000) {
            // "Coral Heart" is catalog song30.
            rule.activity.playerStateHolder.state.value.currentSong?.videoId == "song30"
        }
    }

    /** Each submitted query is stored (a blank one is not) and listed newest first. */
    @Test fun recentSearches() {
        // A blank query is submitted first and must not appear among the recents.
        submit("  ")
        for ((query, title) in listOf(
            "coral" to "Coral Heart",
            "salt" to "Salt Water",
            "moon" to "Moon Pull"
        )) {
            submit(query)
            waitFor(hasText(title))
        }
        // Clearing the field brings back the recent searches list.
        field.performTextClearance()
        waitFor(hasText("Recent searches"))
        assertEquals(listOf("moon", "salt", "coral"), recents())

        // Tapping a recent runs it again and moves it to the front without adding a second copy.
        rule.onNodeWithText("salt").performClick()
        waitFor(hasText("Salt Water"))
        field.performTextClearance()
        rule.waitUntil(10_000) { recents() == listOf("salt", "moon", "coral") }

        rule.onNodeWithContentDescription("Remove moon").performClick()
        rule.waitUntil(10_000) { recents() == listOf("salt", "coral") }
        // Clearing all removes the section together with its heading.
        rule.onNodeWithText("Clear all").performClick()
        waitFor(hasText("Recent searches"), present = false)
    }
}
