package com.calnonex.music

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.calnonex.music.data.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Context.dataStore is one DataStore for the whole test JVM, so a value written in one test is
 * still there in the next: clear it before the activity starts (order this rule before the
 * compose rule).
 */
class ResetDataStoreRule : ExternalResource() {
    override fun before() {
        runBlocking {
            ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() }
        }
    }
}
