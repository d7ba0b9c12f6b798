package app.search

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.fragments.SearchResultsFragment
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.fragments.SearchBarFragment
import com.selbero.azimov.fragments.SearchFragment
import app.search.fragments.EventSearchFragment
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
            val activity = Launcher.launch("/search?search_query=nothing%20like%20this") as FragmentActivity
            val search = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as SearchFragment
            val bar = search.childFragmentManager.findFragmentById(ResourceIds.frame_top) as SearchBarFragment
            assertTrue(search.childFragmentManager.findFragmentById(ResourceIds.frame_layout) is SearchResultsFragment)

            val field = bar.requireView().findViewById<EditText>(ResourceIds.search_edit)
            assertEquals("nothing like this", field.text.toString())
        }
    }

    @Test
    fun searchResultsListTheSessionsThatMatchTheQuery() {
        Launcher.withBackend {
            val activity = Launcher.launch("/search_results?search_query=Keynote") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is EventSearchFragment)
            val text = Launcher.screenText(activity)
            assertTrue("$text", text.containsAll(listOf("Opening Keynote", "Keynote Q&A")))
            assertFalse("$text", text.contains("Designing for Crowds"))
        }
    }
}
