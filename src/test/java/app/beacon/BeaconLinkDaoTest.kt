/*
 * Checks BeaconLinkDao against an in-memory SQLCipher database that holds only the link table. A
 * test DaoProvider gives beacons whose identifiers equal their device names and an ActionDao that
 * looks actions up in a fixed map. A beacon's actions therefore come from the loaded rows matched
 * against that map. Each load builds a fresh database and hands it to the shared provider's link
 * DAO.
 */
package app.beacon

import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeaconLinkDaoTest {

    /**
     * Minimal BeaconEvent; only the id differs between instances.
     */
    private class Action(private val id: String) : BeaconEvent {
        override fun getActionId() = id
        override fun getRetriggerInterval() = 0L
        override fun getTriggerType() = TriggerType.ARRIVAL
        override fun getActionUrl() = "/venue?serial=1"
        override fun tracksActiveBeacons() = false
        override fun tracksFootfall() = false
        override fun getMessage() = ""
        override fun getGroupMessage() = ""
        override fun getGroupActionUrl() = ""
        override fun getAlertSettings() = org.json.JSONObject()
    }

    private val actions = mapOf("welcome" to Action("welcome"), "coffee" to Action("coffee"))

    /**
     * Ties the three DAOs together: each BeaconRecord gets this provider, so its actions resolve
     * through the same link DAO and action map.
     */
    private class Provider(actions: Map<String, BeaconEvent>) : DaoProvider {
        val links = BeaconLinkDao(this)
        // An action id missing from the map gives null.
        private val actionDao = ActionDao { actions[it] }
        private val beaconDao = object : BeaconDao {
            // Records are built anew on every call, so each lookup sees whatever links were loaded
            // last.
            override fun getBeacon(identifier: String) = BeaconRecord(this@Provider, identifier, identifier, null, null, null)
            override fun findBeacon(identifier: String) = getBeacon(identifier)
        }
        override fun getLinkDao() = links
        override fun getActionDao() = actionDao
        override fun getBeaconDao() = beaconDao
    }

    private val provider = Provider(actions)

    private fun load(vararg links: Pair<String, String>) {
        // A null path gives an in-memory database, separate for each call.
        val db = SQLiteDatabase.create(null, "")
        db.execSQL("CREATE TABLE beacon_device_beacon_action_links (beacon_action TEXT, beacon_device TEXT)")
        links.forEach { (action, device) ->
            db.execSQL("INSERT INTO beacon_device_beacon_action_links VALUES (?, ?)", arrayOf(action, device))
        }
        provider.links.loadFromDatabase(db)
    }

    @Test
    fun beaconGetsTheActionsLinkedToIt() {
        // Rows are (action, device) pairs: hall-a gets two actions, and hall-b gets one action it
        // shares with hall-a.
        load("welcome" to "hall-a", "coffee" to "hall-a", "coffee" to "hall-b")

        val hallA = provider.beaconDao.getBeacon("hall-a")

        // Compared as sets, so the order in which the DAO returns links does not matter.
        assertEquals(setOf("welcome", "coffee"), hallA.actions.map { it.actionId }.toSet())
        assertEquals(listOf("coffee"), provider.beaconDao.getBeacon("hall-b").actions.map { it.actionId })
    }

    @Test
    fun unknownActionsAndDevicesGiveNoActions() {
        load("welcome" to "hall-a")
        // The test expects this second load to replace the first, so hall-a loses its link, and
        // hall-c's only link names an action absent from the map.
        load("removed" to "hall-c")

        assertTrue(provider.beaconDao.getBeacon("hall-c").actions.isEmpty())
        assertTrue(provider.beaconDao.getBeacon("hall-a").actions.isEmpty())
    }
}
