/*
 * getTheme runs refresh to completion, swallowing any error, and only then reads the cache, so its
 * answer holds a successful update or else whatever was cached before.
 */
package com.pritelor.ui.theming.data

import com.pritelor.ui.theming.data.local.ThemeCache
import com.pritelor.ui.theming.data.local.VersionHashPersistence
import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.data.remote.ThemeService
import com.pritelor.ui.theming.data.remote.ThemeServiceResult
import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * The theme values of a feature: asks the service for values newer than the stored version hash,
 * keeps what it sends in the cache with its new hash, and answers from the cache.
 */
class ThemeRepo internal constructor(
    private val service: ThemeService,
    private val cache: ThemeCache,
    private val versionHashPersistence: VersionHashPersistence
) {

    /**
     * The feature's cached values after a refresh; empty when none are cached. When the service
     * fails or has nothing newer, the values cached before are given.
     */
    fun getTheme(feature: String): Maybe<Map<ThemeKey, String>> =
        refresh(feature)
            .onErrorComplete()
            .andThen(Maybe.fromCallable<Map<ThemeKey, String>> {
                // Maybe.fromCallable treats a null result as empty, so an empty map turns into an
                // empty Maybe rather than an empty value.
                cache.getAll(feature).takeIf { it.isNotEmpty() }
            })

    /**
     * An empty reply from the service (nothing newer) completes without touching the cache; on
     * success the values are written before the new hash, so if the write throws, the old hash
     * stays and the next call asks again.
     */
    private fun refresh(feature: String): Completable =
        versionHashPersistence.getVersion()
            .flatMapMaybe { version -> service.getTheme(feature, version.getOrNull()) }
            .flatMapCompletable { result ->
                when (result) {
                    is ThemeServiceResult.Success ->
                        Completable.fromAction { cache.addAll(result.themeValues) }
                            .andThen(versionHashPersistence.saveVersion(result.versionHash))
                }
            }
}
