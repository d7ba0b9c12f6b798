/*
 * Tests the predicates and source ranges of TemporalFilter and SessionCategoryFilter against one
 * session item. Time ranges count minutes of the day, and a predicate keeps a session only when
 * both its start and its end fall inside the selected range. A category filter looks only at the
 * session's ObjectIdentifiers of its own type.
 */
package app.filter.category

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.schedule.domain.ScheduleKeys
import app.schedule.model.DefaultScheduleSessionItem
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

class FilterPredicateTest {

    private fun at(hour: Int, minute: Int = 0) = ZonedDateTime.of(2026, 3, 2, hour, minute, 0, 0, ZoneOffset.UTC)

    private val track = ObjectIdentifier(ScheduleKeys.sessionCategoryKey, "track")
    private val hall = ObjectIdentifier(ScheduleKeys.venueCategoryKey, "hall")

    /**
     * The tests treat the last two times as start and end, which gives 600 and 690 minutes.
     */
    private val talk = DefaultScheduleSessionItem(
        ObjectIdentifier(ScheduleKeys.sessionKey, "1"), "Talk", at(0), at(10), at(11, 30), null, listOf(track, hall)
    )

    private val timeFilter = object : TemporalFilter("Time", Observable.just(listOf(talk))) {
        override val id = "time"
    }

    private fun categoryFilter(type: ObjectType) = object : SessionCategoryFilter("Track", Observable.never(), type) {
        override val id = "category"
    }

    @Test
    fun timeOfDayRangeKeepsSessionsInside() {
        assertTrue(timeFilter.filterPredicate(IntRange(10 * 60, 12 * 60))(talk))
        // This range starts at 630, after the start at 600. The next range ends at 660, before the
        // end at 690. Both must reject the session.
        assertFalse(timeFilter.filterPredicate(IntRange(10 * 60 + 30, 24 * 60 - 30))(talk))
        assertFalse(timeFilter.filterPredicate(IntRange(9 * 60, 11 * 60))(talk))
        // a selection reaching the end of the day has no upper bound
        assertTrue(timeFilter.filterPredicate(IntRange(0, 24 * 60))(talk))
        assertTrue(timeFilter.filterPredicate(null)(talk))
    }

    @Test
    fun sourceDataGivesHalfHourBoundsOfTheItems() {
        assertEquals(IntRange(600, 690), timeFilter.sourceData.blockingFirst())
    }

    @Test
    fun sourceDataSpansTheEarliestStartToTheLatestEnd() {
        val allDay = DefaultScheduleSessionItem(
            ObjectIdentifier(ScheduleKeys.sessionKey, "2"), "Expo", at(0), at(9), at(17), null, emptyList()
        )
        val filter = object : TemporalFilter("Time", Observable.just(listOf(allDay, talk))) {
            override val id = "time"
        }
        // The expo's 540 to 1020 minutes covers the talk, so the range runs from the earliest
        // start to the latest end.
        assertEquals(IntRange(540, 1020), filter.sourceData.blockingFirst())
    }

    @Test
    fun categoryMatchesOnlyIdsOfItsOwnType() {
        val sessionCategories = categoryFilter(ScheduleKeys.sessionCategoryKey)
        assertTrue(sessionCategories.filterPredicate(listOf("track", "other"))(talk))
        assertFalse(sessionCategories.filterPredicate(listOf("hall"))(talk))
        // An empty selection keeps everything, as a null time range does.
        assertTrue(sessionCategories.filterPredicate(emptyList<String>())(talk))
        assertTrue(categoryFilter(ScheduleKeys.venueCategoryKey).filterPredicate(listOf("hall"))(talk))
    }
}
