/*
 * Declares the suspending contract for fetching events by app code.
 */
package com.pritelor.multievent.data

interface EventSource {
    suspend fun fetchEvents(appCode: String) : List<EventDTO>
}
