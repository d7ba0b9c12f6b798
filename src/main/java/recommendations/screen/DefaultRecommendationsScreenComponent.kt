/*
 * Wires the default recommendations screen: it hands out the list fragment, its presenter, the
 * semantics, cell and header configs, and a header factory built from that header config. The app
 * component is taken from the product or, if that fails, created and set up once on first access.
 * init must run before the /matches alias resolves to this screen's path.
 */
package recommendations.screen

import androidx.fragment.app.Fragment
import app.core.model.Product
import app.core.navigation.view.viewholder.MenuItemInflater
import app.drawer.menu.holder.StandardMenuItemVH
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.callbacks.FragmentHost
import com.selbero.azimov.services.ThreadManager
import app.recommendations.app.RecommendationsAppComponent
import recommendations.app.RecommendationsAppComponentImpl
import app.recommendations.app.RecommendationsAppLazyInitializer
import app.match.view.SuggestPresenter
import app.match.view.SuggestView
import app.match.view.MatchesHeaderFactory
import app.match.view.SuggestListFragment

open class DefaultRecommendationsScreenComponent(
    private val product: Product
) : RecommendationsScreenComponent {
    companion object {}

    override fun getFragment(): Fragment = SuggestListFragment()
    /**
     * This getter, like the other config getters, builds a new instance on every access.
     */
    override val semantics: RecommendationsSemantics
        get() = DefaultMatchesSemantics()
    override fun getDetails(): MenuItemInflater = StandardMenuItemVH
    override val recommendationCellViewConfig: RecommendationCellViewConfig
        get() = DefaultMatchesCellConfig()
    /**
     * Resolved once per screen component; an IllegalArgumentException from getModule is treated as
     * the component not being registered.
     */
    override val appComponent by lazy {
        try {
            product.getModule(RecommendationsAppComponent::class.java)
        } catch (exception: IllegalArgumentException) {
            // Not registered on the product yet: create it here and finish its setup in the background
            val appComponent = RecommendationsAppComponentImpl(product)
            appComponent.init()
            RecommendationsAppLazyInitializer().also {
                it.setComponent(appComponent)
                it.initialize(appComponent)
                // init runs on the calling thread before the initializer is queued, so only the
                // initializer's own work runs on the default ThreadManager.
                ThreadManager.getDefault().execute(it)
            }
            appComponent
        }
    }

    /** The match screen is also the route of the attendee tabs' matches tab ("/matches"). */
    override fun init() {
        Nav.registerAlias("/matches", getPath())
    }

    override fun getPath(): String = "/recommendations"

    /**
     * This reads the open recommendationsHeaderConfig, so a subclass that overrides that property
     * changes the headers this factory produces.
     */
    override val matchesHeaderFactory: MatchesHeaderFactory
        get() = MatchesHeaderFactory(recommendationsHeaderConfig)

    override fun getMatchesFragmentController(fragment: FragmentHost): SuggestView = SuggestPresenter(this, fragment)

    open val recommendationsHeaderConfig: RecommendationsHeaderConfig
        get() = DefaultMatchesHeaderConfig()
}
