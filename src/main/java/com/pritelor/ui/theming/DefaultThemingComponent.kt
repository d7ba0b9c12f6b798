/*
 * The pipeline is built lazily on first use: the config gives the service's base URL, the repo
 * joins the network service with a preferences cache and a stored version hash, and the use case
 * reads from the repo. viewThemeComponent hands out this same instance, so every caller shares one
 * repo and one cache.
 */
package com.pritelor.ui.theming

import android.content.Context
import app.info.AppInfoProvider
import app.info.PreferenceHelper
import app.info.ProductBase
import app.network.auth.OkHttpFactory
import com.pritelor.ui.theme.DelegatingThemeResolver
import com.pritelor.ui.theme.ThemeResolver
import com.pritelor.ui.theming.config.ThemingConfig
import com.pritelor.ui.theming.data.ThemeRepo
import com.pritelor.ui.theming.data.local.PrefVersionHashPersistence
import com.pritelor.ui.theming.data.local.PrefsThemeCache
import com.pritelor.ui.theming.data.remote.EBThemeService
import com.pritelor.ui.theming.domain.ThemeForFeatureUseCase
import io.reactivex.Maybe

/**
 * Themes from the theming service, kept in the event's preferences: a feature's theme is read
 * through [ThemeForFeatureUseCase] and handed out as a [DelegatingThemeResolver].
 */
open class DefaultThemingComponent(
    private val context: Context,
    private val product: ProductBase
) : ThemingComponent, ViewThemeComponent {

    private val config: ThemingConfig by lazy { ThemingConfig(context) }

    /**
     * Built once per component; the HTTP client carries the app-info interceptor from the
     * product's AppInfoProvider and pinned certificates, and the cache and the version store share
     * one PreferenceHelper.
     */
    private val themeRepo: ThemeRepo by lazy {
        val appInfoProvider = product.getModule(AppInfoProvider::class.java)
        val preferenceHelper = PreferenceHelper()
        ThemeRepo(
            EBThemeService(
                OkHttpFactory.ClientBuilder()
                    .withAppInfoInterceptor(appInfoProvider)
                    .pinCertificates()
                    .build(),
                config.themingServiceBaseUrl,
                appInfoProvider
            ),
            PrefsThemeCache(preferenceHelper),
            PrefVersionHashPersistence(preferenceHelper)
        )
    }

    private val themeForFeature: ThemeForFeatureUseCase by lazy { ThemeForFeatureUseCase(themeRepo) }

    override fun viewThemeComponent(): ViewThemeComponent = this

    /**
     * An empty Maybe from the use case passes through map untouched, so a feature without a theme
     * completes empty; the type argument widens each result to the interface.
     */
    override fun viewTheme(feature: String): Maybe<ThemeResolver> =
        themeForFeature.getTheme(feature)
            .map<ThemeResolver> { theme -> DelegatingThemeResolver(theme) }
}
