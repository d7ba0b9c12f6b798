/*
 * Builds the schedule's temporal filter from the semantics title and a stream of labelled schedule
 * items, passed on as temporal filterables.
 */
package app.schedule.filter

import app.filter.category.TemporalFilter
import schedule.api.model.ScheduleItemWithLabel
import app.schedule.semantics.ScheduleSemantics
import app.filter.api.TemporalFilterable
import io.reactivex.Observable
import io.reactivex.rxkotlin.cast

/**
 * cast checks each emitted item only as a List, because element types are erased at runtime.
 */
class SessionTemporalFilter(semantics: ScheduleSemantics, temporalFilterableSource: Observable<List<ScheduleItemWithLabel>>) : TemporalFilter(semantics.filtersTemporalTitle,
    temporalFilterableSource.cast<List<TemporalFilterable>>()) {
    override val id = "SessionTemporalFilter"
}
