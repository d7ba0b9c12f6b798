package app.beacon

import androidx.fragment.app.FragmentActivity
import app.beacon.scan.BeaconScanner
import app.beacon.sighting.BeaconSighting
import app.info.ProductBase
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.DatabaseManager
import com.pritelor.library.feature.schedule.view.ScheduleFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class DefaultBeaconComponentTest {

    @After
    fun forgetTheEventDatabase() {
        DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
        DatabaseManager.resetDatabaseHandle()
    }

    @Test
    fun plainLaunchShowsTheMenusFirstScreen() {
        Launcher.withBackend {
            val activity = Launcher.launch(null) as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is ScheduleFragment)
        }
    }

    @Test
    fun arrivalAtABeaconPutsItsVenueInRange() {
        Launcher.withBackend {
            Launcher.launch(null)
            val beacons = ProductBase.getInstance().getModule(BeaconManager::class.java)
            val scanner = BeaconScanner(beacons.beaconSubject)
            beacons.getBeaconService().addService(scanner)
            beacons.getBeaconService().enable()

            scanner.present(BeaconSighting("main-hall-door", "Main Hall door", TriggerType.ARRIVAL))
            val until = System.currentTimeMillis() + 5000
            while (beacons.getRangeMonitor().activeCount == 0 && System.currentTimeMillis() < until) {
                Thread.sleep(50)
            }
            beacons.getBeaconService().disable()

            assertEquals(listOf(301L), beacons.getRangeMonitor().activeBeacons.map { it.serial })
            assertTrue(beacons.getRangeMonitor().triggerTimes.containsKey("main-hall-arrival"))
        }
    }
}
