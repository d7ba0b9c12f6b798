package com.pritelor.ui.theming.data.local

import com.pritelor.ui.theming.data.model.ThemeKey

/**
 * Keys are grouped by ThemeKey.feature, which getAll filters on.
 */
interface ThemeCache {

    /**
     * Adds a [values] to the local cache
     */
    fun addAll(values: Map<ThemeKey, String>)

    /**
     * Gets all the items associated with the given feature [feature].
     */
    fun getAll(feature: String): Map<ThemeKey, String>
}
