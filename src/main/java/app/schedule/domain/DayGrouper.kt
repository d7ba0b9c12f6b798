/*
 * Turns each emitted list of schedule entries into a map keyed by day. Entries with a day get a
 * DaySessionGroup key, and entries without one all share the EmptyScheduleItem key. Subclasses can
 * replace the key selector.
 */
package app.schedule.domain

import app.schedule.model.DaySessionGroup
import app.schedule.model.EmptyScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import schedule.api.ScheduleGroupingTransformer
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleKey

open class DayGrouper : ScheduleGroupingTransformer {

    private object DayKeySelector : (ScheduleEntry) -> ScheduleKey {

        override fun invoke(scheduleItem: ScheduleEntry): ScheduleKey {
            val itemMinDay = scheduleItem.day
            return if (itemMinDay != null) {
                DaySessionGroup(itemMinDay)
            } else {
                EmptyScheduleItem
            }
        }
    }

    protected open val keySelector: (ScheduleEntry) -> ScheduleKey
        get() = DayKeySelector

    override fun apply(
        upstream: Observable<List<ScheduleEntry>>
    ): ObservableSource<Map<ScheduleKey, List<ScheduleEntry>>> {
        // Kotlin groupBy keeps entries in their original order within each key, and orders the
        // keys by first appearance.
        return upstream.map {
            it.groupBy(keySelector)
        }
    }
}
