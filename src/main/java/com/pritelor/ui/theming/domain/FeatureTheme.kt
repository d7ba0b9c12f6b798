package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.ThemeRepo
import com.pritelor.ui.theming.data.model.ThemeKey
import io.reactivex.Completable

/**
 * Represents a collection of values for a given feature.
 *
 * Values should be retrieved based on their respective [ThemeKey].
 */
class FeatureTheme(
    val feature: String
) : Theme {

  /**
   * Values are merged, never cleared, so repeated resolves keep keys absent from later results.
   */
  private val themeMap = mutableMapOf<ThemeKey, Any>()

  override fun contains(themeKey: ThemeKey): Boolean {
    return themeMap.containsKey(themeKey)
  }

  fun isEmpty(): Boolean {
    return themeMap.isEmpty()
  }

  @Suppress("unchecked_cast")
  override fun <T> get(themeKey: ThemeKey): T? {
    return themeMap[themeKey] as T?
  }

  fun resolve(repo: ThemeRepo): Completable {
    // If the repo emits nothing, the map is left unchanged and the Completable still completes.
    return repo.getTheme(feature).flatMapCompletable { theme ->
      themeMap.putAll(theme)
      Completable.complete()
    }
  }
}
