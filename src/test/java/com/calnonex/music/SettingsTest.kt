package com.calnonex.music

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /** J19: the stored audio settings read back what their setters wrote. */
    @Test fun audioSettingsReadBackWhatWasWritten() = runBlocking {
        val repo = rule.activity.settingsRepository
        repo.setEqEnabled(true)
        repo.setEqPreset(3)
        repo.setBassBoost(true, 600)
        repo.setVirtualizer(true, 400)
        repo.setEqBands("300|-200|0|150|900")
        assertEquals(
            listOf(true, 3, true, 600, true, 400, "300|-200|0|150|900"),
            listOf(repo.eqEnabled.first(), repo.eqPreset.first(), repo.bassBoostEnabled.first(), repo.bassBoostStrength.first(),
                repo.virtualizerEnabled.first(), repo.virtualizerStrength.first(), repo.eqBands.first())
        )
    }
}
