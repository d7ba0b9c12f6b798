/*
 * Opens the schedule, attaches a BeaconScanner to the beacon module's subject and fires arrival
 * sightings, first with the app in front and then after leaving it. The foreground alert is
 * checked as on-screen text whose View button opens the matching venue. The background alert is
 * read through the shadowed NotificationManager. Its content intent is then followed through a
 * loader activity to the screen that loader starts.
 */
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
 * A beacon's arrival alert reaches the user, in the app while it is open, else as a notification (its own class: the beacon module keeps its trigger times for the process).
 */
@RunWith(RobolectricTestRunner::class)
class BeaconAlertRouteTest {

    @Test
    fun anArrivalAlertShowsInTheOpenAppAndAsANotificationInTheBackground() {
        Launcher.withBackend {
            val schedule = Launcher.launch("/schedule")
            // The module is looked up from the product, so the scanner feeds the same subject the
            // running app listens to.
            val beacons = ProductBase.getInstance().getModule(BeaconManager::class.java)
            val scanner = BeaconScanner(beacons.beaconSubject)
            beacons.getBeaconService().addService(scanner)
            beacons.getBeaconService().enable()
            scanner.present(BeaconSighting("terrace-bar", "Terrace bar", TriggerType.ARRIVAL))
            assertTrue(Launcher.screenShowing(schedule, "Coffee is served on the terrace").contains("Coffee is served on the terrace"))
            Launcher.click(schedule, "View")
            val venue = Launcher.screenShowing(schedule, "Export notes")
            // The venue screen must show the terrace venue and no longer the schedule's keynote.
            assertTrue("$venue", "Garden Terrace" in venue && "Opening Keynote" !in venue)

            Launcher.leave(schedule)
            scanner.present(BeaconSighting("main-hall-door", "Main Hall door", TriggerType.ARRIVAL))
            val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
            // Posting is polled for up to twenty seconds in 200 ms settles, stopping as soon as
            // any notification appears.
            val until = System.currentTimeMillis() + 20_000
            while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < until) Launcher.settle(200)
            beacons.getBeaconService().disable()

            // single also fails if more than one notification was posted, for example one left
            // from the earlier terrace sighting.
            val alert = notifications.allNotifications.single()
            assertEquals(listOf("com.pritelor.notifications.beacons", "Nearby", "Welcome to the Main Hall"),
                listOf(alert.channelId, shadowOf(alert).contentTitle, shadowOf(alert).contentText))
            // The pending intent's saved intent opens a loader activity first; the venue screen is
            // the activity that loader starts next.
            val loader = Launcher.launch(shadowOf(alert.contentIntent).savedIntents.last())
            val opened = Launcher.launch(shadowOf(loader).nextStartedActivity)
            val hall = Launcher.screenShowing(opened, "Export notes")
            assertTrue("$hall", "Main Hall" in hall && "Export notes" in hall)
        }
    }
}
