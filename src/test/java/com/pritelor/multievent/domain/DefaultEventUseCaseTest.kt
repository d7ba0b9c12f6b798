/*
 * Runs DefaultEventUseCase against a real EventDatabase through a hand-made MEGComponent. The
 * component supplies the sort comparator factory, a grouping pipeline and the catalog. Events
 * saved straight into the catalog come back from the use case refreshed, sorted and grouped, and
 * found by id. They are stamped with an access date when opened.
 */
package com.pritelor.multievent.domain

import app.events.domain.ComparatorFactory
import app.events.domain.EventGroup
import app.events.domain.EventPipelineFactory
import app.events.domain.SortComparatorFactory
import app.events.domain.SortOption
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import com.pritelor.multievent.data.EventDatabase
import com.pritelor.multievent.data.EventRepository
import com.pritelor.multievent.data.EventTable
import io.reactivex.FlowableTransformer
import kotlinx.coroutines.runBlocking
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class DefaultEventUseCaseTest {
    /**
     * The table is created on the in-memory database before the use case reads it.
     */
    private val catalog = EventDatabase(SQLiteDatabase.create(null, "").apply { execSQL(EventTable.createTableSql) })

    private val component = object : MEGComponent {
        override val eventSortFactory: ComparatorFactory = SortComparatorFactory()
        // Sections by city, for the test.
        override val eventGroupFactory = EventPipelineFactory {
            FlowableTransformer { events -> events.groupBy { EventGroup(it.city) } }
        }
        override fun getCatalog(): EventRepository = catalog
    }

    private val useCase = DefaultEventUseCase(component)

    private fun event(id: String, title: String, city: String) = EventDTO(
        id = id, title = title, city = city,
        startDateTime = ZonedDateTime.of(2026, 5, 4, 9, 0, 0, 0, ZoneOffset.UTC),
        endDateTime = ZonedDateTime.of(2026, 5, 4, 18, 0, 0, 0, ZoneOffset.UTC),
        timeZone = ZoneOffset.UTC
    )

    @Test
    fun catalogEventsComeSortedAndGrouped() {
        // With no rows the refresh reports false, and after the saves it reports true.
        assertFalse(useCase.refreshEvents().blockingGet())
        runBlocking {
            catalog.saveEvent(event("1", "Summit", "Paris"))
            catalog.saveEvent(event("2", "Expo", "Rome"))
            catalog.saveEvent(event("3", "Awards", "Paris"))
        }
        assertTrue(useCase.refreshEvents().blockingGet())

        val groups = useCase.getEventsGrouped(SortOption(2))
            .flatMapSingle { group -> group.toList().map { group.key!!.title to it.map(EventDTO::title) } }
            .toList().blockingGet().toMap()
        // Paris lists Awards before Summit although Summit was saved first, so the comparator for
        // the sort option orders them.
        assertEquals(mapOf("Paris" to listOf("Awards", "Summit"), "Rome" to listOf("Expo")), groups)
    }

    @Test
    fun oneEventIsFoundByIdAndOpeningItStampsTheAccessDate() {
        runBlocking { catalog.saveEvent(event("1", "Summit", "Paris")) }
        assertEquals(emptyList<EventDTO>(), useCase.getEvent("").toList().blockingGet())
        // An unknown id gives an empty Maybe, which blockingGet returns as null.
        assertNull(useCase.eventExists("404").blockingGet())

        val found = useCase.getEvent("1").blockingFirst()
        assertNull(found.accessDate)
        // eventAccessed writes the access date back to the catalog, so a fresh lookup sees it.
        useCase.eventAccessed(found).blockingAwait()
        assertNotNull(useCase.eventExists("1").blockingGet()!!.accessDate)
    }
}
