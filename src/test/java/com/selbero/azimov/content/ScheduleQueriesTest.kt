/*
 * Checks the SQL that the schedule builders produce. Each test creates only the tables a query
 * touches in one in-memory database and sets it as DataObject's content database. It runs each
 * loader's SQL and arguments directly with serials(). The default time zone is set to UTC for each
 * test and put back afterwards, so the times written as UTC text and the day and hour limits
 * agree. The last test checks TimeFormatterBuilder's switch between relative text and a date.
 */
package com.selbero.azimov.content

import com.selbero.azimov.filter.ScheduleFilterState
import com.selbero.azimov.time.format.Granularity
import com.selbero.azimov.time.format.TimeFormatterBuilder
import com.selbero.azimov.util.AllowedCursorHelper
import com.selbero.azimov.util.CursorLoader
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ScheduleQueriesTest {
    /**
     * The zone saved here is put back in tearDown, because setUp changes the process-wide default.
     */
    private val zone = TimeZone.getDefault()
    private val db = SQLiteDatabase.create(null, "")
    /**
     * Event times are written with this format, in UTC.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        db.execSQL("CREATE TABLE event (serial INTEGER PRIMARY KEY, name TEXT, time_start TEXT, time_stop TEXT, venue INTEGER)")
        db.execSQL("CREATE TABLE venue (serial INTEGER PRIMARY KEY, name TEXT)")
        db.execSQL("CREATE TABLE event_category (serial INTEGER PRIMARY KEY, name TEXT, parent_ref INTEGER, sort_order INTEGER)")
        db.execSQL("CREATE TABLE event_event_category_links (event INTEGER, event_category INTEGER)")
        DataObject.setContentDatabase(AllowedCursorHelper(db))
    }

    @After
    fun tearDown() {
        DataObject.setContentDatabase(null)
        TimeZone.setDefault(zone)
    }

    /**
     * Adds an event named "S" plus its serial, with no venue, and one category link per category
     * given.
     */
    private fun event(serial: Int, start: String, stop: String, vararg categories: Int) {
        db.execSQL("INSERT INTO event VALUES ($serial, 'S$serial', '$start', '$stop', NULL)")
        categories.forEach { db.execSQL("INSERT INTO event_event_category_links VALUES ($serial, $it)") }
    }

    /**
     * Returns column 0 of each row of the loader's query, in the query's order, then closes the
     * cursor.
     */
    private fun serials(loader: CursorLoader): List<Long> {
        val query = loader.query
        val cursor = db.rawQuery(query.sql, query.args)
        return generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList().also { cursor.close() }
    }

    @Test
    fun aDayPageKeepsTheTopFilterWithItsSubcategoriesAndTheHours() {
        // Talks (1) has a NULL parent and Food (3) a parent of 0, so both count as top level.
        // Keynotes (2) is a child of Talks. Food's sort order 1 puts it before Talks' 2.
        db.execSQL("INSERT INTO event_category VALUES (1, 'Talks', NULL, 2), (2, 'Keynotes', 1, 1), (3, 'Food', 0, 1)")
        event(10, "2026-06-10 09:00:00", "2026-06-10 10:00:00", 2)
        event(11, "2026-06-10 20:00:00", "2026-06-10 21:00:00", 2)
        event(12, "2026-06-10 09:30:00", "2026-06-10 10:00:00", 3)
        event(13, "2026-06-11 09:00:00", "2026-06-11 10:00:00", 1)
        // Event 14 uses a "T" between date and time, yet it still counts as on this day.
        event(14, "2026-06-10T11:00:00", "2026-06-10T12:00:00", 1)
        val state = ScheduleFilterState()
        state.setTopFilter(1, false)
        state.minHour = 8
        state.maxHour = 12

        // With the Talks filter and hours 8 to 12 on the 10th, event 10 is kept (Keynotes, a
        // subcategory, at 09:00) and so is event 14 (Talks, at 11:00). Event 11 is at 20:00, event
        // 12 is Food and event 13 is on the 11th, so all three are left out.
        assertEquals(listOf(10L, 14L), serials(state.forDay(utc.parse("2026-06-10 12:00:00")!!.time).build()))
        state.clear()
        // A cleared state with day -1 keeps every event. Only the set is compared, since the order
        // is not checked here.
        assertEquals(setOf(10L, 11L, 12L, 13L, 14L), serials(state.forDay(-1).build()).toSet())
        // top level categories by sort order, "all" first when asked for
        assertEquals(listOf(TopFilterStore.ALL, 3L, 1L), TopFilterStore.getFilterIds(true).toList())
    }

    @Test
    fun aSessionListNarrowsToTheSessionsRunningNowOrToCome() {
        val now = System.currentTimeMillis()
        // Formats a time this many hours from now, in UTC, as the event table stores it.
        fun at(hours: Int) = utc.format(now + hours * 3_600_000L)
        event(1, at(-3), at(-2))
        event(2, at(-1), at(1))
        event(3, at(2), at(3))
        val builder = SessionQueryBuilder()
        builder.setTimeFilter(DateBadge.TimeFilter.NOW)
        // NOW keeps only event 2, which started an hour ago and ends in an hour.
        assertEquals(listOf(2L), serials(builder.build()))
        builder.setTimeFilter(DateBadge.TimeFilter.FUTURE)
        // FUTURE keeps event 3 alone. Event 2 has already started.
        assertEquals(listOf(3L), serials(builder.build()))
        builder.setTimeFilter(null)
        // 150 minutes ago lies between event 1's start three hours ago and its end two hours ago.
        builder.setSelectedTimestamp(now - 150 * 60_000L)
        assertEquals(listOf(1L), serials(builder.build()))
    }

    @Test
    fun aSessionsDayIdIsItsLinkedIndexEntry() {
        // "index" is quoted because INDEX is an SQL keyword.
        db.execSQL("CREATE TABLE event_index_links (event INTEGER, \"index\" INTEGER)")
        db.execSQL("INSERT INTO event_index_links VALUES (10, 7)")
        assertEquals(7L, DateBadge.getDayId(10))
        // An event with no index link gets day id 0.
        assertEquals(0L, DateBadge.getDayId(11))
    }

    @Test
    fun actionLinkSectionsComeInTheirLinksOrderOnTheirPage() {
        db.execSQL("CREATE TABLE action_link (serial INTEGER PRIMARY KEY, section_ref TEXT, parent_ref TEXT, navigation_page_ref TEXT, sort_order INTEGER)")
        // Link 4 is on page p2 and link 5 has parent '1', so neither is on page "0" under parent
        // "0". Links with a NULL parent and page, like 2, are treated as on it. Link 6's section
        // ref is '0'.
        db.execSQL("INSERT INTO action_link VALUES (1, 'b', '0', '0', 5), (2, 'a', NULL, NULL, 9), (3, 'b', '0', '0', 1),"
            + " (4, 'c', '0', 'p2', 0), (5, 'd', '1', '0', 0), (6, '0', '0', '0', 0)")
        val sections = SectionQueries.querySections(null, "0", "0", false, false)
        val refs = generateSequence { if (sections.moveToNext()) sections.getString(0) else null }.toList()
        // Sections come in the order of their lowest sort order: b (link 3 at 1) before a (link 2
        // at 9). '0' is not listed as a section.
        assertEquals(listOf("b", "a"), refs)
        // Section b's links in sort order: 3 (1), then 1 (5).
        assertEquals(listOf(3L, 1L), serials(SectionQueries.createLoader(null, "b", "0", "0", false, false)))
        // Section "0" takes every link on the page, whatever its section, in sort order 0, 1, 5,
        // 9.
        assertEquals(listOf(6L, 3L, 1L, 2L), serials(SectionQueries.createLoader(null, "0", "0", "0", false, false)))
    }

    @Test
    fun aTimeIsRelativeWithinItsGranularityElseADate() {
        val now = utc.parse("2026-06-10 12:00:00")!!.time
        val builder = TimeFormatterBuilder().granularity(Granularity.HOURS).dateFormat(utc)
        // Thirty minutes before now is shown as relative text.
        assertEquals("30 minutes ago", builder.time(now - 30 * 60_000L).build().format(now))
        // Three hours before now gives the date format's text instead.
        assertEquals("2026-06-10 09:00:00", builder.time(now - 3 * 3_600_000L).build().format(now))
    }
}
