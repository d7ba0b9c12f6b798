/*
 * Checks how the schedule picks where to scroll. NextPositionIdsGenerator picks, for a page, the
 * first of today's entries not yet over at the given now, or it keeps a day the user picked.
 * PositionDataUpdater applies that to every page of a ScheduleDataViewModel and works out the
 * page, day and per-page positions, following a navigation target or a saved page. Entry is a bare
 * view model with times and a section. page builds a page from section headers and entries, keyed
 * by row id.
 */
package com.pritelor.library.feature.schedule.view.model.position

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import app.info.ObjectType
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultEventDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEntryViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.nav.PageNavTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import schedule.api.model.PageType

class PositionRulesTest {

    private data class Entry(
        override val id: ObjectIdentifier,
        override val timeStart: ZonedDateTime?,
        override val timeStop: ZonedDateTime?,
        override val section: ScheduleSectionViewModel
    ) : ScheduleEntryViewModel {
        override val title = id.id
        override val venue: String? = null
        override val extraData: Map<String, Any?>? = null
        override val actions = emptyMap<ActionType, ActionModel>()
        override fun diff(item: ScheduleEntryViewModel): Map<String, Any?>? = null
    }

    private fun at(day: Int, hour: Int) = ZonedDateTime.of(2026, 3, day, hour, 0, 0, 0, ZoneOffset.UTC)
    /**
     * 10:30 on the later day: over has ended, running is under way and later has not started.
     */
    private val now = at(3, 10).plusMinutes(30)

    private fun entry(id: String, day: Int, from: Int, to: Int, section: ScheduleSectionViewModel) =
        Entry(ObjectIdentifier(ObjectType("session"), id), at(day, from), at(day, to), section)

    private fun page(type: PageType, vararg rows: ScheduleViewModel) =
        SchedulePageViewModel(type.urlType, rows.associateBy { it.id!! }, type, null)

    private val yesterday = DaySectionViewModel(at(2, 0))
    private val today = DaySectionViewModel(at(3, 0))
    private val old = entry("old", 2, 9, 10, yesterday)
    private val over = entry("over", 3, 9, 10, today)
    private val running = entry("running", 3, 10, 11, today)
    private val later = entry("later", 3, 12, 13, today)
    /**
     * The schedule page holds all six rows, so running is at index 4. The agenda leaves out over
     * and running, so later is at index 3.
     */
    private val schedule = page(PageType.DefaultPageType.SCHEDULE, yesterday, old, today, over, running, later)
    private val agenda = page(PageType.DefaultPageType.MY_AGENDA, yesterday, old, today, later)
    private val data = ScheduleDataViewModel(
        listOf(DefaultEventDayViewModel(at(2, 0), true), DefaultEventDayViewModel(at(3, 0), true)),
        listOf(schedule, agenda)
    )

    @Test
    fun todayStartsAtFirstEntryNotYetOver() {
        val generator = NextPositionIdsGenerator(now)
        // running is the first of today's entries whose stop time, 11:00, comes after now.
        assertEquals(running.id, generator.generate(schedule, null))
        // a day picked by the user other than today is kept
        assertEquals(at(2, 0), generator.generate(schedule, PositionViewModel.Day(0, at(2, 0))))
        // a schedule that starts after today gets no position
        assertSame(NextPositionIdsGenerator.NoId, NextPositionIdsGenerator(at(1, 8)).generate(schedule, null))
    }

    @Test
    fun navTargetSelectsPageAndEachPageGetsItsPosition() {
        // The target my_agenda picks the second page, index 1.
        val positions = PositionDataUpdater(NextPositionIdsGenerator(now)).update(data, null, PageNavTarget("my_agenda"))!!
        assertEquals(PositionViewModel.Page(1, at(3, 0)), positions.pagePosition)
        assertEquals(PositionViewModel.Day(1, at(3, 0)), positions.dayPosition)
        // Each page gets a Schedule position made of the row index of its chosen entry and the
        // page index. That is running at 4 on page 0 and later at 3 on page 1, both on the later
        // day.
        assertEquals(listOf(PositionViewModel.Schedule(4, 0, at(3, 0)), PositionViewModel.Schedule(3, 1, at(3, 0))),
            positions.schedulePositions)
    }

    @Test
    fun pageChangeJumpsToSavedPositionWithoutSmoothScroll() {
        val generator = NextPositionIdsGenerator(now)
        val start = PositionDataUpdater(generator).update(data)!!
        assertEquals(0, start.pagePosition.index)
        // A new updater given a saved Page position of 1 and the previous result moves to page 1
        // and reuses that page's schedule position.
        val moved = PositionDataUpdater(generator, PositionViewModel.Page(1, null)).update(data, start)!!
        // The update holds the agenda's row 3 with the false flag, so the page switch lands there
        // directly.
        assertEquals(PositionUpdate(PositionViewModel.Schedule(3, 1, at(3, 0)), false), moved.update)
    }
}
