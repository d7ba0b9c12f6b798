package com.pritelor.library.feature.schedule.view.model.position

import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEntryViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Generates ids of selected items to be used as position indicators for a single page
 *
 * It uses current time and call to [generate] to figure out next id for each section.
 */
open class NextPositionIdsGenerator(protected val now: ZonedDateTime) {

    protected val today = now.truncatedTo(ChronoUnit.DAYS)

    /**
     * Generates next ids for a position call
     *
     * @param pageViewModel a page view model to examine
     * @param positionUpdate last position update. Null otherwise
     *
     * @return next id to be selected
     */
    open fun generate(pageViewModel: SchedulePageViewModel, positionUpdate: PositionViewModel?): Any? {
        // A day picked by the user is kept as the target unless it is today, in which case the
        // search below finds an entry.
        positionUpdate?.day?.takeUnless {
            it.isEqual(today)
        }?.let {
            return it
        }

        val schedules = pageViewModel.scheduleMap.values.toList()
        val daysOfSchedules = mutableListOf<ScheduleViewModel>()
        var firstDayOfSchedules: DaySectionViewModel? = null
        var currentDay: DaySectionViewModel? = null

        // collecting the schedules that follow the current day
        var copyToList = false
        for (schedule in schedules) {
            if (schedule is DaySectionViewModel) {
                if (firstDayOfSchedules == null) {
                    firstDayOfSchedules = schedule
                }

                // The first day section on or after today becomes the current day, and the entries
                // after it are collected.
                if (currentDay == null && !schedule.day.isBefore(today)) {
                    currentDay = schedule
                    copyToList = true
                    continue
                }
                copyToList = false
            }

            // Collection stops at the next day section, so only the current day's entries are
            // kept.
            if (!copyToList && daysOfSchedules.isNotEmpty()) {
                break
            }
            if (copyToList) {
                daysOfSchedules.add(schedule)
            }
        }

        return when {
            firstDayOfSchedules == null -> NoId
            currentDay == null -> NoId
            // If the schedule starts after today, no position is chosen at all, even though a
            // later day exists.
            firstDayOfSchedules!!.day.isAfter(today) -> NoId
            currentDay!!.day.isAfter(today) -> currentDay!!.day
            currentDay!!.day.isEqual(today) -> {
                // On today, pick the first entry still running or upcoming (end after now),
                // falling back to the day itself when none is left.
                daysOfSchedules.mapNotNull {
                    (it as? ScheduleEntryViewModel)
                }.firstOrNull {
                    it.timeStop?.isAfter(now) ?: false
                }
                ?.id
                ?: currentDay!!.day
            }
            else -> NoId
        }
    }

    // item that conveys to use no id at all
    object NoId
}
