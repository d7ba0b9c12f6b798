/*
 * Builds the analytics objects for one product. At construction, it creates a single
 * ActivityMetrics from the Controller instance. The manager and the lifecycle use case are created
 * lazily once and then reused. The alias, identify, screen, detail screen, traits, group and track
 * getters create a new use case on every call, and each one receives this component.
 */
package analytics

import android.content.Context
import analytics2.AnalyticsConfig
import app.analytics2.data.AnalyticsManager
import app.analytics.usecase.AnalyticsLifecycleUseCase
import app.analytics2.domain.DefaultAnalyticsAliasUseCase
import app.analytics.usecase.DetailsScreenTrackUseCase as DefaultAnalyticsDetailScreenUseCase
import app.analytics.usecase.DefaultGroupUseCase as DefaultAnalyticsGroupUseCase
import app.analytics.usecase.DefaultUserIdentityUseCase as DefaultAnalyticsIdentifyUseCase
import app.analytics.usecase.DefaultScreenTrackUseCase as DefaultAnalyticsScreenUseCase
import app.analytics2.domain.DefaultAnalyticsTrackUseCase
import app.analytics.usecase.DefaultUserTraitsUseCase as DefaultAnalyticsUseCase
import app.info.AppInfoProvider
import app.core.ext.getAppComponent
import app.info.PrefsProvider as PreferenceHelper
import app.core.model.Product
import com.selbero.azimov.Controller

/**
 * Default implementation for [AnalyticsComponent]
 *
 * [context] The Android app context
 * [product] The specified product [Product] that this component is for
 */
class DefaultAnalyticsComponent
constructor(
        private val context: Context,
        private val product: Product,
        private val preferenceHelper: PreferenceHelper = PreferenceHelper()
) :
        AnalyticsComponent {

    // Assigned once in init and handed to the lifecycle use case, so both share one
    // ActivityMetrics instance.
    private val analyticsActivityMetrics: ActivityMetrics

    init {
        val application = Controller.getInstance()
        analyticsActivityMetrics = ActivityMetrics(application)
    }

    // Built on the first getAnalyticsManager call and reused afterwards. Kotlin's default lazy
    // mode is synchronized, so concurrent first calls get the same instance.
    private val mAnalyticsManager: AnalyticsManager by lazy {
        AnalyticsManager(this)
    }

    // Built lazily, after init has already set analyticsActivityMetrics, so it never receives an
    // uninitialized value.
    private val mAnalyticsLifecycleUseCase: AnalyticsLifecycleUseCase by lazy {
        AnalyticsLifecycleUseCase(
                this,
                analyticsActivityMetrics
        )
    }

    // Left empty because the setup already happens in the init block and the lazy properties.
    override fun init() {
    }

    override fun getConfig(): AnalyticsConfig {
        // Creates a new AnalyticsConfig on each call, reading both the global and sync prefs at
        // that moment.
        return AnalyticsConfig(context, preferenceHelper.getGlobalPrefs(), preferenceHelper.getSyncPrefs())
    }

    override fun getAnalyticsManager(): AnalyticsManager {
        return mAnalyticsManager
    }

    override fun getAnalyticsLifecycleUseCase(): AnalyticsLifecycleUseCase {
        return mAnalyticsLifecycleUseCase
    }

    // Unlike the manager, this returns a fresh instance on each call, so a caller that needs one
    // object must keep the reference.
    override fun getAnalyticsAliasUseCase(): DefaultAnalyticsAliasUseCase {
        return DefaultAnalyticsAliasUseCase(this)
    }

    override fun getAnalyticsIdentifyUseCase(): DefaultAnalyticsIdentifyUseCase {
        return DefaultAnalyticsIdentifyUseCase(this)
    }

    override fun getAnalyticsScreenUseCase(): DefaultAnalyticsScreenUseCase {
        return DefaultAnalyticsScreenUseCase(this)
    }

    override fun getAnalyticsDetailScreenUseCase(): DefaultAnalyticsDetailScreenUseCase {
        return DefaultAnalyticsDetailScreenUseCase(this)
    }

    override fun getAnalyticsUseCase(): DefaultAnalyticsUseCase {
        return DefaultAnalyticsUseCase(this)
    }

    override fun getAnalyticsGroupUseCase(): DefaultAnalyticsGroupUseCase {
        // This is the only use case that also receives the AppInfoProvider, resolved from product
        // on each call.
        return DefaultAnalyticsGroupUseCase(
                this,
                product.getAppComponent(AppInfoProvider::class.java)
        )
    }

    override fun getAnalyticsTrackUseCase(): DefaultAnalyticsTrackUseCase {
        // Returns a new instance on each call, like the other use case getters.
        return DefaultAnalyticsTrackUseCase(this)
    }
}
