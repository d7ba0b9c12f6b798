/*
 * Event storage contract: a Flow of event lists plus suspend clear, cache check and save.
 */
package com.pritelor.multievent.data

import kotlinx.coroutines.flow.Flow

interface EventRepository {
    fun observeEvents(): Flow<List<EventDTO>>

    suspend fun clearEvents()

    suspend fun hasCachedEvents(): Boolean

    suspend fun saveEvent(event: EventDTO): Boolean
}
