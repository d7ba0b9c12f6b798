package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

// a section of the schedule, with no day of its own by default
interface ScheduleSectionViewModel : ScheduleViewModel {
    /**
     * Sections default to no day so that only day sections need to supply one.
     */
    override val day: ZonedDateTime? get() = null
}
