/*
 * Builds schedule page data by running a stream of entry lists through the filter, then the
 * augmenter, then the grouper, and wrapping each grouped map in a PageModel. The model carries the
 * title, the page type (SCHEDULE unless given) and the filter's id. Subclasses can change the
 * model by overriding map or the open properties.
 */
package app.schedule.domain

import app.schedule.model.PageModel
import io.reactivex.Observable
import schedule.api.FilteredScheduleTransformer
import schedule.api.ScheduleGroupingTransformer
import schedule.api.ScheduleItemFilter
import schedule.api.ScheduleListFilter
import schedule.api.model.PageType
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleKey

open class SchedulePageUseCase(
    open val title: String,
    open val filter: ScheduleListFilter,
    open val augmenter: ScheduleItemFilter,
    open val grouper: ScheduleGroupingTransformer,
    open val pageType: PageType = PageType.DefaultPageType.SCHEDULE
) : FilteredScheduleTransformer {

    open val filterId: String?
        get() = filter.filterId

    /**
     * Each upstream list yields one ScheduleDetails, and the grouper only sees entries that got
     * past the filter and augmenter.
     */
    override fun apply(upstream: Observable<List<ScheduleEntry>>): Observable<ScheduleDetails> {
        return upstream
            .compose(filter)
            .compose(augmenter)
            .compose(grouper)
            .map(this::map)
    }

    /**
     * Reads filterId through its open getter, so an override of filterId, not just of filter,
     * decides the id stored in the model.
     */
    protected open fun map(scheduleMap: Map<ScheduleKey, List<ScheduleEntry>>): ScheduleDetails {
        return PageModel(title, scheduleMap, pageType, filterId)
    }

}
