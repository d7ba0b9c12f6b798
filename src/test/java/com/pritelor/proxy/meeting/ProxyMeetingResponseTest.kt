/*
 * Checks that ProxyMeetingResponse reads a meetings payload with Moshi, including nested location,
 * organizer, participants and data extensions. The tests also cover skipped unknown keys, a round
 * trip, agreement with what Gson reads from the same text, and rejection of a meeting that lacks
 * start_time.
 */
package com.pritelor.proxy.meeting

import com.google.gson.Gson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProxyMeetingResponseTest {

    private val adapter = Moshi.Builder().build().adapter(ProxyMeetingResponse::class.java)

    /**
     * The second meeting omits location, people and status and sends one extension, so those
     * fields keep their defaults.
     */
    private val json = """
        {"msg":"OK","error_code":0,"data":{"meetings":[
          {"id":"m-701","name":"Partnership talk","start_time":"2026-06-10 09:00:00",
           "end_time":"2026-06-10 09:30:00","status":"accepted","room":"ignored",
           "location":{"id":"302","name":"Room Atlas"},
           "organizer":{"id":"601","name":"Lena Brandt","title":"Developer","company":"Northwind Labs"},
           "participants":[{"id":"602","name":"Omar Said"}]},
          {"id":"m-702","name":"Product demo","start_time":"2026-06-10 14:00:00",
           "end_time":"2026-06-10 14:45:00","data_extensions":[{"key":"booth","picture_url":"b.png"}]}
        ]}}
    """

    @Test
    fun meetingsReadWithTheirPeopleAndExtensionsAndGsonReadsTheSame() {
        val response = adapter.fromJson(json)!!
        // Destructuring needs at least two meetings in the list.
        val (first, second) = response.data!!.meetings

        assertEquals(0, response.errorCode)
        // Times stay strings exactly as sent, with no date parsing.
        assertEquals("2026-06-10 09:30:00", first.endTime)
        assertEquals("Room Atlas", first.location!!.name)
        assertEquals(listOf("Omar Said"), first.participants!!.map { it.name })
        // No data_extensions: the default; a key alone leaves the other extension fields null.
        assertNull(first.dataExtensions)
        assertEquals(
            listOf(ProxyMeetingResponse.Data.Meeting.DataExtension("booth", pictureUrl = "b.png")),
            second.dataExtensions
        )
        // Writing and reading back gives an equal object.
        assertEquals(response, adapter.fromJson(adapter.toJson(response)))
        // Gson reading the same text yields an equal object, so both libraries agree on the keys.
        assertEquals(response, Gson().fromJson(json, ProxyMeetingResponse::class.java))
    }

    @Test
    fun aMeetingWithoutItsStartTimeIsRejected() {
        val error = runCatching {
            adapter.fromJson("""{"data":{"meetings":[{"id":"m","name":"n","end_time":"2026-06-10 09:30:00"}]}}""")
        }.exceptionOrNull()
        assertTrue(error is JsonDataException)
        // The error message names the missing JSON key.
        assertTrue(error!!.message!!.contains("start_time"))
    }
}
