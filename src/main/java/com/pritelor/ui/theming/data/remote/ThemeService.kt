/*
 * Fetches one feature's theme, optionally against a known version hash.
 */
package com.pritelor.ui.theming.data.remote

import io.reactivex.Maybe

interface ThemeService {
  fun getTheme(feature: String, versionHash: String?): Maybe<ThemeServiceResult>
}
