package app.schedule.filter

import app.filter.category.TemporalFilter
import schedule.api.model.ScheduleItemWithLabel
import app.schedule.semantics.ScheduleSemantics
import k.a.r_2

/**
 * Builds a temporal filter over schedule items, titled with the schedule's temporal filter text.
 */
class SessionTemporalFilter(semantics: ScheduleSemantics, temporalFilterableSource: r_2<List<ScheduleItemWithLabel>>) : TemporalFilter(semantics.filtersTemporalTitle,
    temporalFilterableSource.a(List::class.java)) {
    /**
     * Fixed identifier for this filter instance.
     */
    override val id = "SessionTemporalFilter"
}
