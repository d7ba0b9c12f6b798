/*
 * Checks that ExtraAdapter, added to a Moshi instance, turns a JSON object into a
 * ClusterEvent.Extra. It copies the url and api_token fields into authUrl and authToken. It keeps
 * the whole object as a JSON string in extra. The tests parse that string again with JSONObject to
 * show that numbers, booleans, lists and nested objects keep their types.
 */
package com.pritelor.core.http.json

import com.pritelor.multievent.data.ClusterEvent
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtraAdapterTest {

    /**
     * Built once for each test instance, with ExtraAdapter as the only added adapter, so it
     * handles ClusterEvent.Extra here.
     */
    private val adapter = Moshi.Builder().add(ExtraAdapter()).build().adapter(ClusterEvent.Extra::class.java)

    @Test
    fun keepsTheWholeBlobAndReadsTheAuthUrlAndToken() {
        val extra = adapter.fromJson(
            """{"url":"https://sso.example/auth","api_token":"t-1","days":3,"rate":2.5,"big":12345678901,"on":true,"tags":["a",1]}"""
        )!!
        assertEquals("https://sso.example/auth", extra.authUrl)
        assertEquals("t-1", extra.authToken)
        val blob = JSONObject(extra.extra!!)
        assertEquals(3, blob.get("days"))
        assertEquals(2.5, blob.get("rate"))
        // 12345678901 is beyond Int's range, so the blob must keep it as a whole number that
        // JSONObject reads back as a Long, not as an Int or a Double.
        assertEquals(12345678901L, blob.get("big"))
        assertEquals(true, blob.get("on"))
        assertEquals("a", blob.getJSONArray("tags").get(0))
    }

    @Test
    fun aMissingKeyOrTheTextNullGivesNoValueAndJsonNullNoExtra() {
        // The literal text null in url counts the same as a missing key, and the absent api_token
        // leaves authToken null.
        val extra = adapter.fromJson("""{"url":"null"}""")!!
        assertNull(extra.authUrl)
        assertNull(extra.authToken)
        // A JSON null at the top level gives no Extra object at all.
        assertNull(adapter.fromJson("null"))
    }

    @Test
    fun objectsAndWholeNumbersInAListStayJson() {
        val extra = adapter.fromJson("""{"sessions":[{"id":7,"tags":["a"]},2]}""")!!
        val sessions = JSONObject(extra.extra!!).getJSONArray("sessions")
        assertEquals(7, sessions.getJSONObject(0).get("id"))
        assertEquals("a", sessions.getJSONObject(0).getJSONArray("tags").get(0))
        // The whole number 2 inside the array must come back as Int 2, not 2.0, so list items are
        // not widened to doubles.
        assertEquals(2, sessions.get(1))
    }
}
