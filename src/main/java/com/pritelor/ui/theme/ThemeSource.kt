package com.pritelor.ui.theme

import io.reactivex.Observable

/**
 * A theme source provides the ability to resolve a theme by name to an equivalent resolver
 */
interface ThemeSource {
    /**
     * Resolve and retrieve the theme for a given id
     * @param id the id of the theme to resolve
     */
    fun resolveTheme(id: String) : Observable<ThemeResolver>?
}
