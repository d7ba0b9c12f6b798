/*
 * Runs ThemeForFeatureUseCase over a ThemeRepo with in-memory fakes for the cache, the version
 * store and the service. The service records each version hash it is sent and replies with
 * whatever answer holds. A test therefore sets the reply before calling getTheme.
 */
package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.ThemeRepo
import com.pritelor.ui.theming.data.local.ThemeCache
import com.pritelor.ui.theming.data.local.VersionHashPersistence
import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.data.remote.ThemeService
import com.pritelor.ui.theming.data.remote.ThemeServiceResult
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeForFeatureUseCaseTest {
    private val color = ThemeKey("agenda", "header", "color", "bg")

    /**
     * Returns only the keys whose feature matches the requested one.
     */
    private val cache = object : ThemeCache {
        val values = mutableMapOf<ThemeKey, String>()
        override fun addAll(values: Map<ThemeKey, String>) { this.values.putAll(values) }
        override fun getAll(feature: String) = values.filterKeys { it.feature == feature }
    }

    private val versions = object : VersionHashPersistence {
        var version: String? = null
        override fun saveVersion(version: String) = Completable.fromAction { this.version = version }
        override fun getVersion(): Single<Result<String?>> = Single.fromCallable { Result.success(version) }
    }

    /**
     * Version hashes sent to the service, in call order.
     */
    private val asked = mutableListOf<String?>()
    private var answer: Maybe<ThemeServiceResult> = Maybe.empty()
    private val service = object : ThemeService {
        override fun getTheme(feature: String, versionHash: String?): Maybe<ThemeServiceResult> {
            asked.add(versionHash)
            return answer
        }
    }

    private val useCase = ThemeForFeatureUseCase(ThemeRepo(service, cache, versions))

    @Test
    fun newValuesAreCachedWithTheirVersionAndServedWhenNothingChanged() {
        // A success carries the values and their version, and the repository stores both.
        answer = Maybe.just(ThemeServiceResult.Success(mapOf(color to "#ff0000"), "v1"))
        assertEquals("#ff0000", useCase.getTheme("agenda").blockingGet()!!.get<String>(color))
        assertEquals("v1", versions.version)

        // Not modified: the cached values stand.
        answer = Maybe.empty()
        assertEquals("#ff0000", useCase.getTheme("agenda").blockingGet()!!.get<String>(color))
        // The first request sends null because no version was saved yet, and the second sends the
        // saved v1.
        assertEquals(listOf(null, "v1"), asked)
    }

    @Test
    fun aFailingServiceGivesTheCachedThemeOrNone() {
        answer = Maybe.error(IllegalStateException("Missing cluster or event code."))
        // A failure with an empty cache gives an empty Maybe, which blockingGet returns as null.
        assertNull(useCase.getTheme("agenda").blockingGet())

        cache.addAll(mapOf(color to "#00ff00"))
        // With a cached value, the same failure falls back to it.
        assertEquals("#00ff00", useCase.getTheme("agenda").blockingGet()!!.get<String>(color))
        // No success ever arrived, so no version was saved.
        assertNull(versions.version)
    }
}
