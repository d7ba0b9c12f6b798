/*
 * Checks the mapping from schedule items to view models. SessionItemTransformer turns a session
 * into a PositionViewModel row, and ScheduleItemMapper turns a gap into a
 * DefaultScheduleGapViewModel, both tied to the day section passed in.
 */
package com.pritelor.library.feature.schedule.view

import app.info.ObjectIdentifier
import app.schedule.domain.ScheduleKeys
import app.schedule.model.DefaultScheduleGapItem
import app.schedule.model.DefaultScheduleSessionItem
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleGapViewModel
import com.pritelor.library.feature.schedule.view.model.PositionViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

class SessionItemTransformerTest {

    private fun at(hour: Int) = ZonedDateTime.of(2026, 3, 2, hour, 0, 0, 0, ZoneOffset.UTC)
    private val section = DaySectionViewModel(at(0))

    @Test
    fun sessionBecomesRowWithEmptyActionsAndExtraDataNeverTba() {
        val id = ObjectIdentifier(ScheduleKeys.sessionKey, "1")
        // The session's day is midnight, and it runs from 9 to 10 in Hall with a subtitle and no
        // categories.
        val session = DefaultScheduleSessionItem(id, "Talk", at(0), at(9), at(10), "Hall", emptyList(), subtitle = "Sub")
        val row = SessionItemTransformer().mapToViewState(session, section, null) as PositionViewModel
        // The row copies the times, venue and subtitle, gets empty maps where actions and extra
        // data go, and keeps the section it was given.
        assertEquals(PositionViewModel(id, "Talk", at(9), at(10), false, "Hall", emptyMap(), section, emptyMap(), null, "Sub"), row)
        // row.day is midnight, the session's day, not its 9 o'clock start.
        assertEquals(at(0), row.day)
    }

    @Test
    fun gapBecomesGapRow() {
        val id = ObjectIdentifier(ScheduleKeys.agendaGapKey, "g")
        val gap = DefaultScheduleGapItem(id, day = at(0), timeStart = at(10), timeStop = at(11), sessionCount = 2)
        // The gap row has an empty title and carries the gap's count of 2 sessions.
        assertEquals(DefaultScheduleGapViewModel(id, "", at(0), at(10), at(11), 2), ScheduleItemMapper().mapToViewState(gap, section, null))
    }
}
