/*
 * Builds the recommendation objects and shares them. The settings, registry, local store and the
 * repository over them are each created once, lazily. The getters return new use cases on every
 * call, all sharing those instances. The sync preferences are an Observable that reads them afresh
 * on each subscription. The access validator is resolved only when getRecommendationsUseCase is
 * called.
 */
package recommendations.app

import app.core.ext.getAppComponent
import app.info.PrefsProvider
import app.info.ProductBase
import app.recommendations.DefaultRecommendationsRepository
import app.recommendations.RecommendationsRepository
import app.recommendations.api.ApiRegistry
import app.recommendations.api.MapApiRegistry
import app.recommendations.app.DefaultRecommendationsSettings
import app.recommendations.app.RecommendationsAppComponent
import app.recommendations.app.RecommendationsAppLazyInitializer
import app.recommendations.app.RecommendationsSettings
import app.recommendations.domain.DefaultFilteredRecommendationsUseCase
import app.recommendations.domain.DefaultHideRecommendationsUseCase
import app.recommendations.domain.DefaultRecommendationsUseCase
import app.recommendations.domain.DefaultSyncRecommendationsUseCase
import app.recommendations.domain.FilteredRecommendationsApi
import app.recommendations.domain.RecommendationEventSender
import app.recommendations.domain.RecommendationMapper
import app.recommendations.domain.RecommendationRatingSubmitter
import app.recommendations.domain.RecommendationsSaver
import app.recommendations.domain.SyncRecommendationsUseCase
import app.recommendations.local.MemoryRecommendationsLocalStore
import app.recommendations.local.RecommendationsLocalStore
import com.selbero.azimov.callbacks.KeyValueStore
import com.selbero.azimov.interfaces.AccessRestrictionValidator
import com.selbero.azimov.interfaces.Preference
import io.reactivex.Observable
import java.util.Calendar

/**
 * The recommendations (matches) of the app: the sources they come from (the matches API
 * registers itself as "eventbase", see RecommendationsAppLazyInitializer), the recommendations
 * kept from the last fetch, the hidden ones in the sync preferences, and the use cases built on
 * them. The access check of the filtered recommendations is the product's
 * [AccessRestrictionValidator] unless another is given.
 */
open class RecommendationsAppComponentImpl(
    private val product: ProductBase,
    private val accessRestrictionValidator: () -> AccessRestrictionValidator = {
        product.getAppComponent(AccessRestrictionValidator::class)
    }
) : RecommendationsAppComponent {

    // Created on first use through createSettings, so a subclass override takes effect. The same
    // instance backs the sync scheduler and the filtered use case.
    private val settingsInstance: RecommendationsSettings by lazy { createSettings() }

    // The registry returned by getDataStore is the same one the repository and the rating
    // submitter use.
    private val registry: ApiRegistry by lazy { MapApiRegistry() }

    private val localStore: RecommendationsLocalStore by lazy { MemoryRecommendationsLocalStore() }

    /** The sync preferences, read when a request needs them. */
    private val preference: Observable<KeyValueStore> =
        Observable.fromCallable { PrefsProvider().getSyncPrefs() }

    // Built on first use over the shared registry, store and preferences.
    private val repository: RecommendationsRepository by lazy {
        DefaultRecommendationsRepository(registry, localStore, preference)
    }

    // A single mapper is shared by the hide use case and the recommendations use case.
    private val mapper = RecommendationMapper()

    /** Started by the product: the lazy initializer joins the matches API ("eventbase") and the schedule's recommendations. */
    override fun init() = RecommendationsAppLazyInitializer().initialize(this)

    // Open so that a product can supply its own settings; it is called once, from the lazy
    // settingsInstance.
    protected open fun createSettings(): RecommendationsSettings = DefaultRecommendationsSettings()

    override fun getSettings(): RecommendationsSettings = settingsInstance

    override fun getDataStore(): ApiRegistry = registry

    override fun getSyncScheduler(): SyncRecommendationsUseCase = DefaultSyncRecommendationsUseCase(settingsInstance, repository)

    override fun getRecommendationsApi(): RecommendationEventSender = RecommendationRatingSubmitter(registry)

    // Returns a new hide use case over the shared repository and mapper.
    override fun getRecommendationsRepository(): RecommendationsSaver = DefaultHideRecommendationsUseCase(repository, mapper)

    // Wraps a new plain use case with the filters. The preference stream is widened to Preference
    // by an identity map, the Calendar is taken at call time, and the validator lambda is invoked
    // here.
    override fun getRecommendationsUseCase(): FilteredRecommendationsApi = DefaultFilteredRecommendationsUseCase(
        DefaultRecommendationsUseCase(settingsInstance, repository, mapper),
        settingsInstance,
        preference.map<Preference> { it },
        Calendar.getInstance(),
        accessRestrictionValidator()
    )
}
