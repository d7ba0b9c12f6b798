/*
 * Launches schedule routes through Launcher against the backend and checks what they show. This
 * covers category lists under day headers, the sponsored row's place, the today screen logged out
 * and in, the filter screen, the day selector, row actions and favorites. views collects the shown
 * views that match, depth-first and in order, and described matches them by content description.
 * Launcher returns screen text as a list of lines, so order checks compare indexOf positions in
 * it. Tests that change stored state undo it before they end, so later tests start from the same
 * data: a favorite is reset in finally and a chosen filter is unchosen.
 */
package app.schedule

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.resources2.StringIds
import app.resources2.ViewIds
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.widget.day.DaySelector
import com.pritelor.library.feature.today.view.TodayFragment
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalTime
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class ScheduleRoutesTest {

    /** /sessions with a category hook lists that category's sessions under their days. */
    @Test
    fun sessionsOfACategoryShowUnderTheirDays() {
        Launcher.withBackend {
            val sessions = Launcher.launch("/sessions?category_ids=404")
            val text = Launcher.screenText(sessions)
            // each session under its own day's header (the backend's event starts a week from today)
            val day = Regex("\\w+day, \\w+ \\d+")
            val lunch = text.indexOf("Lunch on the Terrace")
            val crowds = text.indexOf("Designing for Crowds")
            // indexOf gives -1 for a missing line, so lunch > 0 also proves the line is there and
            // is not the first.
            assertTrue(text.toString(), lunch > 0 && crowds > lunch)
            // One header must come before the first session and another between the two, so they
            // sit under different days.
            assertTrue(text.toString(), text.subList(0, lunch).any { day.matches(it) } && text.subList(lunch, crowds).any { day.matches(it) })
            // The category hook leaves out sessions outside that category.
            assertFalse(text.contains("Opening Keynote"))
            // opened first, before the schedule: its day headers in the schedule theme's visible colour
            val header = views(sessions.window.decorView) { it is TextView && day.matches(it.text) }.first() as TextView
            // An alpha of 0xFF means the header's text color is fully opaque.
            assertEquals(0xFF, Color.alpha(header.currentTextColor))
        }
    }

    /** The schedule shows the backend's sponsored session as a row after every third session (schedule-promo.json). */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen (as StartApp's): the rows down to the promo fit
    fun theScheduleShowsTheSponsoredSessionAfterEveryThirdSession() {
        Launcher.withBackend {
            val promo = "Schedules from Data - presented by Northwind Data"
            val text = Launcher.screenShowing(Launcher.launch("/schedule"), promo)
            // indexOf matches whole lines, so the promo line is not mistaken for the session
            // titled "Schedules from Data"; the promo must fall after "Offline First on Android"
            // and before that session.
            assertTrue(text.toString(), text.indexOf(promo) in text.indexOf("Offline First on Android") + 1 until text.indexOf("Schedules from Data"))
        }
    }

    /** Logged out, /today's carousel holds the login card. */
    @Test
    fun todayShowsTheCarouselsLoginCardWhileLoggedOut() {
        Launcher.withBackend {
            val activity = Launcher.launch("/today") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is TodayFragment)
            // The expected header is read from string resources, so the check follows the device's
            // locale.
            assertTrue(Launcher.screenText(activity).contains(activity.getString(StringIds.SEMANTICS_today_carousel_login_card_header)))
        }
    }

    /** Logged in, /today's header greets the attendee by first name for the part of the day, over the Today service's picture. */
    @Test
    fun todaysHeaderGreetsTheAttendeeOverThePictureOfThePartOfTheDay() {
        Launcher.withBackend {
            Launcher.logIn()
            val activity = Launcher.launchShowing("/today", TodayFragment::class.java)
            // The string depends on the hour: 0 to 11 picks morning, 12 to 16 afternoon, later
            // hours evening; for example 14:30 picks the afternoon greeting.
            fun greeting() = activity.getString(when (LocalTime.now().hour) {
                in 0..11 -> StringIds.SEMANTICS_today_greeting_morning_name
                in 12..16 -> StringIds.SEMANTICS_today_greeting_afternoon_name
                else -> StringIds.SEMANTICS_today_greeting_evening_name
            }, "Lena")
            // Computed twice: if the hour crosses a boundary while waiting, either greeting is
            // accepted.
            val before = greeting()
            val text = Launcher.screenShowing(activity, before)
            assertTrue(text.toString(), text.contains(before) || text.contains(greeting()))
            // the picture that the backend serves for the part of the day, fading in
            val image = activity.findViewById<ImageView>(ViewIds.today_image)
            // Waits for a drawable with a positive width; -1 stands for no drawable yet.
            Launcher.settleUntil { (image.drawable?.intrinsicWidth ?: -1) > 0 }
            assertTrue("${image.drawable}", (image.drawable?.intrinsicWidth ?: -1) > 0)
        }
    }

    /** The schedule's filter screen offers the event's categories and the sessions' time range. */
    @Test
    fun theSchedulesFilterScreenOffersCategoriesAndTimes() {
        Launcher.withBackend {
            // The schedule is opened and left before the filter screen, so the filter route is
            // reached after the schedule has loaded.
            Launcher.leave(Launcher.launch("/schedule"))
            val text = Launcher.screenText(Launcher.launch("/filters?filter_id=NvidiaSessionFilters"))
            // One category name and the time range label must both appear.
            assertTrue(text.toString(), text.containsAll(listOf("Social", "7:00 AM to 12:30 PM")))
        }
    }

    /** The schedule's day selector lists the event's two days; a tap on the second moves the list to its first session. */
    @Test
    fun aTapOnTheSecondDayShowsItsFirstSession() {
        Launcher.withBackend {
            val schedule = Launcher.launch("/schedule")
            // Waits for the first day's first session before reading the day selector.
            Launcher.screenShowing(schedule, "Opening Keynote")
            val days = schedule.findViewById<DaySelector>(R.id.ds_days)
            assertEquals(2, days.childCount)
            // The second day's session is not on screen before the tap.
            assertFalse(Launcher.screenText(schedule).contains("Designing for Crowds"))
            days.getChildAt(1).performClick()
            assertTrue(Launcher.screenShowing(schedule, "Designing for Crowds").contains("Designing for Crowds"))
            // the selected day's number drawn on a background (its shape in the selected day colour), the other's on none
            assertNotEquals(PixelFormat.TRANSPARENT, days.getChildAt(1).findViewById<TextView>(R.id.tv_day_of_month).background.current!!.opacity)
            assertNull(days.getChildAt(0).findViewById<TextView>(R.id.tv_day_of_month).background.current)
        }
    }

    /** The schedule's view made again (its screen detached and attached again) after a day's tap lists the event's two days again. */
    @Test
    fun theSchedulesViewMadeAgainListsItsDays() {
        Launcher.withBackend {
            val schedule = Launcher.launch("/schedule") as FragmentActivity
            Launcher.screenShowing(schedule, "Opening Keynote")
            schedule.findViewById<DaySelector>(R.id.ds_days).getChildAt(1).performClick()
            Launcher.screenShowing(schedule, "Designing for Crowds")
            val fragments = schedule.supportFragmentManager
            val screen = fragments.findFragmentById(ResourceIds.frame_master)!!
            // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
            // once, while the fragment instance stays the same.
            fragments.beginTransaction().detach(screen).commitNow()
            fragments.beginTransaction().attach(screen).commitNow()
            Launcher.settle()
            // The rebuilt selector must be filled again with both days.
            assertEquals(2, schedule.findViewById<DaySelector>(R.id.ds_days).childCount)
        }
    }

    /**
     * A tap on the Opening Keynote's "Watch live" (the event's primary row action) opens its stream's link; the
     * sessions without a link show no primary action.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen: the sessions after the keynote show too
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label measured as drawn
    fun aTapOnWatchLiveOpensTheSessionsLink() {
        Launcher.withBackend {
            // the device's browser takes the link
            val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
            // Registers an activity for https VIEW intents, so the link has a target to resolve
            // to.
            shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
                addActivityIfNotPresent(browser)
                addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
            }
            val schedule = Launcher.launch("/schedule")
            // Waits for the label, then checks the screen no longer shows "Loading".
            assertFalse(Launcher.screenShowing(schedule, "Watch live").contains("Loading"))
            // the button shows its whole label, centred
            val button = views(schedule.window.decorView) { it is TextView && it.text == "Watch live" }.first() as TextView
            // An ellipsis count of 0 on the first line means the label is not cut short.
            assertEquals(0 to Gravity.CENTER, button.layout.getEllipsisCount(0) to button.gravity)
            // Walks up from the label to the first ancestor with a click listener, and clicks
            // that.
            generateSequence(button as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            Launcher.settle(1000)
            // Robolectric records started activities instead of starting them, so the link's
            // intent is read from here.
            val opened = shadowOf(schedule).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "https://example.com/live/opening-keynote", opened?.action to opened?.dataString)
        }
    }

    /**
     * The schedule's filter item opens the filter screen of the page's filter; choosing the track Mobile there and
     * applying leaves its sessions on the schedule, and the item shows the filter applied.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen (as StartApp's): both days' rows fit
    fun aTrackChosenOnTheFilterItemsScreenNarrowsTheSchedule() {
        Launcher.withBackend {
            // the schedule's filter item (titled as applied or not) tapped, then on the filter screen it opens the
            // track's chip, as the user does, and the apply button
            fun chooseMobile(schedule: Activity, title: String) {
                Launcher.screenShowing(schedule, "Offline First on Android")
                val menu = shadowOf(schedule).optionsMenu
                // Finds the menu item by its title, then performs its action.
                menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }.itemId, 0)
                val opened = shadowOf(schedule).nextStartedActivity
                // The item starts NavActivity with the filter route in ARG_NAV.
                assertEquals("/filters?filter_id=NvidiaSessionFilters", opened.getParcelableExtra<Uri>(NavActivity.ARG_NAV).toString())
                // The recorded intent is launched by hand, since Robolectric did not start it.
                val filters = Launcher.launch(opened)
                fun text(name: String) = views(filters.window.decorView) { it is TextView && it.text == name }.first()
                // The apply button's label before any choice, kept so the wait below can see its
                // count change.
                val all = Launcher.screenText(filters).first { it.startsWith("Show ") }
                // the group's header opens it, then the track's chip
                (text("Tracks").parent as View).performClick()
                Launcher.settle(500)
                text("Mobile").performClick()
                // the apply button counts the sessions chosen
                repeat(60) { if (Launcher.screenText(filters).contains(all)) Launcher.settle(500) }
                // Clicks the button with whatever count it now shows.
                Launcher.click(filters, Launcher.screenText(filters).first { it.startsWith("Show ") })
                Launcher.leave(filters)
            }
            val schedule = Launcher.launch("/schedule")
            chooseMobile(schedule, "Filter")
            val text = Launcher.screenShowing(schedule, "Designing for Crowds")
            assertTrue(text.toString(), text.containsAll(listOf("Offline First on Android", "Designing for Crowds")) && !text.contains("Opening Keynote"))
            // the item shows the filter applied; the chosen track outlives the screen: undone for the next start
            chooseMobile(schedule, "Filtered")
        }
    }

    /** The shown views under the view that match, first to last. */
    private fun views(view: View, match: (View) -> Boolean): List<View> =
        if (!view.isShown) emptyList() else (if (match(view)) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), match) } } ?: emptyList())

    /**
     * Matches the exact content description; views without one never match.
     */
    private fun described(view: View, text: String) = views(view) { it.contentDescription?.toString() == text }

    /** A schedule row's action is the session's interest toggle: a tap adds the session to the interests, shown on the row and after the schedule is opened again. */
    @Test
    fun aTapOnARowsInterestActionMarksTheSessionInteresting() {
        Launcher.withBackend {
            val add = "Add session to your interests"
            val remove = "Remove session from your interests"
            var schedule = Launcher.launch("/schedule")
            // Waits until at least one row offers the add action.
            Launcher.settleUntil { described(schedule.window.decorView, add).isNotEmpty() }
            try {
                // Only the first row that offers the add action is tapped.
                described(schedule.window.decorView, add).first().performClick()
                Launcher.settleUntil { described(schedule.window.decorView, add).isEmpty() }
                assertTrue(described(schedule.window.decorView, add).isEmpty() && described(schedule.window.decorView, remove).isNotEmpty())
                Launcher.leave(schedule)
                // Launching again checks that the interest was stored, not only shown on the old
                // row.
                schedule = Launcher.launch("/schedule")
                Launcher.settleUntil { described(schedule.window.decorView, remove).isNotEmpty() }
                assertTrue(described(schedule.window.decorView, add).isEmpty() && described(schedule.window.decorView, remove).isNotEmpty())
            } finally {
                // Runs even when an assertion fails, so later tests find session 101 unmarked.
                com.selbero.azimov.content.store.VenueLoaderFactory.setFavorite(101, false)
            }
        }
    }

    /** A session starred on its details is listed on the schedule's Agenda page. */
    @Test
    fun aSessionStarredOnItsDetailsIsListedOnTheAgenda() {
        Launcher.withBackend {
            val details = Launcher.launch("/event?serial=101")
            Launcher.screenShowing(details, "ADD TO MY FAVORITES")
            // The label's parent is the clickable favorite control that holds the star image.
            val favorite = views(details.window.decorView) { (it as? TextView)?.text == "ADD TO MY FAVORITES" }.first().parent as View
            // the star beside it: an image, another once starred
            fun star() = (views(favorite) { it is ImageView }.single() as ImageView).drawable
            // The star drawable's constant state before the click, kept to compare with the one
            // after.
            val off = star()!!.constantState
            favorite.performClick()
            Launcher.screenShowing(details, "ADDED TO MY FAVORITES")
            assertNotEquals(off, star()!!.constantState)
            Launcher.leave(details)
            try {
                val schedule = Launcher.launch("/schedule")
                // Waits until the agenda page is no longer empty.
                Launcher.settleUntil { !Launcher.screenText(schedule).contains("Your agenda is empty") }
                val text = Launcher.screenText(schedule)
                // on the schedule page and on the agenda page
                assertEquals(text.toString(), 2, text.count { it == "Opening Keynote" })
            } finally {
                com.selbero.azimov.content.store.VenueLoaderFactory.setFavorite(101, false)
            }
        }
    }
}
