/*
 * Tests the pieces that assemble a schedule page from a list of ScheduleEntry values, each applied
 * as an Observable transformer. MyAgendaScheduleListFilter wraps entries whose favorite action is
 * not on in FilteredScheduleItemDelegate. When the config shows gaps, GapAugmenter puts a
 * DefaultScheduleGapItem ahead of such wrapped sessions, and DayGrouper keys entries by their day.
 * SchedulePageUseCase and MyAgendaScheduleList combine these steps and add a title, a page type
 * and an optional authentication state. DefaultAllDaysUseCase and DefaultAllTemporalItemsUseCase
 * derive the day list and the merged item list.
 */
package app.schedule.domain

import actions.api.ActionFilter
import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import app.schedule.model.DaySessionGroup
import app.schedule.model.DefaultScheduleGapItem
import app.schedule.model.DefaultScheduleSessionItem
import app.schedule.model.EmptyScheduleItem
import app.schedule.settings.ScheduleConfig
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import schedule.api.model.AuthenticationState
import schedule.api.model.FilteredScheduleItemDelegate
import schedule.api.model.PageType
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemWithLabel

class ScheduleRulesTest {

    private object Favorite : ActionType {
        override val name = "favorite"
    }

    /**
     * Action state for one session; on is the flag that the agenda filter reads through the
     * Favorite type.
     */
    private data class Model(override val payload: ObjectIdentifier, val on: Boolean) : ActionModel {
        override val type: ActionType = Favorite
    }

    private class Config(private val gaps: Boolean, private val forceLogin: Boolean = false) : ScheduleConfig {
        override fun getTimezone() = "UTC"
        override fun getActionBarLayout() = ""
        override fun isAgendaGapsVisible() = gaps
        override fun isAgendaForceLogin() = forceLogin
        override fun isHideFilters() = false
        override fun getSessionStatus() = ""
    }

    /**
     * All times are built in UTC within one month, so day and hour alone identify an instant.
     */
    private fun at(day: Int, hour: Int) = ZonedDateTime.of(2026, 3, day, hour, 0, 0, 0, ZoneOffset.UTC)

    /**
     * With onAgenda null the session has no actions map at all; otherwise it carries one Favorite
     * entry whose Model holds that flag. The day field is midnight of the given day.
     */
    private fun session(id: String, day: Int, from: Int, to: Int, onAgenda: Boolean? = null): DefaultScheduleSessionItem {
        val oid = ObjectIdentifier(ScheduleKeys.sessionKey, id)
        return DefaultScheduleSessionItem(
            oid, "Talk $id", at(day, 0), at(day, from), at(day, to), null, emptyList(),
            actions = onAgenda?.let { mapOf<ActionType, ActionModel>(Favorite to Model(oid, it)) }
        )
    }

    /**
     * Keeps a session only when its Favorite model has on set; the cast holds because every
     * Favorite action built here is a Model.
     */
    private val agendaFilter = MyAgendaScheduleListFilter(setOf(ActionFilter(Favorite) { (it as Model).on }))

    @Test
    fun myAgendaPageMarksOffAgendaSessionsAddsGapAndGroupsByDay() {
        val a = session("a", 2, 9, 10, onAgenda = true)
        val b = session("b", 2, 10, 11, onAgenda = false)
        val c = session("c", 2, 11, 12, onAgenda = true)
        val d = session("d", 3, 9, 10, onAgenda = true)
        // The expected result shows all three steps applied: b is wrapped, a gap precedes it, and
        // entries are split by day.
        val page = SchedulePageUseCase("My agenda", agendaFilter, GapAugmenter(Config(gaps = true)), DayGrouper(),
            PageType.DefaultPageType.MY_AGENDA)

        val details = Observable.just(listOf<ScheduleEntry>(a, b, c, d)).compose(page).blockingFirst()

        assertEquals("My agenda", details.title)
        // Keys keep day order: day 2 comes from a, b and c, and day 3 from d.
        assertEquals(listOf(DaySessionGroup(at(2, 0)), DaySessionGroup(at(3, 0))), details.details.keys.toList())
        val day2 = details.details.getValue(DaySessionGroup(at(2, 0)))
        assertSame(a, day2[0])
        // Trace: b is off the agenda and runs from 10 to 11, between a ending at 10 and c starting
        // at 11. So the gap spans exactly 10 to 11 and counts one session.
        val gap = day2[1] as DefaultScheduleGapItem
        assertEquals(at(2, 10), gap.timeStart)
        assertEquals(at(2, 11), gap.timeStop)
        assertEquals(1, gap.sessionCount)
        assertEquals(FilteredScheduleItemDelegate(b), day2[2])
        assertSame(c, day2[3])
        assertEquals(listOf<ScheduleEntry>(d), details.details.getValue(DaySessionGroup(at(3, 0))))
    }

    @Test
    fun hiddenGapsLeaveListAsIs() {
        val list = listOf<ScheduleEntry>(session("a", 2, 9, 10), FilteredScheduleItemDelegate(session("b", 2, 10, 11)),
            session("c", 2, 11, 12))
        // With gaps hidden, the wrapped session stays in place and no gap item is added.
        assertEquals(list, Observable.just(list).compose(GapAugmenter(Config(gaps = false))).blockingFirst())
    }

    @Test
    fun noGapWhenOffAgendaSessionOverlapsAgendaSession() {
        // b starts before a ends, so it joins no gap
        val list = listOf<ScheduleEntry>(session("a", 2, 9, 11), FilteredScheduleItemDelegate(session("b", 2, 10, 12)),
            session("c", 2, 12, 13))
        val result = Observable.just(list).compose(GapAugmenter(Config(gaps = true))).blockingFirst()
        // The result equals the input, so wrapped b stays directly after a with no gap item, and c
        // is untouched.
        assertEquals(list, result)
    }

    @Test
    fun aDatedEntryBeforeASessionOfAnotherDayLeavesTheListAsIs() {
        // A bare entry with a day but no session times, dated the day before session a; the
        // augmenter leaves such a mix unchanged.
        val dated = object : ScheduleEntry {
            override val id = ObjectIdentifier(ScheduleKeys.sessionKey, "d")
            override val day: ZonedDateTime? = at(1, 0)
        }
        val list = listOf<ScheduleEntry>(dated, session("a", 2, 9, 10))
        assertEquals(list, Observable.just(list).compose(GapAugmenter(Config(gaps = true))).blockingFirst())
    }

    @Test
    fun sessionWithoutActiveActionIsWrappedOthersPass() {
        // A session with no actions at all is treated like one whose flag is off.
        val withoutActions = session("x", 2, 9, 10)
        val off = session("y", 2, 9, 10, onAgenda = false)
        val on = session("z", 2, 9, 10, onAgenda = true)
        val result = Observable.just(listOf<ScheduleEntry>(withoutActions, off, on)).compose(agendaFilter).blockingFirst()
        assertEquals(listOf(FilteredScheduleItemDelegate(withoutActions), FilteredScheduleItemDelegate(off), on), result)
    }

    @Test
    fun entriesWithoutDayShareOneGroup() {
        val undated = object : ScheduleEntry {
            override val id = ObjectIdentifier(ScheduleKeys.sessionKey, "u")
            override val day: ZonedDateTime? = null
        }
        val a = session("a", 2, 9, 10)
        // undated appears twice, on both sides of a dated entry, yet both copies land in one
        // group.
        val groups = Observable.just(listOf(undated, a, undated)).compose(DayGrouper()).blockingFirst()
        // Group keys follow first appearance: the undated entry comes first, so EmptyScheduleItem
        // is the first key.
        assertEquals(listOf(EmptyScheduleItem, DaySessionGroup(at(2, 0))), groups.keys.toList())
        assertEquals(listOf(undated, undated), groups[EmptyScheduleItem])
    }

    @Test
    fun allDaysFillsDaysWithoutSessions() {
        // Sessions fall on days 2 and 4 only, and the use case emits every day from the first to
        // the last.
        val days = Observable.just(listOf(session("a", 2, 9, 10), session("b", 4, 9, 10), session("c", 4, 11, 12)))
            .compose(DefaultAllDaysUseCase()).blockingFirst()
        assertEquals(listOf(at(2, 0), at(3, 0), at(4, 0)), days.map { it.day })
        // Day 3 is inserted with hasSessions false.
        assertEquals(listOf(true, false, true), days.map { it.hasSessions })
    }

    @Test
    fun allItemsAreMergedAndSortedByStartThenTitle() {
        // late and sameStart share an 11:00 start, so their titles Talk a and Talk b decide the
        // order. early starts at 9:00 and comes first, whichever source supplied it.
        val late = session("b", 2, 11, 12)
        val early = session("z", 2, 9, 10)
        val sameStart = session("a", 2, 11, 12)
        val first = object : TemporalItemsUseCase {
            override fun getTemporalItems() = Observable.just(listOf<ScheduleItemWithLabel>(late, early))
        }
        val second = object : TemporalItemsUseCase {
            override fun getTemporalItems() = Observable.just(listOf<ScheduleItemWithLabel>(sameStart))
        }
        val items = DefaultAllTemporalItemsUseCase(listOf(first, second)).loadSchedules().blockingFirst()
        assertEquals(listOf(early, sameStart, late), items)
        // With no sources, the result completes without emitting any list.
        assertTrue(DefaultAllTemporalItemsUseCase(emptyList()).loadSchedules().isEmpty.blockingGet())
    }

    @Test
    fun myAgendaCarriesAuthStateOnlyWhenLoginIsForced() {
        // Source that always reports the user as signed out.
        val signedOut = object : TemporalItemSource {
            override fun getItem() = AuthenticationState.NOT_AUTHENTICATED
        }
        fun page(forceLogin: Boolean) = MyAgendaScheduleList("My agenda", agendaFilter, GapAugmenter(Config(false)), DayGrouper(),
            signedOut, Config(false, forceLogin))
        val list = Observable.just(listOf<ScheduleEntry>(session("a", 2, 9, 10, onAgenda = true)))
        // With login forced, the source's state is copied onto the page. Without it the state is
        // null, while the page type is still MY_AGENDA.
        assertEquals(AuthenticationState.NOT_AUTHENTICATED, list.compose(page(true)).blockingFirst().state)
        val details = list.compose(page(false)).blockingFirst()
        assertEquals(null, details.state)
        assertEquals(PageType.DefaultPageType.MY_AGENDA, details.pageType)
    }
}
