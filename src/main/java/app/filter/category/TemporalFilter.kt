/*
 * Filters items by time of day. The source data turns each list of timed items into half-hour
 * start and end slots, then merges them into one minute range that serves as the selectable
 * bounds. The predicate compares each item's start and stop with the selected minute range,
 * shifted onto that item's day. Both mappers are reused as single shared instances.
 */
package app.filter.category

import app.filter.api.Filterable
import app.filter.api.TemporalFilterable
import filter.type.FilterType
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

abstract class TemporalFilter(override val title: String, protected val temporalFilterableSource: Observable<List<TemporalFilterable>>) : Filter<IntRange, IntRange> {
    override val filterType: FilterType
        get() = FilterType.TemporalFilterType
    /**
     * The whole day in minutes, 0..1440. The predicate treats a selection that reaches its last
     * value as having an open end bound.
     */
    override val defaultValue = IntRange(0, 60 * 24)
    /**
     * Each read builds a new mapped chain on the source stream.
     */
    override val sourceData : Observable<IntRange>
        get() = temporalFilterableSource.map(TemporalRangeMapper.instance).map(MinMaxMerger.instance)


    override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean {
        // The selected minutes shifted onto each item's day, cached per day
        val startFilterCache = LinkedHashMap<ZonedDateTime, ZonedDateTime>()
        val endFilterCache = LinkedHashMap<ZonedDateTime, ZonedDateTime>()
        return { filterable: Filterable ->
            var isValid = true
            // Items are never dropped when the value or the item is of another type.
            if (filterValue !is IntRange || filterable !is TemporalFilterable) {
                isValid = true
            } else {
                val itemStart = filterable.timeStart
                val itemEnd = filterable.timeStop
                val referenceDate = filterable.day

                // With the range 480..1020, the allowed start is the day plus 8 hours and the
                // allowed end is the day plus 17 hours. Each bound is computed once per distinct
                // day for as long as the returned lambda lives.
                val allowedStart = startFilterCache
                        .getOrPut(referenceDate, { referenceDate.plusMinutes(filterValue.first.toLong()) })

                val allowedEnd = endFilterCache
                        .getOrPut(referenceDate, { referenceDate.plusMinutes(filterValue.last.toLong()) })

                // The end bound is ignored when the selection reaches the end of the day
                isValid = (allowedStart.isBefore(itemStart) || allowedStart.isEqual(itemStart))
                        && (allowedEnd.isAfter(itemEnd) || allowedEnd.isEqual(itemEnd)

                        || filterValue.last >= defaultValue.last)

            }
            isValid
        }
    }

    companion object {}

    /**
     * Reduces the slot pairs to one minute range; it runs as the second map step of sourceData.
     */
    private class MinMaxMerger : Function<List<Pair<Int, Int>>, IntRange> {

        private object Instance {
            val INSTANCE : MinMaxMerger =  MinMaxMerger()
        }

        // Turns half-hour slots back into minutes, capped at one day
        override fun apply(minMaxList: List<Pair<Int, Int>>): IntRange {
            // Uses the smallest start and the largest end of all pairs; with pairs
            // (2,5),(10,49) this gives 60..1440, because 49 * 30 = 1470 is capped. An empty list
            // gives 0..1440.
            val min = (minMaxList.map { it.first }.sorted().firstOrNull() ?: 0) * 30
            val max = Math.min((minMaxList.map { it.second }.sorted().lastOrNull() ?: 48) * 30, 60 * 24)
            return IntRange(min, max)
        }

        companion object {
            val instance: MinMaxMerger
                get() = MinMaxMerger.Instance.INSTANCE
        }
    }

    /**
     * Start slots are rounded down and stop slots are rounded up, so every item falls inside its
     * slots.
     */
    private class TemporalRangeMapper : Function<List<TemporalFilterable>, List<Pair<Int, Int>>> {

        private object Instance {
            val INSTANCE = TemporalRangeMapper()
        }


        // Start and end as half-hour slots counted from the start of the item's day
        override fun apply(temporalList: List<TemporalFilterable>): List<Pair<Int, Int>>
        = temporalList.map {
            // Both times are measured from the start of the start's day, so a stop after midnight
            // gives a slot above 48.
            val roundedStart = it.timeStart.truncatedTo(ChronoUnit.DAYS)
            // A start at 09:10 and a stop at 10:05 give 550 and 605 minutes, which become slots 18
            // and ceil(20.17) = 21.
            roundedStart?.let { start ->
                Pair((ChronoUnit.MINUTES.between(start, it.timeStart) / 30).toInt()
                        , Math.ceil(ChronoUnit.MINUTES.between(start, it.timeStop).toDouble() / 30).toInt())
            }
        }.filterNotNull()


        companion object {
            val instance : TemporalRangeMapper
            get() = TemporalRangeMapper.Instance.INSTANCE
        }
    }

}
