/*
 * Checks ScheduleDateFormatter, which formats session times and day headings in the schedule's New
 * York zone. Each result is a pair of display text and spoken text. The clock lambda fixes the
 * current instant, so the output does not depend on when the test runs.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class ScheduleDateFormatterTest {

    private val zone = ZoneId.of("America/New_York")
    private val formatter = ScheduleDateFormatter(RuntimeEnvironment.getApplication(), zone) {
        Instant.parse("2026-03-02T15:00:00Z")
    }

    private fun local(hour: Int, minute: Int) = ZonedDateTime.of(2026, 3, 2, hour, minute, 0, 0, zone)

    @Test
    fun sameMeridiemIsShownOnceAtTheEnd() {
        // When both ends share AM or PM, the marker appears once at the end. 11 AM to 1 PM crosses
        // noon, so each end gets its own marker.
        assertEquals("9:00 - 10:30 AM" to "9:00 to 10:30 AM", formatter.formatSessionTime(local(9, 0), local(10, 30), false))
        assertEquals("11:00 AM - 1:00 PM" to "11:00 AM to 1:00 PM", formatter.formatSessionTime(local(11, 0), local(13, 0), false))
    }

    @Test
    fun sessionInAnotherOffsetGetsZoneOfTheSchedule() {
        val start = ZonedDateTime.of(2026, 3, 2, 16, 0, 0, 0, ZoneOffset.UTC)
        // 16:00 UTC is 11:00 in New York in standard time. Because the times come in another
        // offset, the schedule's zone abbreviation EST is added.
        assertEquals("11:00 AM - 12:00 PM EST", formatter.formatSessionTime(start, start.plusHours(1), false).first)
    }

    @Test
    fun tbaMissingTimesAndDays() {
        assertEquals("TBA" to "To be announced", formatter.formatSessionTime(local(9, 0), local(10, 0), true))
        // A missing start gives empty texts, and a missing end shows the start on its own.
        assertEquals("" to "", formatter.formatSessionTime(null, local(10, 0), false))
        assertEquals("9:00 AM" to "9:00 AM", formatter.formatSessionTime(local(9, 0), null, false))
        assertEquals("TBA" to "To be announced", formatter.formatSectionDay(null))
        assertEquals("Monday, March 2" to "Monday, March 2", formatter.formatSectionDay(local(0, 0)))
    }
}
