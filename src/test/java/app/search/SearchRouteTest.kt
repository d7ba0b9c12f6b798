/*
 * Runs the search routes in Robolectric against the test backend. The search screen is a
 * SearchFragment in the master frame, hosting a SearchBarFragment in its top frame and a results
 * fragment in its layout frame. The tests check that the query reaches the bar and that recreating
 * the activity does not duplicate these children. They also check that session search and speaker
 * search list only matching rows, and that a speaker row opens a DetailsFragment.
 */
package app.search

import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.fragments.DetailsFragment
import com.selbero.azimov.fragments.SearchResultsFragment
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.fragments.SearchBarFragment
import com.selbero.azimov.fragments.SearchFragment
import app.search.fragments.EventSearchFragment
import app.search.fragments.EventTypeSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class SearchRouteTest {

    @Test
    fun theSearchRouteShowsItsQueryInTheSearchFieldAboveTheResults() {
        Launcher.withBackend {
            // The query is URL-encoded in the route; the field must show it decoded, with real
            // spaces.
            val activity = Launcher.launch("/search?search_query=nothing%20like%20this") as FragmentActivity
            val search = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as SearchFragment
            val bar = search.childFragmentManager.findFragmentById(ResourceIds.frame_top) as SearchBarFragment
            assertTrue(search.childFragmentManager.findFragmentById(ResourceIds.frame_layout) is SearchResultsFragment)

            val field = bar.requireView().findViewById<EditText>(ResourceIds.search_edit)
            assertEquals("nothing like this", field.text.toString())
        }
    }

    /** A restored search screen (a turned screen) keeps one search bar and one list of results. */
    @Test
    fun theRestoredSearchScreenShowsOneBarAndOneResultList() {
        Launcher.withBackend {
            // The activity is built through an ActivityController instead of Launcher.launch
            // because recreate needs the controller; the route is first turned into an intent
            // whose target class is loaded by name.
            val context = org.robolectric.RuntimeEnvironment.getApplication()
            Launcher.hostDevice(context)
            val intent = Launcher.intentFor(context, "/search?search_query=nothing%20like%20this")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
            val controller = org.robolectric.Robolectric.buildActivity(type, intent).setup()
            // Waits until the search screen is attached, so the recreate below restores a fully
            // built screen.
            Launcher.settleUntil { controller.get().supportFragmentManager.findFragmentById(ResourceIds.frame_master) is SearchFragment }
            controller.recreate()
            Launcher.settle()
            val search = controller.get().supportFragmentManager.findFragmentById(ResourceIds.frame_master) as SearchFragment
            // Children are compared by simple class name; the list doubles as the failure message,
            // showing every child found.
            val children = search.childFragmentManager.fragments.map { it.javaClass.simpleName }
            assertEquals("$children", 1, children.count { it == "SearchBarFragment" })
            assertEquals("$children", 1, children.count { it == "SearchResultsFragment" })
            // Drives the activity through the rest of its lifecycle so it is torn down before the
            // backend block ends.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun searchResultsListTheSessionsThatMatchTheQuery() {
        Launcher.withBackend {
            // The query matches two session titles, which must both appear, while a third,
            // non-matching session title must be absent.
            val activity = Launcher.launchShowing("/search_results?search_query=Keynote", EventSearchFragment::class.java)
            val text = Launcher.screenText(activity)
            assertTrue("$text", text.containsAll(listOf("Opening Keynote", "Keynote Q&A")))
            assertFalse("$text", text.contains("Designing for Crowds"))
        }
    }

    @Test
    fun speakerSearchListsTheSpeakersOfTheEventThatMatchTheQuery() {
        Launcher.withBackend {
            // search_type=et selects the speaker search shown by EventTypeSearchFragment; the
            // query matches one speaker, whose name and job title must appear while another
            // speaker must not.
            val activity = Launcher.launchShowing("/search_results?search_type=et&search_query=Lindqvist", EventTypeSearchFragment::class.java)
            val text = Launcher.screenText(activity)
            assertTrue("$text", text.containsAll(listOf("Ada Lindqvist", "Engineering Lead, Northwind Labs")))
            assertFalse("$text", text.contains("Tomas Okafor"))

            // a row opens the speaker's details
            activity.findViewById<ListView>(android.R.id.list).getChildAt(0).performClick()
            Launcher.settle()
            // After the click the master frame must hold a DetailsFragment whose screen shows the
            // matching speaker's name.
            val details = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master)
            assertTrue("$details", details is DetailsFragment && Launcher.screenText(activity).contains("Ada Lindqvist"))
        }
    }
}
