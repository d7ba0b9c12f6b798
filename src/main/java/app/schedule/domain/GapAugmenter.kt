/*
 * When agenda gaps are enabled, inserts gap items into each emitted schedule list. A gap
 * summarizes a run of exclusive entries, meaning FilteredScheduleItemDelegates that wrap a
 * labelled item, that lie between regular labelled entries of the same day. GapMapper walks the
 * list once and copies every input entry to the output in order. Along the way it tracks the day's
 * bounds, the stop of the last regular entry and the stop times of the pending exclusive run. A
 * run becomes a gap item when a regular entry follows it, when the day changes, or when the list
 * ends.
 */
package app.schedule.domain

import app.info.ObjectIdentifier
import app.schedule.model.DefaultScheduleGapItem
import app.schedule.settings.ScheduleConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.threeten.bp.ZonedDateTime
import schedule.api.ScheduleItemFilter
import schedule.api.model.FilteredScheduleItemDelegate
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemWithLabel

class GapAugmenter(
    private val config: ScheduleConfig,
) : ScheduleItemFilter {

    private object GapMapper : Function<List<ScheduleEntry>, List<ScheduleEntry>> {

        override fun apply(scheduleList: List<ScheduleEntry>): List<ScheduleEntry> {
            val list = mutableListOf<ScheduleEntry>()
            var gapItemCount = 0
            var sessionsOnCurrentDay = 0
            var insertIndex = 0

            var currentDay: ZonedDateTime? = null
            var currentDayStart: ZonedDateTime? = null
            var currentDayEnd: ZonedDateTime? = null

            var prevItemPrivateEnd: ZonedDateTime? = null
            var currentItemPrivateStart: ZonedDateTime? = null
            val currentExclusiveEnds = mutableListOf<ZonedDateTime>()

            fun resetAction() {
                prevItemPrivateEnd = null
                currentItemPrivateStart = null
                currentExclusiveEnds.clear()
            }

            // Inserts a gap item counting the exclusive items that end within the gap, then resets the pending state.
            fun accumulate(start: ZonedDateTime?, end: ZonedDateTime?) {
                // A gap is made only if both bounds exist, the day has at least one regular entry
                // and an exclusive run is pending. It starts at the last regular entry's stop,
                // falling back to the day's first start. Only exclusive ends at or before the gap
                // end are counted.
                if (start != null && end != null && sessionsOnCurrentDay > 0 && currentExclusiveEnds.size > 0) {
                    val gapStart = prevItemPrivateEnd ?: currentDayStart ?: start
                    val exclusiveEnds = currentExclusiveEnds.filterNot {
                        it.isAfter(end)
                    }
                    val gapItemTotal = exclusiveEnds.size
                    if (gapItemTotal > 0 && end.isAfter(gapStart)) {
                        val gapItemId = ObjectIdentifier(
                            objectType = ScheduleKeys.agendaGapKey,
                            id = "${gapStart.toEpochSecond()}-${end.toEpochSecond()}",
                        )
                        val gapItem = DefaultScheduleGapItem(
                            id = gapItemId,
                            day = start,
                            timeStart = gapStart,
                            timeStop = end,
                            sessionCount = gapItemTotal,
                        )
                        // Every input entry is added exactly once, so the input index plus the
                        // gaps already inserted gives the output position of the run's first
                        // exclusive entry. For example, regular 9:00–10:00, then exclusives
                        // 10:00–10:30 and 10:30–11:00 at indices 1 and 2, then regular 11:00 gives
                        // a 10:00–11:00 gap with count 2 at position 1.
                        list.add(insertIndex + gapItemCount, gapItem)
                        gapItemCount++
                    }
                }
                resetAction()
            }

            fun onItem(
                itemDay: ZonedDateTime,
                sessionItem: ScheduleItemWithLabel,
                isExclusive: Boolean,
            ) {
                // Ends the previous day's run at the new entry's start when that falls before the
                // previous day's latest stop. Otherwise it ends at that latest stop, or at the new
                // day if no stop was recorded.
                val lastEnd = (currentItemPrivateStart ?: currentDayEnd) ?: itemDay
                val itemStart = if (currentDayEnd != null && sessionItem.timeStart.isBefore(currentDayEnd)) {
                    sessionItem.timeStart
                } else {
                    lastEnd
                }
                accumulate(currentDay, itemStart)
                currentDayStart = null
                currentDayEnd = null
                // The count is set here because the increment in the main loop only applies to
                // entries on the current day. A day that begins with an exclusive entry starts at
                // zero.
                sessionsOnCurrentDay = if (isExclusive) 0 else 1
                currentDay = itemDay
            }

            var drainedItems = 0
            var drainedExclusiveItems = 0

            var isPreviousItemExclusive = false

            scheduleList.forEachIndexed { index, schItem ->
                val itemDay = schItem.day
                if (itemDay == null) {
                    list.add(schItem)
                } else {
                    if (currentDay == null) {
                        currentDay = itemDay
                    }
                    val sessionItem: ScheduleItemWithLabel
                    val isExclusive: Boolean
                    // Entries that are neither labelled nor a delegate wrapping a labelled entry
                    // are copied through without touching the day state.
                    when (schItem) {
                        is ScheduleItemWithLabel -> {
                            sessionItem = schItem
                            if (itemDay == currentDay) {
                                sessionsOnCurrentDay++
                            }
                            isExclusive = false
                        }

                        is FilteredScheduleItemDelegate -> {
                            val child = schItem.scheduleItem
                            if (child !is ScheduleItemWithLabel) {
                                list.add(schItem)
                                return@forEachIndexed
                            }
                            sessionItem = child
                            drainedExclusiveItems++
                            isExclusive = true
                        }

                        else -> {
                            list.add(schItem)
                            return@forEachIndexed
                        }
                    }
                    drainedItems++
                    val differentDay = itemDay != currentDay
                    // A day change flushes the previous day's run. Within a day, a regular entry
                    // directly after an exclusive one closes the run at its own start.
                    if (differentDay) {
                        onItem(itemDay, sessionItem, isExclusive)
                    } else if (isPreviousItemExclusive && !isExclusive) {
                        accumulate(currentDay, sessionItem.timeStart)
                    }
                    if (currentDayStart == null) {
                        currentDayStart = sessionItem.timeStart
                    }
                    if (currentDayEnd == null || sessionItem.timeStop.isAfter(currentDayEnd)) {
                        currentDayEnd = sessionItem.timeStop
                    }
                    if (isExclusive) {
                        // An exclusive entry that starts before the last regular stop overlaps it,
                        // so it is copied without joining the run. Because of the early return it
                        // also leaves isPreviousItemExclusive unchanged.
                        val canMerge =
                            prevItemPrivateEnd == null || !sessionItem.timeStart.isBefore(prevItemPrivateEnd)
                        if (!canMerge) {
                            list.add(schItem)
                            return@forEachIndexed
                        } else {
                            if (currentExclusiveEnds.size == 0) {
                                // The first exclusive entry of a run fixes where its gap will be
                                // inserted.
                                insertIndex = index
                            }
                            currentExclusiveEnds.add(sessionItem.timeStop)
                        }
                    } else {
                        prevItemPrivateEnd = sessionItem.timeStop
                    }
                    list.add(schItem)

                    isPreviousItemExclusive = isExclusive
                }
            }

            // The trailing run is flushed unless every tracked entry was exclusive or none were
            // tracked. It ends at the last day's latest stop or, if none was recorded, at the day
            // itself.
            if (drainedItems != drainedExclusiveItems) {
                val c = currentDay
                val p = currentItemPrivateStart ?: currentDayEnd
                val end = p ?: currentDay
                accumulate(c, end)
            }
            return list
        }
    }

    override fun apply(
        upstream: Observable<List<ScheduleEntry>>
    ): ObservableSource<List<ScheduleEntry>> {
        // With gaps hidden, the upstream is returned unchanged and GapMapper never runs.
        return if (!config.isAgendaGapsVisible()) {
            upstream
        } else {
            upstream.map(GapMapper)
        }
    }
}
