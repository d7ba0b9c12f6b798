/*
 * Data-class gap entry with a name, day, start and stop times and a session count; equality
 * compares all six properties.
 */
package com.pritelor.library.feature.schedule.view.model

import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

data class DefaultScheduleGapViewModel(
    override val id: ObjectIdentifier,
    val name: String,
    override val day: ZonedDateTime,
    override val timeStart: ZonedDateTime,
    override val timeStop: ZonedDateTime,
    override val sessionCount: Int
) : GapViewModel
