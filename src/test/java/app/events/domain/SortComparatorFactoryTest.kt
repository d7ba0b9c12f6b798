/*
 * Sorts EventDTO lists with comparators from SortComparatorFactory and compares the order of the
 * resulting ids. The event helper fixes the day and the end time, so each case changes only the
 * field its sort reads: title, start hour and zone, coordinates or access date. The number in
 * SortOption picks the kind of sort, and DistanceSortOption carries the origin that a distance
 * sort needs.
 */
package app.events.domain

import com.pritelor.multievent.data.EventDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SortComparatorFactoryTest {
    private val factory = SortComparatorFactory()

    private fun event(id: String, title: String? = id, hour: Int = 9, zone: String = "UTC",
                      lat: Double = 0.0, lng: Double = 0.0, accessed: Long? = null) = EventDTO(
        id = id,
        title = title,
        startDateTime = ZonedDateTime.of(2026, 5, 4, hour, 0, 0, 0, ZoneId.of(zone)),
        endDateTime = ZonedDateTime.of(2026, 5, 4, 23, 0, 0, 0, ZoneId.of(zone)),
        timeZone = ZoneId.of(zone),
        latitude = lat,
        longitude = lng,
        accessDate = accessed?.let(::Date)
    )

    private fun sorted(type: SortOption, vararg events: EventDTO) =
        events.sortedWith(factory.createComparator(type)).map { it.id }

    @Test
    fun titleSortIgnoresCase() {
        assertEquals(listOf("apple", "Banana", "cherry"),
            sorted(SortOption(2), event("cherry"), event("Banana"), event("apple")))
    }

    @Test
    fun dateSortPutsLatestAccessFirstAndNeverAccessedLast() {
        assertEquals(listOf("recent", "older", "never"),
            sorted(SortOption(3), event("never"), event("older", accessed = 1000), event("recent", accessed = 5000)))
    }

    @Test
    fun defaultSortComparesStartInstantsAcrossZones() {
        // 09:00 in New York is 13:00 UTC, after 10:00 UTC.
        assertEquals(listOf("london", "newyork"),
            sorted(SortOption(0), event("newyork", hour = 9, zone = "America/New_York"), event("london", hour = 10)))
    }

    @Test
    fun distanceSortPutsNearestFirst() {
        // From the origin 48.8, 2.3 the first point is about 0.1 degree off on each axis and the
        // second about 7 and 10, so the nearer one sorts first.
        assertEquals(listOf("paris", "rome"),
            sorted(DistanceSortOption(48.8, 2.3), event("rome", lat = 41.9, lng = 12.5), event("paris", lat = 48.9, lng = 2.4)))
    }

    @Test(expected = IllegalArgumentException::class)
    fun distanceSortNeedsAnOrigin() {
        // SortOption(1) asks for the distance sort but carries no origin, so building the
        // comparator must throw IllegalArgumentException.
        factory.createComparator(SortOption(1))
    }
}
