/*
 * Runs deferred setup for a ScheduleAppComponent. It registers a session-status data extension and
 * adds a watch-live action provider to the product's action module. It then calls finishSetup and
 * finally applies a caller-supplied block, which does nothing by default.
 */
package app.resources2

import android.content.Context
import app.actions.ActionComponent
import com.pritelor.core.LazyInitializer
import app.core.model.Product
import app.schedule.action.WatchLiveActionProvider
import app.schedule.domain.SessionStatusDataExtensionUseCase

open class ScheduleAppComponentLazyInit(
    private val context: Context,
    private val product: Product,
    private val block: ScheduleAppComponent.() -> Unit = {}
) : LazyInitializer<ScheduleAppComponent>() {
    override fun run(component: ScheduleAppComponent) {

        // Data extensions
        val registry = component.dataExtensionRegistry
        registry.register(SessionStatusDataExtensionUseCase(component.scheduleConfig))
        // The watch-live provider is wired with the component's data source and semantics plus the
        // views provider's filterState.
        product.getModule(ActionComponent::class.java).registry.register(
            WatchLiveActionProvider(
                component.dataSource, context, product, component.scheduleSemantics,
                product.getComponent(ScheduleViewsProvider::class.java).filterState
            )
        )

        component.finishSetup()

        // Runs last, so caller customisation sees a component on which finishSetup has already
        // run.
        block(component)
    }
}
