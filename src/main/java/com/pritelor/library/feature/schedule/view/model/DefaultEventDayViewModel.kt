/*
 * Data holder for one schedule day and whether it has any sessions.
 */
package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

data class DefaultEventDayViewModel(
    override val day: ZonedDateTime,
    override val hasSessions: Boolean
) : EventDayViewModel
