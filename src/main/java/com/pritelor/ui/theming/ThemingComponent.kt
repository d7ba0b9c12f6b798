/*
 * Exposes one ViewThemeComponent; an implementation may return itself, as DefaultThemingComponent
 * does.
 */
package com.pritelor.ui.theming

import app.core.AppComponent

/**
 * The app component of server-side theming: screens look it up on the product and ask its view
 * theme component for the theme of their feature.
 */
interface ThemingComponent : AppComponent {

    fun viewThemeComponent(): ViewThemeComponent
}
