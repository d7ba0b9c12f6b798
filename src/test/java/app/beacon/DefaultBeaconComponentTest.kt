/*
 * Robolectric tests of the beacon module in the launched app: the first screen of a plain launch,
 * simulated sightings fed through a BeaconScanner added to the beacon service, trigger times
 * loaded when the profile becomes visible, and the settings switch that stops and starts scanning.
 * Each test but the trigger-times one runs inside Launcher.withBackend, and every test ends by
 * deleting the event databases.
 */
package app.beacon

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.beacon.scan.BeaconScanner
import app.beacon.sighting.BeaconSighting
import app.info.ProductBase
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.services.SyncPrefs
import com.selbero.azimov.view.SettingsSwitch
import com.pritelor.library.feature.schedule.view.ScheduleFragment
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class DefaultBeaconComponentTest {

    @After
    fun forgetTheEventDatabase() {
        // The files are removed first and the held handle is dropped after, so the next test's
        // launch opens a new database instead of reusing this one's handle.
        DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
        DatabaseManager.resetDatabaseHandle()
    }

    @Test
    fun plainLaunchShowsTheMenusFirstScreen() {
        // launch(null) opens no deep link; finished(...) gives the activity the assert inspects,
        // cast to reach its fragment manager.
        Launcher.withBackend {
            // The startup intro is left with back.
            val activity = Launcher.finished(Launcher.launch(null).also { it.onBackPressed() }) as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is ScheduleFragment)
        }
    }

    /** The beacon module of the launched app. */
    private fun startedBeacons(): BeaconManager {
        Launcher.launch(null)
        return ProductBase.getInstance().getModule(BeaconManager::class.java)
    }

    @Test
    fun arrivalAtABeaconPutsItsVenueInRange() {
        Launcher.withBackend {
            val beacons = startedBeacons()
            // The scanner publishes into the manager's beaconSubject and is added to the service
            // before enable(), so enabling covers it.
            val scanner = BeaconScanner(beacons.beaconSubject).also { beacons.getBeaconService().addService(it) }
            beacons.getBeaconService().enable()

            scanner.present(BeaconSighting("main-hall-door", "Main Hall door", TriggerType.ARRIVAL))
            // Polls in 100 ms settles for at most 5 s, ending as soon as a beacon is active and
            // the arrival trigger has a time; past the deadline the asserts report what is
            // missing.
            val until = System.currentTimeMillis() + 5000
            while ((beacons.getRangeMonitor().activeCount == 0 || !beacons.getRangeMonitor().triggerTimes.containsKey("main-hall-arrival"))
                && System.currentTimeMillis() < until) {
                Launcher.settle(100)
            }
            // Scanning stops before the asserts, which read only state the monitor already
            // recorded.
            beacons.getBeaconService().disable()

            assertEquals(listOf(301L), beacons.getRangeMonitor().activeBeacons.map { it.serial })
            assertTrue(beacons.getRangeMonitor().triggerTimes.containsKey("main-hall-arrival"))
        }
    }

    @Test
    fun arrivalAtATaggedBeaconAddsItsTag() {
        Launcher.withBackend {
            val beacons = startedBeacons()
            val scanner = BeaconScanner(beacons.beaconSubject).also { beacons.getBeaconService().addService(it) }
            beacons.getBeaconService().enable()

            scanner.present(BeaconSighting("main-hall-door", "Main Hall door", TriggerType.ARRIVAL, tag = "main-hall"))
            // A fixed half-second settle, not polling: the tag must reach the push channel's tags
            // within it.
            Launcher.settle(500)
            beacons.getBeaconService().disable()

            assertTrue(UAirship.shared().channel.tags.contains("main-hall"))
        }
    }

    /** Each fire adds an entry to the kept set; the latest time of an action is the one loaded. */
    @Test
    fun aLoginLoadsTheTriggerTimesKeptForTheAttendee() {
        // The key ends in the attendee id 601 set on the next line; each entry is action, three
        // underscores, time, and the two times of main-hall-arrival, 1000 and 100, should load as
        // 1000.
        AppPreferences.getInstance().putStringSet("PREFS_BEACON_TRIGGER_SERIALIZATION601", setOf("main-hall-arrival___1000", "main-hall-arrival___100"))
        SyncPrefs.getPrefs(AppInfo.currentEventKey()).putLong("Sync_user_id", 601L)
        val triggerTimes = ProductBase.getInstance().getModule(BeaconManager::class.java).getRangeMonitor().triggerTimes
        // Cleared so that after the event the map holds only what was loaded.
        triggerTimes.clear()

        EventBus.post(AttendeeManager.ProfileVisibleEvent())

        assertEquals(mapOf("main-hall-arrival" to 1000L), triggerTimes)
    }

    @Test
    fun theSettingsSwitchStopsAndStartsTheBeaconService() {
        // Beacons are switched on in the event settings, location and Bluetooth are granted and
        // enabled, and the preference starts on, so the first click turns scanning off.
        Launcher.withBackend { backend ->
            backend.data.settings["CONFIG_beacon_all_enable"] = "true"
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
            AppPreferences.getInstance().putBoolean("com.pritelor.beacon.PREF_KEY_ENABLED", true)
            val scanner = BeaconScanner(ProductBase.getInstance().getModule(BeaconManager::class.java).beaconSubject)
            ProductBase.getInstance().getModule(BeaconManager::class.java).getBeaconService().addService(scanner)

            val activity = Launcher.launch("/settings")
            val rows = ArrayList<View>()
            activity.window.decorView.findViewsWithText(rows, app.getString(StringResourceIds.settings_beacons), View.FIND_VIEWS_WITH_TEXT)
            // single() fails if no or several SettingsSwitch views carry the beacons label.
            val switch = rows.filterIsInstance<SettingsSwitch>().single()

            switch.performClick()
            Launcher.settle(500)
            assertFalse(scanner.isRunning())
            switch.performClick()
            Launcher.settle(500)
            // The second click must restart the same scanner and leave the switch checked.
            assertTrue(scanner.isRunning() && switch.isChecked)
        }
    }
}
