/*
 * Streams the catalog's events that were accessed within a configured recent window, sorted as
 * requested. getEvents is the shared source: observeEvents uses it with a fixed sort option, and
 * observeGroups passes its output through the component's grouping pipeline for the same sort
 * option.
 */
package app.events.domain

import app.theme.MultiEventComponent
import com.pritelor.multievent.data.EventDTO
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.flowables.GroupedFlowable
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle

class DefaultRecentEventUseCase(
    private val component: MultiEventComponent,
    private val calendar: Calendar
) : EventGroupSource {
    private val eventSortFactory: ComparatorFactory = component.createClock()
    private val eventGroupFactory = component.createPipelineFactory()

    override fun observeReady(): Single<Boolean> = rxSingle {
        component.getCatalog().hasCachedEvents()
    }

    override fun observeEvents(): Flowable<EventDTO> = getEvents(SortOption(3))

    override fun observeGroups(eventSort: SortOption): Flowable<GroupedFlowable<EventGroup, EventDTO>> {
        return getEvents(eventSort).compose(eventGroupFactory.createPipeline(eventSort))
    }


    /**
     * The catalog flow is collected to completion and flattened before filtering, so nothing is
     * emitted until that flow ends.
     */
    fun getEvents(eventSort: SortOption): Flowable<EventDTO> = rxFlowable {
        val config = component.createConfig()
        val recentPeriod = config.recentlyViewedLimitMillis
        // For example, a calendar time of 10000 and a limit of 3000 give a cutoff of 7000, so
        // events accessed at or before 7000, or with no access date, are dropped.
        val after = Date(calendar.timeInMillis - recentPeriod)
        val catalog = component.getCatalog()
        // Emits only the events accessed within the recent period, in the requested order.
        catalog.observeEvents().toList().flatten()
            .filter { it.accessDate?.after(after) ?: false }
            .sortedWith(eventSortFactory.createComparator(eventSort))
            .forEach { send(it) }
    }
}
