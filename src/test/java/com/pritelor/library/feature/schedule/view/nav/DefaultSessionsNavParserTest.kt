/*
 * Checks that DefaultSessionsNavParser turns a sessions link's query into a filter. ISO times with
 * an offset become zoned times, a value that is not a date leaves that bound null, and category
 * ids are split on commas with the spaces trimmed.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class DefaultSessionsNavParserTest {

    @Test
    fun hookGivesTimesAndCategoriesAndABadDateGivesNoBound() {
        val filter = DefaultSessionsNavParser().parseNavUri(
            Uri.parse("app://sessions?time_start=2026-06-10T07:00:00-04:00&time_stop=tomorrow&category_ids=401,%20402")
        )
        // 07:00 at offset -04:00 is 11:00 UTC, and comparing instants ignores which zone the
        // parser kept.
        assertEquals(ZonedDateTime.of(2026, 6, 10, 11, 0, 0, 0, ZoneOffset.UTC).toInstant(), filter.timeStart!!.toInstant())
        assertNull(filter.timeStop)
        assertEquals(listOf("401", "402"), filter.categoryIds)
        // A link without category_ids gives null, not an empty list.
        assertNull(DefaultSessionsNavParser().parseNavUri(Uri.parse("app://sessions")).categoryIds)
    }
}
