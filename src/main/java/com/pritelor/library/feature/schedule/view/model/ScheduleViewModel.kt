/*
 * Common contract for schedule items: an identity and an optional day.
 */
package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

interface ScheduleViewModel {
    val id: Any
    val day: ZonedDateTime?
}
