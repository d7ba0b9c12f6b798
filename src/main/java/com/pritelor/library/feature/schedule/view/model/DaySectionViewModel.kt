/*
 * Section header for a single day; its id is the day value itself.
 */
package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

internal data class DaySectionViewModel(
    override val day: ZonedDateTime
) : ScheduleSectionViewModel {
    override val id: Any = day
}
