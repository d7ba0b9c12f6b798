package app.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.resources2.StringIds
import com.pritelor.library.feature.today.view.TodayFragment
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class ScheduleRoutesTest {

    /** /sessions with a category hook lists that category's sessions under their days. */
    @Test
    fun sessionsOfACategoryShowUnderTheirDays() {
        Launcher.withBackend {
            val text = Launcher.screenText(Launcher.launch("/sessions?category_ids=404"))
            // each session under its own day's header (the backend's event starts a week from today)
            val day = Regex("\\w+day, \\w+ \\d+")
            val lunch = text.indexOf("Lunch on the Terrace")
            val crowds = text.indexOf("Designing for Crowds")
            assertTrue(text.toString(), lunch > 0 && crowds > lunch)
            assertTrue(text.toString(), text.subList(0, lunch).any { day.matches(it) } && text.subList(lunch, crowds).any { day.matches(it) })
            assertFalse(text.contains("Opening Keynote"))
        }
    }

    /** The schedule shows the backend's sponsored session as a row after every third session (schedule-promo.json). */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen (as StartApp's): the rows down to the promo fit
    fun theScheduleShowsTheSponsoredSessionAfterEveryThirdSession() {
        Launcher.withBackend {
            val promo = "Schedules from Data - presented by Northwind Data"
            val text = Launcher.screenShowing(Launcher.launch("/schedule"), promo)
            assertTrue(text.toString(), text.indexOf(promo) in text.indexOf("Offline First on Android") + 1 until text.indexOf("Schedules from Data"))
        }
    }

    /** Logged out, /today's carousel holds the login card. */
    @Test
    fun todayShowsTheCarouselsLoginCardWhileLoggedOut() {
        Launcher.withBackend {
            val activity = Launcher.launch("/today") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is TodayFragment)
            assertTrue(Launcher.screenText(activity).contains(activity.getString(StringIds.SEMANTICS_today_carousel_login_card_header)))
        }
    }

    /** The schedule's filter screen offers the event's categories and the sessions' time range. */
    @Test
    fun theSchedulesFilterScreenOffersCategoriesAndTimes() {
        Launcher.withBackend {
            Launcher.leave(Launcher.launch("/schedule"))
            val text = Launcher.screenText(Launcher.launch("/filters?filter_id=NvidiaSessionFilters"))
            assertTrue(text.toString(), text.containsAll(listOf("Social", "7:00 AM to 12:30 PM")))
        }
    }

    /** With the schedule open, choosing the category Social on its filter screen and applying narrows the schedule to it. */
    @Test
    fun choosingACategoryOnTheFilterScreenNarrowsTheSchedule() {
        Launcher.withBackend {
            // the category's row on the filter screen, tapped as the user does, then the apply button
            fun chooseSocial() {
                val filters = Launcher.launch("/filters?filter_id=NvidiaSessionFilters")
                fun row(view: View): View? = if (view is TextView && view.text == "Social") view.parent as View
                    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { row(group.getChildAt(it)) } }
                val all = Launcher.screenText(filters).first { it.startsWith("Show ") }
                row(filters.window.decorView)!!.performClick()
                // the apply button counts the sessions chosen
                repeat(60) { if (Launcher.screenText(filters).contains(all)) Launcher.settle(500) }
                Launcher.click(filters, Launcher.screenText(filters).first { it.startsWith("Show ") })
                Launcher.leave(filters)
            }
            val schedule = Launcher.launch("/schedule")
            chooseSocial()
            Launcher.screenShowing(schedule, "Lunch on the Terrace")
            Launcher.leave(schedule)
            val text = Launcher.screenShowing(Launcher.launch("/schedule"), "Lunch on the Terrace")
            assertTrue(text.toString(), text.containsAll(listOf("Lunch on the Terrace", "Designing for Crowds")) && !text.contains("Opening Keynote"))
            // the chosen category outlives the screen: undone for the next start
            chooseSocial()
        }
    }
}
