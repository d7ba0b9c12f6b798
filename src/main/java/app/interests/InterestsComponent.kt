/*
 * Builds the interests feature's objects on demand, with no caching: each create method returns a
 * fresh instance. createInterestUseCase chains through createInterestsConfig and
 * createInterestsRepository, and the repository in turn calls createInterestsApi and
 * createInterestsSource. All of these except createInterestStrings are open, and because the chain
 * calls the overridable methods, a subclass that replaces one piece has that piece used by every
 * caller. Two calls to createInterestsRepository give two repositories, each with its own
 * coroutine scope.
 */
package app.interests

import analytics.AnalyticsComponent
import android.content.Context
import app.core.AppComponent
import app.core.ext.get
import app.core.state.AppState
import app.info.AppInfoProvider
import app.info.ProductBase
import app.interests.action.InterestActionProvider
import app.interests.action.domain.InterestActionConfig
import app.interests.domain.InterestUseCase
import com.selbero.azimov.content.json.FavConfig
import interests.config.InterestConfig
import interests.data.InterestsApi
import interests.data.InterestsRepository
import interests.data.InterestsSource
import interests.data.LegacyInterestsApi
import interests.data.LegacyInterestsSource
import interests.data.ScheduleDatabaseSource
import interests.data.UserDatabaseSource
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Component that helps to initialise the interests feature in memory.
 *
 */
open class InterestsComponent(
    private val context: Context,
    private val product: ProductBase,
) : AppComponent {
    /**
     * The interests API
     */
    open fun createInterestsApi(): InterestsApi = LegacyInterestsApi()

    /**
     * The interest config
     */
    open fun createInterestsConfig(): InterestConfig {
        return InterestConfig()
    }

    /**
     * @return Returns the interest action config.
     */
    fun createInterestStrings(): InterestActionConfig = object : InterestActionConfig {}

    /**
     * The interests repository
     */
    open fun createInterestsRepository(): InterestsRepository =
        InterestsRepository(
            createInterestsApi(),
            createInterestsSource(),
            CoroutineScope(Dispatchers.Default + SupervisorJob()),
        )

    /**
     * The interests source
     */
    open fun createInterestsSource(): InterestsSource {
        // Runs on the IO scheduler and maps each emission to getDatabase(); replay(1).refCount()
        // shares one upstream subscription among subscribers, gives late subscribers the last
        // value, and disposes the upstream when the last subscriber leaves.
        val userDatabaseSource =
            UserDatabaseSource()
                .subscribeOn(
                    Schedulers.io(),
                )
                .map { it.getDatabase() }
                .replay(1)
                .refCount()
        // Shared the same way as the user database stream but without a map, so subscribers get
        // what ScheduleDatabaseSource emits.
        val scheduleDatabaseSource =
            ScheduleDatabaseSource()
                .subscribeOn(
                    Schedulers.io(),
                )
                .replay(1)
                .refCount()
        // FavConfig::getInstance and the AppState lambda are passed as functions, so they run when
        // the source calls them, and each call of the lambda builds a new AppState; the
        // AppInfoProvider is looked up now.
        return LegacyInterestsSource(
            context,
            FavConfig::getInstance,
            { AppState() },
            product[AppInfoProvider::class],
            userDatabaseSource,
            scheduleDatabaseSource,
        )
    }

    /**
     * The interest use case
     */
    open fun createInterestUseCase(): InterestUseCase {
        // Each call builds a new config and repository, and the analytics track use case is read
        // from product at this point.
        val interestConfig = createInterestsConfig()
        val repo = createInterestsRepository()
        val analytics = product[AnalyticsComponent::class]
        val track = analytics.analyticsTrackUseCase
        return InterestUseCase(interestConfig, repo, track)
    }

    /**
     * The interest action
     */
    open fun createInterestActionProvider(): InterestActionProvider {
        // The provider receives this component instance, including any subclass overrides.
        return InterestActionProvider(context, this)
    }

    /**
     * No setup work; objects exist only once a create method is called.
     */
    override fun init() = Unit
}
