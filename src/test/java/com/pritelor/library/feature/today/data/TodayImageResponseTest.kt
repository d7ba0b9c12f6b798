/*
 * Checks Moshi's reading of TodayImageResponse. Each part of the day is an optional image list,
 * unknown keys are skipped, and width and height are required on every image.
 */
package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TodayImageResponseTest {

    private val adapter = Moshi.Builder().build().adapter(TodayImageResponse::class.java)

    @Test
    fun absentPartsOfDayStayNullAndUnknownKeysAreSkipped() {
        val response = adapter.fromJson(
            """{"msg":"ok","extra":1,"data":{"morning":[{"url":"m.png","width":640,"height":480}],"evening":null}}"""
        )!!
        assertEquals("ok", response.msg)
        assertEquals(listOf(ImageAsset("m.png", 640, 480)), response.data.morning)
        assertNull(response.data.afternoon)
        assertNull(response.data.evening)
        // Writing and reading back gives an equal object, so the nulls survive a round trip.
        assertEquals(response, adapter.fromJson(adapter.toJson(response)))
    }

    @Test(expected = JsonDataException::class)
    fun imageWithoutSizeIsRejected() {
        adapter.fromJson("""{"msg":"ok","data":{"all":[{"url":"a.png"}]}}""")
    }
}
