/*
 * Hooks a meetings component into one product's schedule. It adds a meeting model mapper and a
 * view-holder factory built from the component's semantics to the schedule views. It then gives
 * the schedule component two suppliers, for the use case and the extra-data loader.
 */
package app.meetings

import app.core.LazyInitializer
import app.core.ext.ProductComponents
import app.core.model.Product
import i.f.o.a.f.view.MeetingModelMapper
import i.f.o.a.f.view.MeetingViewHolderFactory
import app.resources2.ScheduleViewsProvider
import app.resources2.ScheduleAppComponent
import schedule.api.ExtraDataLoader
import app.schedule.domain.TemporalItemsUseCase

open class MeetingsAppComponentLazyInit(
    private val product: Product
) : LazyInitializer<MeetingsAppComponent>() {

    override fun run(component: MeetingsAppComponent) {
        val sc = ProductComponents.getScreenComponent(product, ScheduleViewsProvider::class)
        sc.scheduleView.registerItemTransformer(MeetingModelMapper())
        sc.sessionItemView.register(
            MeetingViewHolderFactory(
                component.semantics
            )
        )

        val scheduleComponent = ProductComponents.getAppComponent(product, ScheduleAppComponent::class)
        // Both suppliers read the component property when invoked, not at registration. So nothing
        // is taken from the component until the schedule side calls them, and with the default
        // component each call builds a new object.
        scheduleComponent.setTemporalItemsUseCase(ComponentDataSupplier(component))
        scheduleComponent.setExtraDataLoader(ComponentPresenterSupplier(component))
    }

    private class ComponentDataSupplier(
        private val component: MeetingsAppComponent
    ) : () -> TemporalItemsUseCase {
        override fun invoke(): TemporalItemsUseCase = component.allMeetingsUseCase
    }

    private class ComponentPresenterSupplier(
        private val component: MeetingsAppComponent
    ) : () -> ExtraDataLoader {
        override fun invoke(): ExtraDataLoader = component.meetingExtraDataSource
    }
}
