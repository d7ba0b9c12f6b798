/*
 * Feeds ShareManager a friends payload and checks how PlayerManager reads it. An attendee counts
 * as a friend when their serial matches a friend entry, and that friend's schedule loader queries
 * the shared event ids. tearDown parses an empty object so the friends list does not carry over
 * into other tests.
 */
package com.selbero.azimov.share

import com.selbero.azimov.content.Attendee
import com.selbero.azimov.player.PlayerManager
import com.selbero.azimov.util.CursorLoader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendScheduleTest {

    @After
    fun tearDown() = ShareManager.getInstance().parse(JSONObject("{}"))

    @Test
    fun anAttendeeWhoSharesIsAFriendAndTheirScheduleListsTheirSessions() {
        ShareManager.getInstance().parse(JSONObject(
            """{"friends": [{"id": "f1", "serial": "42", "name": "Ann", "events": [7, 9]}]}"""))
        val players = PlayerManager.getInstance()

        assertTrue(players.isFriend(Attendee(42)))
        assertFalse(players.isFriend(Attendee(43)))
        // The serial "42" in the payload matches Attendee(42), and the event numbers come back as
        // query argument strings.
        assertEquals(listOf("7", "9"), (players.createScheduleLoader(Attendee(42)) as CursorLoader).query.args.toList())
        // With no friend entry, the loader still builds a query, with "-1" as its only argument.
        assertEquals(listOf("-1"), (players.createScheduleLoader(Attendee(43)) as CursorLoader).query.args.toList())
    }
}
