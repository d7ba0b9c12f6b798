/*
 * Checks MeetingCache storage: a cache counts as valid only once some instance for the same
 * meeting id has been persisted. Entries added to one instance come back, after persisting, to a
 * new instance for that id. The attendee names are joined into attendeeText.
 */
package com.selbero.azimov.ads

import com.selbero.azimov.content.CacheEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeetingCacheTest {

    @Test
    fun aStoredCacheIsValidEvenEmptyAndKeepsItsAttendeesUnderTheMeetingsKey() {
        // Nothing has been persisted for meeting "7" yet.
        assertFalse(MeetingCache("7").isValid())

        MeetingCache("7").persist()
        assertTrue(MeetingCache("7").isValid())
        // A persisted cache with no entries is valid, and its text is empty rather than null.
        assertEquals("", MeetingCache("7").attendeeText)

        val cache = MeetingCache("8")
        cache.add(CacheEntry(1, "Ada Byron"))
        cache.add(CacheEntry(2, "Alan Turing"))
        cache.persist()
        // The names come back joined by newlines, in the order they were added.
        assertEquals("Ada Byron\nAlan Turing", MeetingCache("8").attendeeText)
        // Dropping the first entry leaves Alan Turing's, whose attendee id 2 is read back as a
        // Long.
        assertEquals(listOf(2L), MeetingCache("8").entries.drop(1).map { it.attendeeId })
        // Each meeting id is stored apart, so persisting "8" leaves "9" invalid.
        assertFalse(MeetingCache("9").isValid())
    }
}
