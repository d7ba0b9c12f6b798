/*
 * Common shape of schedule rows that stand for one timed entry, with the section that places them
 * and a diff against another entry.
 */
package com.pritelor.library.feature.schedule.view.model

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * A schedule row for one entry (a session, a meeting) shown under its section.
 */
interface ScheduleEntryViewModel : ScheduleViewModel {
    /**
     * Narrows the id of ScheduleViewModel to an ObjectIdentifier.
     */
    override val id: ObjectIdentifier
    val title: String
    val timeStart: ZonedDateTime?
    val timeStop: ZonedDateTime?
    val venue: String?
    val section: ScheduleSectionViewModel
    /**
     * May be null as well as empty.
     */
    val extraData: Map<String, Any?>?
    val actions: Map<ActionType, ActionModel>

    /**
     * The day of the section the entry is shown under.
     */
    override val day: ZonedDateTime?
        get() = section.day

    /**
     * The fields of [item] that differ from this entry, or null when none differ.
     */
    fun diff(item: ScheduleEntryViewModel): Map<String, Any?>?
}
