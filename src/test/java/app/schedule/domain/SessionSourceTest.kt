/*
 * Checks how stored Session rows become DefaultScheduleSessionItem values. AllSessionUseCase and
 * SessionFilterUseCase read sessions from the DataSource and join each one with its category ids
 * from a CategoryLinksUseCase. They hand both to ScheduleSessionTransformer, which moves times
 * into the configured event zone and derives the day. The cursor helpers that read database
 * timestamps as UTC are covered too.
 */
package app.schedule.domain

import android.database.MatrixCursor
import app.cache.schedule.DataSource
import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import app.schedule.database.generateSequence
import app.schedule.database.getDate
import app.schedule.model.DefaultScheduleSessionItem
import app.schedule.settings.ScheduleConfig
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class SessionSourceTest {

    private class Config(private val zone: String) : ScheduleConfig {
        override fun getTimezone() = zone
        override fun getActionBarLayout() = ""
        override fun isAgendaGapsVisible() = false
        override fun isAgendaForceLogin() = false
        override fun isHideFilters() = false
        override fun getSessionStatus() = ""
    }

    /**
     * Fake DataSource that records the filter passed to queryEvents and returns the same sessions
     * from both session queries.
     */
    private class Sessions(private val sessions: List<Session>) : DataSource {
        var filter: SessionsFilter? = null
        override fun queryEvents(filter: SessionsFilter): Flowable<List<Session>> {
            this.filter = filter
            return Flowable.just(sessions)
        }
        override fun queryAllEvents() = Flowable.just(sessions)
        override fun queryVenues() = Flowable.empty<List<CategoryLink>>()
        override fun queryCategories() = Flowable.empty<List<Category>>()
        override fun queryCategoryLinks() = Flowable.empty<List<Category>>()
        override fun queryAllVenues() = Flowable.empty<List<CategoryLink>>()
        override fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>) = Flowable.empty<List<DataExtensionModel>>()
    }

    private fun utc(day: Int, hour: Int) = ZonedDateTime.of(2026, 3, day, hour, 0, 0, 0, ZoneOffset.UTC)

    @Test
    fun sessionsTakeTheEventZoneAndTheirDayInIt() {
        // Starts at 02:00 UTC and has one category link; the second session is absent from the
        // links map.
        val late = Session("1", "Late talk", utc(3, 2), utc(3, 3), "Hall")
        val links = object : CategoryLinksUseCase {
            override val categoryLinks = Flowable.just(mapOf("1" to listOf(ObjectIdentifier(ScheduleKeys.sessionCategoryKey, "t"))))
        }
        val items = AllSessionUseCase(Sessions(listOf(late, Session("2", "No links", utc(3, 9), utc(3, 10)))), links,
            ScheduleSessionTransformer(), Config("America/New_York")).getTemporalItems().blockingFirst()

        val zone = ZoneId.of("America/New_York")
        val first = items[0] as DefaultScheduleSessionItem
        // 02:00 UTC on March 3 is still March 2 in New York
        assertEquals(ZonedDateTime.of(2026, 3, 2, 0, 0, 0, 0, zone), first.day)
        // The start keeps its instant: 02:00 UTC appears as 21:00 local, with New York five hours
        // behind UTC at that point.
        assertEquals(ZonedDateTime.of(2026, 3, 2, 21, 0, 0, 0, zone), first.timeStart)
        assertEquals(listOf(ObjectIdentifier(ScheduleKeys.sessionCategoryKey, "t")), first.categoryIds)
        // A session missing from the links map gets an empty category list rather than null.
        assertEquals(emptyList<ObjectIdentifier>(), (items[1] as DefaultScheduleSessionItem).categoryIds)
    }

    @Test
    fun invalidZoneFallsBackToUtc() {
        val transformer = ScheduleSessionTransformer()
        // The id is not a valid zone, so the transformer uses UTC instead, and the day becomes
        // midnight UTC of the session start.
        transformer.setTimeZoneId("Mars/Olympus")
        val item = transformer.transform(Session("1", "Talk", utc(3, 2), utc(3, 3)), emptyList())
        assertEquals(utc(3, 0).withZoneSameInstant(ZoneId.of("UTC")), item.day)
    }

    @Test
    fun databaseDatesAreReadAsUtcAndBadOnesAsNull() {
        // Four rows: a full timestamp with a space separator and seconds, one with a T separator
        // and no seconds, one with an impossible month, and a null cell.
        val cursor = MatrixCursor(arrayOf("time")).apply {
            addRow(arrayOf("2026-03-05 14:07:09"))
            addRow(arrayOf("2026-03-05T14:07"))
            addRow(arrayOf("2026-13-05 14:07:09"))
            addRow(arrayOf<Any?>(null))
        }
        val dates = cursor.generateSequence().map { it.getDate(0) }.toList()
        // Only the first row parses, and it is read as UTC; every other row yields null instead of
        // throwing.
        assertEquals(listOf(ZonedDateTime.of(2026, 3, 5, 14, 7, 9, 0, ZoneOffset.UTC), null, null, null), dates)
    }

    @Test
    fun filteredSessionsSortByStartThenTitleIgnoringCase() {
        val noLinks = object : CategoryLinksUseCase {
            override val categoryLinks = Flowable.just(emptyMap<String, List<ObjectIdentifier>>())
        }
        // Sessions 1 and 2 both start at 10:00, so their titles compared without case put Alpha
        // before beta. zulu starts at 9:00 and leads.
        val data = Sessions(listOf(Session("1", "beta", utc(3, 10), utc(3, 11)), Session("2", "Alpha", utc(3, 10), utc(3, 11)),
            Session("3", "zulu", utc(3, 9), utc(3, 10))))
        val filter = SessionsFilter(utc(3, 0), utc(4, 0), listOf("track"))
        val titles = SessionFilterUseCase(data, noLinks, ScheduleSessionTransformer(), Config("UTC"))
            .loadFilteredSessions(filter).blockingFirst().map { it.name }
        assertEquals(listOf("zulu", "Alpha", "beta"), titles)
        // queryEvents receives a filter equal to the one passed to loadFilteredSessions.
        assertEquals(filter, data.filter)
    }
}
