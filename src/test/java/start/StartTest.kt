/*
 * Checks the app's start end to end under Robolectric. Most tests run inside Launcher.withBackend:
 * they launch through the launcher intent, an app link or a published shortcut, then assert on the
 * shown texts and on the fragment in the master frame. Tests that build DualPanelActivity directly
 * need no backend; they check navigation and the action bar on phone and tablet screens. The
 * @After step removes the event database after every test, including those that never call
 * withBackend.
 */
package start

import android.content.Context
import android.content.pm.ShortcutManager
import android.net.Uri
import com.selbero.azimov.Controller
import com.selbero.azimov.DualPanelActivity
import com.pritelor.screen.intro.LoaderIntroActivity
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.ResourceIds
import com.pritelor.library.feature.schedule.view.ScheduleFragment
import com.selbero.azimov.util.Navigator
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.fragments.AboutFragment
import com.selbero.azimov.fragments.TabbedFavoritesFragment
import org.robolectric.Shadows.shadowOf
import app.info.ProductBase
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** The event database (its files and the open handle) outlives a test: later tests start without one. */
    @After
    fun forgetTheEventDatabase() {
        DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
        DatabaseManager.resetDatabaseHandle()
    }

    /**
     * The launch downloads the backend's event database and shows its startup intro; the intro's
     * buttons end it and the first screen shows with the sessions.
     */
    @Test
    fun firstStartShowsTheIntroAndThenTheFirstScreen() {
        Launcher.withBackend {
            // With no route, the launcher intent is used. On a first start, launch returns the
            // intro that was started for a result, not the main activity.
            val intro = Launcher.launch(null)
            // Launch's settling covers the download, so the stored database file must already
            // exist when it returns.
            assertTrue(DatabaseManager.getStoredDatabaseFile().exists())
            assertTrue(intro is LoaderIntroActivity)
            assertTrue(Launcher.screenText(intro).toString(), Launcher.screenText(intro).contains("Welcome to Demo Conference"))
            Launcher.click(intro, "Next")
            Launcher.click(intro, "Get started")
            // The intro's result code is checked before finished hands it to the activity that
            // started the intro.
            assertEquals(342, shadowOf(intro).resultCode)
            // finished destroys the intro and returns the main activity, which is in front again.
            val activity = Launcher.finished(intro)
            assertTrue(Launcher.screenText(activity).toString(), Launcher.screenText(activity).contains("Opening Keynote"))
        }
    }

    /** The intro turned to its second page and made again (as on a rotation) shows that page, the first being shown once. */
    @Test
    fun theIntroMadeAgainOnItsSecondPageShowsIt() {
        Launcher.withBackend {
            val intro = Launcher.launch(null)
            Launcher.click(intro, "Next")
            val state = android.os.Bundle()
            // Saving through Instrumentation runs the intro's onSaveInstanceState, as a rotation
            // would, and captures its current page in the bundle.
            android.app.Instrumentation().callActivityOnSaveInstanceState(intro, state)
            // A second controller is restored from that bundle. Launcher's list does not know it,
            // so it is destroyed by hand below.
            val again = Robolectric.buildActivity(LoaderIntroActivity::class.java, intro.intent).setup(state)
            Launcher.settle()
            assertTrue(Launcher.screenText(again.get()).toString(), Launcher.screenText(again.get()).contains("Get started"))
            again.pause().stop().destroy()
        }
    }

    /** The streams of a schedule screen end with it: the schedule opened again shows its sessions. */
    @Test
    fun theScheduleOpenedAgainShowsItsSessions() {
        Launcher.withBackend {
            // The first schedule screen goes through pause, stop and destroy before the second
            // opens, so the second fills only if the first's streams ended cleanly.
            Launcher.leave(Launcher.launch("/schedule"))
            val text = Launcher.screenShowing(Launcher.launch("/schedule"), "Opening Keynote")
            assertTrue(text.toString(), text.contains("Opening Keynote"))
        }
    }

    /** The side menu, opened, shows the backend's navigation section and items; a tap on one opens its screen. */
    @Test
    fun theSideMenuShowsTheEventsEntriesAndATapOpensOne() {
        Launcher.withBackend {
            val activity = Launcher.launch("/schedule")
            // Passing false opens the drawer at once, with no animation left to run.
            activity.findViewById<DrawerLayout>(ResourceIds.drawer_layout).openDrawer(GravityCompat.START, false)
            val list = activity.findViewById<RecyclerView>(ResourceIds.left_drawer)
            // Waits until the About row is shown before the rows are read.
            Launcher.screenShowing(activity, "About")
            // Unlike screenText, this walks only the drawer list's rows and keeps blank texts,
            // which the caller filters out.
            fun texts(view: View): List<String> = if (!view.isShown) emptyList() else if (view is TextView) listOf(view.text.toString())
                else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            // The texts follow the list's child order, so this also checks that the section header
            // comes first and the items keep their order.
            assertEquals(listOf("Event", "Schedule", "Sessions", "About", "Visitor guide", "Feedback"), rows.flatMap { texts(it) }.filter { it.isNotBlank() })
            // The click goes to the row view, as a tap on it would.
            rows.first { texts(it).contains("About") }.performClick()
            // The About screen shows App preferences; waiting for that text shows the navigation
            // went through.
            Launcher.screenShowing(activity, "App preferences")
            assertTrue((activity as DualPanelActivity).supportFragmentManager.findFragmentById(ResourceIds.frame_master) is AboutFragment)
        }
    }

    /** A first start publishes the event's launcher shortcuts in their order; the first opens its screen. */
    @Test
    fun aFirstStartPublishesTheEventsShortcutsAndTheFirstOpensItsScreen() {
        Launcher.withBackend {
            Launcher.launch(null)
            val manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)
            // Waits up to 30 s until both shortcuts are published.
            Launcher.settleUntil { manager.dynamicShortcuts.size == 2 }
            // Sorting by rank checks the order the app gave the shortcuts, not the order the list
            // happens to return.
            val shortcuts = manager.dynamicShortcuts.sortedBy { it.rank }
            assertEquals(listOf("About", "Visitor guide"), shortcuts.map { it.shortLabel.toString() })
            // The shortcut's own intent is launched, so the component and route come from what the
            // app published.
            val activity = Launcher.launch(shortcuts[0].intent) as DualPanelActivity
            Launcher.screenShowing(activity, "App preferences")
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is AboutFragment)
        }
    }

    @Test
    fun launcherStartsTheMainActivityUnderTheApplication() {
        Launcher.withBackend {
            // The intro is ended with back instead of its buttons; finished then returns the
            // activity that started it.
            val activity = Launcher.finished(Launcher.launch(null).also { it.onBackPressed() })
            assertTrue(activity is DualPanelActivity)
            // The activity's application must be the same object that the app's Controller holds.
            assertSame(activity.application, Controller.getApplication())
            assertTrue(Launcher.screenText(activity).contains("Event app"))
        }
    }

    @Test
    fun theApplicationStartsTheProductAndItsRoutes() {
        // The product and Nav's routes are expected to be set up once the application exists.
        RuntimeEnvironment.getApplication()
        assertNotNull(ProductBase.getInstance())
        // A Nav built from the schedule link must resolve to the schedule fragment's class.
        assertEquals(ScheduleFragment::class.java.name, Nav(Uri.parse("azimov:///schedule")).className)
    }

    @Test
    fun appLinkOfARouteGoesToTheMainActivity() {
        val context: Context = RuntimeEnvironment.getApplication()
        // No backend is needed here, because resolving the link uses only the manifest.
        val intent = Launcher.intentFor(context, "/event?serial=101")
        assertEquals(DualPanelActivity::class.java.name, intent.component!!.className)
        // The route gains the scheme and an empty authority, which gives the three slashes.
        assertEquals(Uri.parse("azimov:///event?serial=101"), intent.data)
    }

    /** A link opened on a first start opens its screen once the event database (with its theme) is in. */
    @Test
    fun appLinkOnAFirstStartOpensItsRouteWithTheEventDatabase() {
        Launcher.withBackend { Launcher.launchShowing("/favorites", TabbedFavoritesFragment::class.java) }
    }

    @Test
    fun launchWithoutRouteOpensNavigatorRoutesLater() {
        // Built directly, with no route and no backend, the activity starts with an empty master
        // frame.
        val controller = Robolectric.buildActivity(DualPanelActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(null, activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master))
        // The navigation takes effect only once the main looper has run, which the idle below
        // does.
        Navigator.navigate(Nav("/schedule"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is ScheduleFragment)
        // Destroyed by hand, because Launcher's list does not hold this activity.
        controller.destroy()
    }

    @Test
    fun phoneHidesTheActionBarForAMasterHeader() {
        val controller = Robolectric.buildActivity(DualPanelActivity::class.java).setup()
        val activity = controller.get()
        // The default screen has no slave panel, so the master's header replaces the action bar.
        assertFalse(activity.hasSlavePanel())
        activity.hideActionBarForMaster()
        assertFalse(activity.supportActionBar!!.isShowing)
        controller.destroy()
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun tabletKeepsTheActionBarForBothPanels() {
        val controller = Robolectric.buildActivity(DualPanelActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.hasSlavePanel())
        activity.hideActionBarForMaster()
        assertTrue(activity.supportActionBar!!.isShowing)
        controller.destroy()
    }
}
