/*
 * Keeps the player's audio-effect settings (equalizer, bass boost, virtualizer) in a preferences
 * DataStore. Each setting is exposed as a Flow with a default and written by a suspend setter. The
 * class also posts feedback and bug reports as JSON to webhooks through OkHttp, with at most five
 * of each kind per day. That limit is tracked by a count and an ISO date string per kind. A
 * submission reads the stored prefs, treats the count as zero when the stored date isn't today,
 * posts, and raises the count only after a successful HTTP response.
 */
package com.calnonex.music.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient
) {
    /**
     * All flows and setters share this one store, so a write through any setter reaches every
     * collector on the store's next emission.
     */
    private val dataStore = context.dataStore

    val eqEnabled: Flow<Boolean> = dataStore.data.map { it[EQ_ENABLED] ?: false }
    /**
     * -1 is returned when no preset has ever been saved, distinct from any stored preset value.
     */
    val eqPreset: Flow<Int> = dataStore.data.map { it[EQ_PRESET] ?: -1 }
    val bassBoostEnabled: Flow<Boolean> = dataStore.data.map { it[BASS_BOOST_ENABLED] ?: false }
    val bassBoostStrength: Flow<Int> = dataStore.data.map { it[BASS_BOOST_STRENGTH] ?: 0 }
    val virtualizerEnabled: Flow<Boolean> = dataStore.data.map { it[VIRTUALIZER_ENABLED] ?: false }
    val virtualizerStrength: Flow<Int> = dataStore.data.map { it[VIRTUALIZER_STRENGTH] ?: 0 }
    /**
     * Empty when no bands were saved; the string holds whatever format callers passed to
     * setEqBands.
     */
    val eqBands: Flow<String> = dataStore.data.map { it[EQ_BANDS] ?: "" }

    private val feedbackWebhookUrl = "https://discord.com/api/webhooks/YOUR_WEBHOOK_ID/YOUR_WEBHOOK_TOKEN"
    private val reportWebhookUrl = "https://discord.com/api/webhooks/YOUR_WEBHOOK_ID/YOUR_WEBHOOK_TOKEN"

    suspend fun setEqEnabled(enabled: Boolean) = dataStore.edit { it[EQ_ENABLED] = enabled }
    suspend fun setEqPreset(preset: Int) = dataStore.edit { it[EQ_PRESET] = preset }
    /**
     * Both keys change in one edit, so collectors never see a new enabled flag paired with an old
     * strength.
     */
    suspend fun setBassBoost(enabled: Boolean, strength: Int) = dataStore.edit {
        it[BASS_BOOST_ENABLED] = enabled
        it[BASS_BOOST_STRENGTH] = strength
    }
    suspend fun setVirtualizer(enabled: Boolean, strength: Int) = dataStore.edit {
        it[VIRTUALIZER_ENABLED] = enabled
        it[VIRTUALIZER_STRENGTH] = strength
    }
    suspend fun setEqBands(bandsStr: String) = dataStore.edit { it[EQ_BANDS] = bandsStr }

    /**
     * ISO yyyy-MM-dd in the system zone; comparing it as a string to the stored date resets counts
     * when the day changes.
     */
    private fun todayString(): String = LocalDate.now().toString()

    /**
     * Returns 0 on success, -1 when today's limit is reached and -2 when the post fails; runs on
     * IO because the post is a blocking call.
     */
    suspend fun submitFeedback(message: String): Int = withContext(Dispatchers.IO) {
        val prefs = dataStore.data.first()
        val savedDate = prefs[FEEDBACK_DATE] ?: ""
        val today = todayString()
        // Example: a stored date of yesterday with a count of 5 gives 0 here, so sending is
        // allowed again.
        val count = if (savedDate == today) (prefs[FEEDBACK_COUNT] ?: 0) else 0

        if (count >= MAX_SUBMISSIONS_PER_DAY) {
            return@withContext -1 // limit hit
        }

        val formattedMessage = "📩 **New Feedback**\n\n$message"
        val success = postToDiscord(feedbackWebhookUrl, "Vibe Feedback", formattedMessage)

        // Only a successful send is counted, so failed attempts don't use up the day's quota.
        if (success) {
            dataStore.edit { prefs ->
                prefs[FEEDBACK_COUNT] = count + 1
                prefs[FEEDBACK_DATE] = today
            }
            0 // success
        } else {
            -2 // send error
        }
    }

    /**
     * Same steps as submitFeedback but with the report keys, so reports and feedback each get
     * their own daily limit.
     */
    suspend fun submitReport(message: String): Int = withContext(Dispatchers.IO) {
        val prefs = dataStore.data.first()
        val savedDate = prefs[REPORT_DATE] ?: ""
        val today = todayString()
        val count = if (savedDate == today) (prefs[REPORT_COUNT] ?: 0) else 0

        if (count >= MAX_SUBMISSIONS_PER_DAY) {
            return@withContext -1 // limit hit
        }

        val formattedMessage = "🐛 **Bug Report**\n\n$message"
        val success = postToDiscord(reportWebhookUrl, "Vibe Reports", formattedMessage)

        if (success) {
            dataStore.edit { prefs ->
                prefs[REPORT_COUNT] = count + 1
                prefs[REPORT_DATE] = today
            }
            0 // success
        } else {
            -2 // send error
        }
    }

    suspend fun getFeedbackRemainingToday(): Int {
        val prefs = dataStore.data.first()
        val savedDate = prefs[FEEDBACK_DATE] ?: ""
        val count = if (savedDate == todayString()) (prefs[FEEDBACK_COUNT] ?: 0) else 0
        // Clamped so a stored count above the limit, e.g. 6, yields 0 rather than -1.
        return (MAX_SUBMISSIONS_PER_DAY - count).coerceAtLeast(0)
    }

    suspend fun getReportRemainingToday(): Int {
        val prefs = dataStore.data.first()
        val savedDate = prefs[REPORT_DATE] ?: ""
        val count = if (savedDate == todayString()) (prefs[REPORT_COUNT] ?: 0) else 0
        return (MAX_SUBMISSIONS_PER_DAY - count).coerceAtLeast(0)
    }

    /**
     * Blocks the calling thread, so it must run off the main thread, as both callers do through
     * Dispatchers.IO.
     */
    private fun postToDiscord(webhookUrl: String, username: String, content: String): Boolean {
        try {
            // Backslashes are escaped first so the backslashes added by the later replacements
            // aren't doubled again.
            val escapedContent = content
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t")
            val escapedUsername = username.replace("\"", "\\\"")

            val jsonBody = """{"username":"$escapedUsername","content":"$escapedContent"}"""

            val request = Request.Builder()
                .url(webhookUrl)
                .post(jsonBody.toRequestBody("application/json".toMediaType()))
                .build()

            // use closes the response; any non-2xx status yields false.
            okHttpClient.newCall(request).execute().use { response ->
                return response.isSuccessful
            }
        } catch (_: Exception) {
            // Any exception, such as a network error or a bad URL, becomes false, which the
            // callers report as -2.
            return false
        }
    }

    companion object {
        val EQ_ENABLED = booleanPreferencesKey("eq_enabled")
        val EQ_PRESET = intPreferencesKey("eq_preset")
        val BASS_BOOST_ENABLED = booleanPreferencesKey("bass_boost_enabled")
        val BASS_BOOST_STRENGTH = intPreferencesKey("bass_boost_strength")
        val VIRTUALIZER_ENABLED = booleanPreferencesKey("virtualizer_enabled")
        val VIRTUALIZER_STRENGTH = intPreferencesKey("virtualizer_strength")
        val EQ_BANDS = stringPreferencesKey("eq_bands")

        // Rate limit keys
        val FEEDBACK_COUNT = intPreferencesKey("feedback_count_today")
        val FEEDBACK_DATE = stringPreferencesKey("feedback_date")
        val REPORT_COUNT = intPreferencesKey("report_count_today")
        val REPORT_DATE = stringPreferencesKey("report_date")

        /**
         * Applies separately to feedback and to reports.
         */
        const val MAX_SUBMISSIONS_PER_DAY = 5
    }
}
