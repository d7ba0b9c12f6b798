/*
 * Each collection of observeEvents first decides whether to refetch, then hands over to the
 * database's own flow. That decision uses lastFetch, which all collectors share. clearEvents
 * resets it so the next collection fetches again.
 */
package com.pritelor.multievent.data

import app.theme.MultiEventConfig
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * The event catalog of an app: the events kept in the app database, fetched again from the
 * cluster service when none are kept or the catalog's refresh interval has passed. A failed
 * fetch leaves the kept events in place.
 */
class CachedEventRepository @JvmOverloads constructor(
    private val appCode: String,
    private val config: MultiEventConfig,
    private val source: EventSource,
    private val database: EventDatabase,
    private val clock: () -> Long = { System.currentTimeMillis() }
) : EventRepository {

    // Zero means no fetch has succeeded in this instance; the field is volatile because it is read
    // and written from whichever thread collects.
    @Volatile
    private var lastFetch = 0L

    override fun observeEvents(): Flow<List<EventDTO>> = flow {
        refreshIfDue()
        emitAll(database.observeEvents())
    }

    private suspend fun refreshIfDue() {
        val now = clock()
        // With a one-hour interval, a fetch 50 minutes ago is not due, yet an empty database still
        // forces a fetch.
        val due = lastFetch == 0L || now - lastFetch >= config.catalogRefreshIntervalMillis
        if (!due && database.hasCachedEvents()) {
            return
        }
        try {
            val events = withContext(Dispatchers.IO) { source.fetchEvents(appCode) }
            withContext(Dispatchers.IO) { database.saveEvents(events) }
            // Set only after the save call returns, so a thrown fetch or save keeps the old stamp
            // and the next collection retries.
            lastFetch = now
        } catch (e: Exception) {
            Logger.warn("CachedEventRepository", "Fetching the events failed: ${e.message}")
        }
    }

    override suspend fun clearEvents() {
        database.clearEvents()
        lastFetch = 0L
    }

    override suspend fun hasCachedEvents(): Boolean = database.hasCachedEvents()

    override suspend fun saveEvent(event: EventDTO): Boolean = database.saveEvent(event)
}
