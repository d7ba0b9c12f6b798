package app.schedule.today

import app.schedule.model.ScheduleSessionItem

/**
 * The value the today carousel orders the sessions under way by, highest first: the session
 * that started last comes first.
 */
fun ScheduleSessionItem.sortValue(): Long = timeStart.toEpochSecond()
