/*
 * Supplies the schedule library with the sessions screen's pieces: route path, nav parser,
 * fragment, menu holder, theme, view model factory and view holder registry. Modules are fetched
 * from the Product lazily. The theme, transformer and registry are read from the
 * ScheduleViewsProvider component on every access. The factory combines the action module, the
 * schedule app module and an overridable transformer.
 */
package app.resources2

import app.actions.ActionComponent
import app.core.model.Product
import app.drawer.menu.holder.StandardMenuItemVH
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.SessionsFragment
import com.pritelor.library.feature.schedule.view.SessionsViewModelFactory
import com.pritelor.library.feature.schedule.view.nav.DefaultSessionsNavParser
import com.pritelor.library.feature.schedule.view.nav.SessionsNavParser
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactoryRegistry
import app.mvi.viewmodel.MviViewModelFactory
import com.pritelor.library.feature.schedule.SessionsScreenComponent

open class DefaultSessionsScreenComponent(protected open val product: Product) : SessionsScreenComponent {

    // State
    protected open val appComponent by lazy { product.getModule(ScheduleAppComponent::class.java) }
    /**
     * Lazy delegates defer product lookups until first access, so building this object triggers no
     * module or component resolution.
     */
    protected open val actionComponent by lazy { product.getModule(ActionComponent::class.java) }
    private val scheduleScreenComponent by lazy { product.getComponent(ScheduleViewsProvider::class.java) }
    /**
     * Created once per instance, unlike the getter-backed properties below, which are computed on
     * each read.
     */
    override val navParser: SessionsNavParser = DefaultSessionsNavParser()

    override fun getPath(): String = "/sessions"

    // Customisable view model factory
    override val viewModelFactory: MviViewModelFactory
        get() = SessionsViewModelFactory(actionComponent, appComponent, viewModelTransformer)

    /**
     * Has no backing field, so each read returns whatever filterState the views provider holds at
     * that moment.
     */
    override val theme: ScheduleTheme
        get() = scheduleScreenComponent.filterState

    /**
     * Open, so subclasses can swap the transformer that viewModelFactory passes to
     * SessionsViewModelFactory.
     */
    open val viewModelTransformer: ScheduleViewModelTransformer
        get() = scheduleScreenComponent.scheduleView

    /**
     * Left empty here; because override members stay open in an open class, subclasses can supply
     * setup.
     */
    override fun init() {
    }

    override val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry
        get() = scheduleScreenComponent.sessionItemView

    override fun getFragment(): SessionsFragment = SessionsFragment()

    /**
     * Returns the StandardMenuItemVH companion object itself, not a view holder instance.
     */
    override fun getMenuItem(): StandardMenuItemVH.Companion = StandardMenuItemVH

    companion object
}
