/*
 * Plain holder of the theme service's answer; the themes map itself is nullable, so readers handle
 * null.
 */
package com.pritelor.api.model

/**
 * The theme service's answer for one feature: per theme name, the screen it applies to and its
 * property values.
 */
class ThemeServiceResponse(
    val themes: Map<String, ThemeValues>?
) {
    class ThemeValues(
        val screen: String,
        val properties: Map<String, String>
    )
}
