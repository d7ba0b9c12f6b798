/*
 * Contract for a schedule day entry: the day, and whether it has sessions.
 */
package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

interface EventDayViewModel {
    val day: ZonedDateTime
    val hasSessions: Boolean
}
