/*
 * Checks DelegatingThemeResolver over a map-backed Theme. A themed string replaces the string
 * resource whose entry name builds the key, and a zero id is rejected. An image key falls back to
 * the raster entry beside it, or else to null.
 */
package com.pritelor.ui.theme

import android.net.Uri
import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.domain.Theme
import com.selbero.azimov.StringResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DelegatingThemeResolverTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each test builds its own theme from pairs, so entries never carry between tests.
     */
    private fun resolver(vararg values: Pair<ThemeKey, String>) = DelegatingThemeResolver(object : Theme {
        private val map = mapOf(*values)
        // The cast is unchecked, so a caller asking for the wrong type fails only where it uses
        // the value.
        @Suppress("UNCHECKED_CAST")
        override fun <T> get(themeKey: ThemeKey): T? = map[themeKey] as T?
        override fun contains(themeKey: ThemeKey) = map.containsKey(themeKey)
    })

    @Test
    fun aThemedStringWinsOverTheResourceOfTheSameName() {
        val id = StringResourceIds.SEMANTICS_multi_event_list_all_title
        // The entry name's first four parts make the key.
        val key = ThemeKey("SEMANTICS", "multi", "event", "list")
        assertEquals("All events", resolver(key to "All events").getString(context, id))
        // With no themed value, the resolver returns the app's own string for the id.
        assertEquals(context.getString(id), resolver().getString(context, id))
    }

    @Test(expected = IllegalArgumentException::class)
    fun resourceIdZeroIsRejected() {
        // Id 0 throws IllegalArgumentException.
        resolver().getString(context, 0)
    }

    @Test
    fun imageFallsBackToTheRasterEntryAndElseToNothing() {
        val logo = ThemeKey("agenda", "header", "image", "logo")
        val raster = ThemeKey("agenda", "header", "image", "xxhdpi")
        val alt = ThemeKey("agenda", "header", "image", "alt_text")

        val exact = resolver(logo to "https://img.example/logo.png", alt to "Logo").getImageTheme(context, logo, false)
        assertEquals(ImageTheme(Uri.parse("https://img.example/logo.png"), "Logo"), exact)
        // With no logo entry, the xxhdpi entry that shares the first three parts is used, and no
        // alt text is set.
        val fallback = resolver(raster to "https://img.example/logo@3x.png").getImageTheme(context, logo, false)
        assertEquals(ImageTheme(Uri.parse("https://img.example/logo@3x.png")), fallback)
        // No themed entry and no drawable of that name.
        assertNull(resolver().getImageTheme(context, logo, true))
    }
}
