package com.pritelor.library.feature.schedule.view.model

import p.c.a.u

/**
 * Sections are keyed by their day, so two sections for the same day share an id.
 */
internal data class DaySectionViewModel(
    override val day: u
) : ScheduleSectionViewModel {
    override val id: Any = day
}
