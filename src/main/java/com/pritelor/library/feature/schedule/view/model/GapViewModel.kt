/*
 * Schedule entry spanning timeStart to timeStop on one day, with a session count.
 */
package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

interface GapViewModel : ScheduleViewModel {
    override val day: ZonedDateTime
    val timeStart: ZonedDateTime
    val timeStop: ZonedDateTime
    val sessionCount: Int
}
