package app.schedule.domain

import app.schedule.model.DefaultEventDay
import app.schedule.model.EventDay
import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleItemWithLabel

/**
 * Maps the temporal items to every day between the earliest and the latest item day,
 * marking the days that have items
 */
open class DefaultAllDaysUseCase : SessionTransformer {

    override fun apply(upstream: Observable<List<ScheduleItemWithLabel>>): ObservableSource<List<EventDay>> {
        return upstream.map { temporalItems ->
            fillInDays(
                temporalItems
                    .map { it.day }.toSet()
            )
        }
    }

    protected open fun fillInDays(dayList: Collection<ZonedDateTime>): List<EventDay> {
        // Dates are compared as ZonedDateTime instants, so the range and the marks depend on the
        // exact time of each item, not just its calendar day.
        val startDate = dayList.minOrNull()
        val endDate = dayList.maxOrNull()

        val validDates = dayList.toHashSet()

        // Empty input yields no days rather than a single placeholder.
        return if (startDate != null && endDate != null) {
            // steps one day at a time from startDate up to and including endDate
            object : Iterable<ZonedDateTime> {
                override fun iterator(): Iterator<ZonedDateTime> = object : Iterator<ZonedDateTime> {
                    private var current: ZonedDateTime = startDate

                    // Inclusive end: items on day 1 and day 3 give days 1, 2 and 3, with day 2
                    // unmarked.
                    override fun hasNext(): Boolean = current <= endDate

                    override fun next(): ZonedDateTime {
                        val day = current
                        // Stepping by plusDays from startDate keeps its time of day, so an item at
                        // another time on a later day is not matched by contains.
                        current = current.plusDays(1)
                        return day
                    }
                }
            }
                .map {
                    DefaultEventDay(
                        it,
                        validDates.contains(it)
                    )
                }
        } else {
            listOf()
        }
    }
}
