package app.interests.sections

import androidx.fragment.app.FragmentActivity
import app.info.ProductBase
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.fragments.DetailsFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class DetailsRouteTest {

    @After
    fun forgetTheEventDatabase() {
        DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
        DatabaseManager.resetDatabaseHandle()
    }

    @Test
    fun sessionRouteShowsTheSessionsDetailsWithItsSections() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=101") as FragmentActivity
            println("DBG class " + Nav("/event").className + " product " + ProductBase.getInstance())
            val shown = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master)
            println("DBG shown " + shown + " text " + Launcher.screenText(activity))
            assertTrue(shown is DetailsFragment)
            for (n in listOf("sectionsManager", "pageController", "sectionsLoaded")) {
                val f = DetailsFragment::class.java.getDeclaredField(n); f.isAccessible = true
                println("DBG " + n + " = " + f.get(shown))
            }
            val host = DetailsFragment::class.java.getDeclaredField("sectionsManager").also { it.isAccessible = true }.get(shown) as com.selbero.azimov.callbacks.SectionsHost?
            println("DBG find " + com.selbero.azimov.content.DataObject.findByType("event", 101) + " avail " + com.selbero.azimov.content.DateBadge(101).isAvailable + " cdb " + com.selbero.azimov.content.DataObject.getContentDatabase() + " db " + com.selbero.azimov.content.DataObject.database())
            println("DBG header " + host?.headerRow + " sections " + host?.sections + " nav " + (shown as DetailsFragment).nav + " target " + shown.nav?.targetObject + " db " + DatabaseManager.getDatabase())
            assertTrue(Launcher.screenText(activity).contains("Opening Keynote"))
        }
    }
}
