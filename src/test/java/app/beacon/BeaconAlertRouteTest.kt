package app.beacon

import android.app.NotificationManager
import app.beacon.scan.BeaconScanner
import app.beacon.sighting.BeaconSighting
import app.info.ProductBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Launcher

/**
 * A beacon's arrival alert reaches the user (its own class: the beacon module keeps its trigger times for the process).
 */
@RunWith(RobolectricTestRunner::class)
class BeaconAlertRouteTest {

    @Test
    fun anArrivalAlertIsANotificationWhoseTapOpensTheVenue() {
        Launcher.withBackend {
            Launcher.launch("/schedule")
            val beacons = ProductBase.getInstance().getModule(BeaconManager::class.java)
            val scanner = BeaconScanner(beacons.beaconSubject)
            beacons.getBeaconService().addService(scanner)
            beacons.getBeaconService().enable()
            scanner.present(BeaconSighting("terrace-bar", "Terrace bar", TriggerType.ARRIVAL))
            val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
            val until = System.currentTimeMillis() + 20_000
            while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < until) Launcher.settle(200)
            beacons.getBeaconService().disable()

            val alert = notifications.allNotifications.single()
            assertEquals(listOf("com.pritelor.notifications.beacons", "Nearby", "Coffee is served on the terrace"),
                listOf(alert.channelId, shadowOf(alert).contentTitle, shadowOf(alert).contentText))
            val loader = Launcher.launch(shadowOf(alert.contentIntent).savedIntents.last())
            val opened = Launcher.launch(shadowOf(loader).nextStartedActivity)
            assertTrue(Launcher.screenShowing(opened, "Garden Terrace").contains("Garden Terrace"))
        }
    }
}
