/*
 * Checks that, after a login, the attendee list and the attendee search both show the backend's
 * attendees. The preferences the login writes stay open across tests, so they are reinitialized
 * after each one.
 */
package com.selbero.azimov.content

import app.search.fragments.AttendeeSearchFragment
import com.selbero.azimov.fragments.AttendeeTabsFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class AttendeeListRouteTest {

    /** The app's preferences (a login) stay open across tests; the next test opens its own. */
    @org.junit.After
    fun reopenThePreferences() = AppPreferences.reinitialize()

    /** After a login the attendee list and the attendee search read the attendee database attached to the event's. */
    @Test
    fun afterALoginTheAttendeesAreListedAndFound() {
        Launcher.withBackend {
            Launcher.logIn()
            val attendees = Launcher.launchShowing("/attendees", AttendeeTabsFragment::class.java)
            // The screen's text is checked for all three attendees, not just the one screenShowing
            // is given.
            val list = Launcher.screenShowing(attendees, "Omar Said")
            assertTrue("$list", list.containsAll(listOf("Lena Brandt", "Omar Said", "Ines Costa")))
            // Leaves the attendee screen before the search route is launched.
            Launcher.leave(attendees)
            // search_type=a is the attendee search. The query "Bran" must find Lena Brandt and
            // must leave Omar Said out.
            val found = Launcher.screenText(Launcher.launchShowing("/search_results?search_type=a&search_query=Bran", AttendeeSearchFragment::class.java))
            assertTrue("$found", found.contains("Lena Brandt"))
            assertFalse("$found", found.contains("Omar Said"))
        }
    }
}
