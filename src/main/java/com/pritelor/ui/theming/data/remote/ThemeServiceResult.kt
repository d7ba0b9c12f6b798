/*
 * Success holds a feature's theme values keyed by ThemeKey, plus a version hash.
 */
package com.pritelor.ui.theming.data.remote

import com.pritelor.ui.theming.data.model.ThemeKey

sealed class ThemeServiceResult {

  data class Success(
      val themeValues: Map<ThemeKey, String>,
      val versionHash: String
  ) : ThemeServiceResult()
}
