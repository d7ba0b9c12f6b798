/*
 * Checks that PrefsThemeCache and PrefVersionHashPersistence keep their data in the shared
 * preferences behind PreferenceHelper. New instances over the same helper therefore read what
 * earlier ones wrote.
 */
package com.pritelor.ui.theming.data.local

import app.info.PreferenceHelper
import com.pritelor.ui.theming.data.model.ThemeKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsThemeCacheTest {

    @Test
    fun colorsComeBackByFeatureFromTheEventsSyncPrefs() {
        val helper = PreferenceHelper()
        val button = ThemeKey("login", "button", "color", "background")
        PrefsThemeCache(helper).addAll(mapOf(
            button to "#FF0000",
            ThemeKey("schedule", "row", "color", "text") to "#00FF00"))

        // getAll filters by feature, so the schedule key is left out.
        assertEquals(mapOf(button to "#FF0000"), PrefsThemeCache(helper).getAll("login"))

        val versions = PrefVersionHashPersistence(helper)
        versions.saveVersion("v7").blockingAwait()
        // The version comes back wrapped in a Result.
        assertEquals("v7", versions.getVersion().blockingGet().getOrNull())
    }
}
