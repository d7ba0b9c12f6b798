package com.pritelor.ui.theming

import com.pritelor.ui.theme.ThemeResolver
import io.reactivex.Maybe

/**
 * Gives the views of a feature their theme.
 */
interface ViewThemeComponent {

    /**
     * The theme of [feature] as a resolver that falls back to the app's resources for the keys
     * the theme lacks; completes empty when the feature has no theme.
     */
    fun viewTheme(feature: String): Maybe<ThemeResolver>
}
