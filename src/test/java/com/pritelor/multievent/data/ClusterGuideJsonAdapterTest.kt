/*
 * Reads a cluster guide through ClusterGuideJsonAdapter, which takes the Moshi instance built here
 * to parse featured events, listed events and a meta map. The tests cover typed event fields,
 * skipped unknown keys and defaults for absent fields. They also cover rejection of guides that
 * lack a start time or meta.
 */
package com.pritelor.multievent.data

import com.pritelor.core.http.json.ZoneIdJsonAdapter
import com.pritelor.core.http.json.ZonedDateTimeJsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class ClusterGuideJsonAdapterTest {
    /**
     * The time and zone adapters come before the reflective Kotlin factory, since Moshi asks
     * adapters and factories in the order they were added.
     */
    private val moshi = Moshi.Builder()
        .add(ZonedDateTimeJsonAdapter())
        .add(ZoneIdJsonAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    private val adapter = ClusterGuideJsonAdapter(moshi)

    /**
     * more is pasted inside the event object, so it must start with a comma.
     */
    private fun event(id: String, more: String = "") =
        """{"id":"$id","start_date_tz":"2026-05-04T09:00:00+02:00","end_date_tz":"2026-05-06T18:00:00+02:00","tz":"Europe/Paris"$more}"""

    @Test
    fun guideGivesFeaturedEventsAndMeta() {
        val guide = adapter.fromJson(
            """{"featured":[${event("f1", ""","title":"Summit","gps_lat":48.85,"login_required":1,"unknown":[1]""")}],
               "events":[${event("e1")},${event("e2", ""","active":0""")}],
               "meta":{"cluster_group":"north"}}"""
        )!!
        assertEquals(listOf("f1"), guide.featured.map { it.id })
        assertEquals(listOf("e1", "e2"), guide.events.map { it.id })
        assertEquals("north", guide.meta["cluster_group"])
        val featured = guide.featured[0]
        assertEquals("Summit", featured.title)
        assertEquals(48.85, featured.gpsLat!!, 0.0)
        assertEquals(1, featured.loginRequired)
        assertEquals(ZoneId.of("Europe/Paris"), featured.tz)
        // Fields that are not sent keep their defaults.
        assertNull(guide.events[0].title)
        // active defaults to 1 when absent, while an explicit 0 is kept.
        assertEquals(1, guide.events[0].active)
        assertEquals(0, guide.events[1].active)
    }

    @Test(expected = JsonDataException::class)
    fun eventWithoutStartTimeIsRejected() {
        // start_date_tz is required, and one event without it fails the whole guide.
        adapter.fromJson("""{"featured":[],"events":[{"id":"x","end_date_tz":"2026-05-06T18:00:00+02:00","tz":"UTC"}],"meta":{}}""")
    }

    @Test(expected = JsonDataException::class)
    fun guideWithoutMetaIsRejected() {
        // meta is required too, even when featured and events are present.
        adapter.fromJson("""{"featured":[],"events":[]}""")
    }
}
