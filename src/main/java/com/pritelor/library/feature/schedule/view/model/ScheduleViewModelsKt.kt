package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

/**
 * get the item at [index] of the page at [dayIndex]
 */
fun List<SchedulePageViewModel>.scheduleViewModelFromIndex(dayIndex: Int?, index: Int?): ScheduleViewModel? =
    getOrNull(dayIndex ?: -1)?.scheduleMap?.values?.toList()?.getOrNull(index ?: -1)

/**
 * get the viewModel whose [id] is at the page at index [dayIndex]
 */
fun List<SchedulePageViewModel>.scheduleViewModelFromId(dayIndex: Int?, id: Any?): ScheduleViewModel? =
    getOrNull(dayIndex ?: -1)?.scheduleMap?.get(id)

/**
 * get the index of the item whose [id] is at the page at index [dayIndex]
 */
fun List<SchedulePageViewModel>.scheduleIndexFromId(dayIndex: Int?, id: Any?): Int? =
    getOrNull(dayIndex ?: -1)?.scheduleMap?.values?.toList()?.indexFromId(id)

/**
 * A null or out-of-range index gives null instead of throwing.
 */
fun List<EventDayViewModel>.viewModelFromIndex(index: Int?): EventDayViewModel? = getOrNull(index ?: -1)

/**
 * Returns null when no item matches; a null id matches only items whose id is null.
 */
fun List<ScheduleViewModel>.indexFromId(id: Any?): Int? =
    indexOfFirst { it.id == id }.takeIf { it > -1 }

/**
 * Compares with equals, so a null day matches nothing unless an entry's day is null.
 */
internal fun List<EventDayViewModel>.indexFromDay(day: ZonedDateTime?): Int? =
    indexOfFirst { it.day == day }.takeIf { it > -1 }
