package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.model.ThemeKey

/**
 * Represents a collection of values associated with theme keys.
 * This interface provides operations, which allow interactions with these values.
 */
interface Theme {

  /**
   * The cast is unchecked, so asking for the wrong T fails only where the value is used.
   */
  fun <T> get(themeKey: ThemeKey): T?

  fun contains(themeKey: ThemeKey): Boolean
}
