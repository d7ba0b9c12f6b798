/*
 * Registers the schedule feature with the host as a Module, giving its identifier, a version
 * string read from resources, app-level and screen-level component bundles, and a detail-section
 * factory keyed "session_info". The app components choose between two DefaultScheduleAppComponent
 * constructions, depending on whether the predicate supplier currently returns anything. The
 * detail-section lambda looks up the action and schedule app components and the
 * ScheduleViewsProvider screen component through ProductComponents for the same product, so it
 * depends on those bundles being resolvable when a section is built.
 */
package app.resources2

import android.content.Context
import android.database.Cursor
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.core.ext.ProductComponents
import app.filters.mvi.FilterMviComponent
import app.filters.registry.FilterRegistryModule
import app.info.ProductBase
import actions.api.ActionFilter
import com.pritelor.library.feature.schedule.view.details.ScheduleDetailSection
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject
import app.actions.ActionComponent
import com.pritelor.library.feature.schedule.DefaultScheduleAppComponent
import com.pritelor.library.feature.schedule.SessionsScreenComponent
import app.ticket.BarcodeContract
import sponsorship.DefaultSponsorshipAppComponent
import sponsorship.SponsorshipAppComponent
import sponsorship.SponsorshipInitializer
import today.TodayAppComponent
import today.TodayCarouselPresenter

open class ScheduleModule @JvmOverloads constructor(protected val context: Context,
                          protected val product: ProductBase,
                          protected var actionActivePredicates: () -> Set<ActionFilter> = { emptySet() }) : Module {

    override val identifier: String = "schedule"

    // Resolved once, when the module is constructed, from the string resource behind this id.
    override val version: String = context.getString(app.resources2.StringIds.schedule_version)

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
        // An empty predicate set means the filters are built without predicates
        val filterPredicates: (() -> Set<ActionFilter>)? = if (actionActivePredicates().isEmpty()) {
            null
        } else {
            actionActivePredicates
        }

        // DefaultScheduleAppComponent is built without the actionActivePredicates argument on the empty path,
        // so its own default applies instead of a supplier that returned nothing.
        val sessionFilters = if (null != filterPredicates) {
            DefaultScheduleAppComponent(product = product, actionActivePredicates = filterPredicates)
        } else {
            DefaultScheduleAppComponent(product = product)
        }

        // The schedule and sponsorship bundles each carry a third initializer argument, while the
        // filter registry bundle has none.
        return arrayOf(
                ComponentBundle(ScheduleAppComponent::class,
                        sessionFilters,
                        ScheduleAppComponentLazyInit(context, product)),
                ComponentBundle(FilterRegistryModule::class,
                        FilterRegistryModule()
                ),
                ComponentBundle(SponsorshipAppComponent::class,
                        DefaultSponsorshipAppComponent(product),
                        SponsorshipInitializer())
        )
    }

    // The lambda resolves its three components each time a section is created, not when this map
    // is built.
    override fun getDetailSectionProviders(): Map<String, (Cursor, FragmentHolder, DataObject) -> Section> = mapOf(
            "session_info" to { cursor: Cursor, fragment: FragmentHolder, dataObject: DataObject ->
                ScheduleDetailSection(sectionInfo = cursor,
                        view = fragment,
                        dataObject = dataObject,
                        actionComponent = ProductComponents.getAppComponent(product, ActionComponent::class),
                        scheduleAppComponent = ProductComponents.getAppComponent(product, ScheduleAppComponent::class),
                        scheduleScreenComponent = ProductComponents.getScreenComponent(product, ScheduleViewsProvider::class)
                )
            })

    // The ScheduleViewsProvider key is backed by an ActionView instance, and the Today bundle
    // carries TodayCarouselPresenter as its third argument.
    override fun getScreenComponents(): Array<ComponentBundle<out BarcodeContract>> {
        return arrayOf(
                ComponentBundle(ScheduleViewsProvider::class, ActionView(product)),
                ComponentBundle(FilterMviComponent::class, FilterMviComponent(product)),
                ComponentBundle(SessionsScreenComponent::class, DefaultSessionsScreenComponent(product)),
                ComponentBundle(TodayAppComponent::class,
                        TodayAppComponent(context, product),
                        TodayCarouselPresenter(product))
        )
    }
}
