/*
 * Keeps theme colors as preference strings keyed by the prefix plus ThemeKey.toString(), and
 * rebuilds ThemeKeys from those keys on read, so the two key formats must stay in step.
 */
package com.pritelor.ui.theming.data.local

import app.info.PreferenceHelper
import com.pritelor.ui.theming.data.model.ThemeKey

/**
 * As the name suggests it stores theme into the preferences as key value pairs
 *
 */
class PrefsThemeCache(
    private val preferenceHelper: PreferenceHelper
) : ThemeCache {

    companion object {
        private const val PREFERENCE_PREFIX = "com.pritelor.ui.theming."
    }

    override fun addAll(values: Map<ThemeKey, String>) {
        val prefs = preferenceHelper.getSyncPrefs()
        values.forEach { (themeKey, color) ->
            prefs.putString(themeKey.composePrefKey(), color)
        }
    }

    override fun getAll(feature: String): Map<ThemeKey, String> {
        val map = preferenceHelper.getSyncPrefs().getAll()
        // Any key containing the prefix followed by the feature matches, and entries with null
        // values are dropped.
        val items = map.filter { it.key.contains("$PREFERENCE_PREFIX$feature") }
            .filterValues { it != null }
            .mapKeys { entry ->
                entry.key.removePrefix(PREFERENCE_PREFIX)
                    .split(".")
                    .let {
                        // Example: "com.pritelor.ui.theming.home.title.text.color" loses the
                        // prefix, splits into home, title, text and color, and becomes that
                        // ThemeKey, so each key needs at least four dot-separated parts.
                        ThemeKey(
                            it[0],
                            it[1],
                            it[2],
                            it[3]
                        )
                    }
            }

        return items.mapValues { it.value.toString() }
    }

    private fun ThemeKey.composePrefKey() = "$PREFERENCE_PREFIX$this"
}
