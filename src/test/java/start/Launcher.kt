/*
 * Drives the app under Robolectric as a device would. It builds the launcher or app-link intent,
 * resolves it through the package manager to the activity the manifest names, starts that
 * activity, and follows any activity it starts for a result until that one finishes. Every launch
 * first sets up the emulated device (Wi-Fi, free storage, no custom-tabs browser). It then runs
 * the main looper by wall-clock time until the screen's text stops changing. The launched and
 * starters collections hold the activities in flight. Only withBackend clears them, tearing them
 * down together with the backend, the event database, the attendee caches and Prefs, so a block
 * needs withBackend around it for that cleanup to run.
 */
package start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import org.robolectric.RuntimeEnvironment
import com.selbero.azimov.content.DatabaseManager
import backend.BackendServer
import com.selbero.azimov.R
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * The host's part of starting the app, as a device's launcher and link handling would do it:
 * the launcher intent (or, given a Nav route, the app's own link for it) goes to the activity that
 * the manifest names for it. Nothing of the app is called directly.
 */
object Launcher {

    /** The intent of the launcher icon, or with a route (/schedule, /event?serial=1) its app link. */
    fun intentFor(context: Context, route: String?): Intent {
        // A null or blank route gives the plain launcher intent; any other route becomes a
        // browsable view intent on the app's own scheme.
        val intent = if (route.isNullOrBlank()) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            val scheme = context.getString(R.string.app_url_scheme)
            Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://" + (if (route.startsWith("/")) route else "/$route")))
                .addCategory(Intent.CATEGORY_BROWSABLE)
        }
        // Restricting the intent to this package means only the app's own activities can resolve
        // it.
        intent.setPackage(context.packageName)
        // With flags 0 the best match the manifest gives is taken; when nothing matches, the call
        // fails with IllegalStateException instead of starting nothing.
        val target = context.packageManager.resolveActivity(intent, 0)
            ?: throw IllegalStateException("No activity of the manifest takes $intent")
        // The explicit class name lets launch load the activity from the component. NEW_TASK
        // matches a start from outside any activity, as a launcher's is.
        return intent.setClassName(context, target.activityInfo.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /** Starts the activity for the route's intent and lets the main thread and the app's work run. */
    fun launch(route: String?): Activity = launch(intentFor(RuntimeEnvironment.getApplication(), route))

    /** Starts the activity of the intent (a notification's, an activity's start) and lets the app work. */
    fun launch(intent: Intent): Activity {
        // The device state is applied before the activity is built, so its first checks of
        // network, storage and custom tabs already see it.
        hostDevice(RuntimeEnvironment.getApplication())
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start, postCreate, resume and visible before
        // any settling.
        val controller = Robolectric.buildActivity(type, intent).setup()
        // Recorded so that leave and the end of withBackend can destroy it.
        launched.add(controller)
        settle()
        settleScreen(controller.get())
        // If the activity at once started another one for a result (the intro on a first start),
        // that one is in front, and it is what the caller gets.
        return startedFor(controller.get()) ?: controller.get()
    }

    /** The activities started for a result (the startup intro): the activity that started each and its request. */
    private val starters = HashMap<Activity, Pair<Activity, Intent>>()

    /**
     * As the system does, starts on top the activity that the activity started for a result (its
     * startup intro) and gives it; null when it started none.
     */
    fun startedFor(activity: Activity): Activity? {
        // Robolectric hands over each recorded start for a result once, so the same request is
        // never followed twice; with no start recorded the result is null.
        val started = shadowOf(activity).nextStartedActivityForResult ?: return null
        // another app's page (a store's) is not started here
        val component = started.intent.component ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        // The new activity gets the very intent its starter sent, as the system would deliver it.
        val controller = Robolectric.buildActivity(type, started.intent).setup()
        launched.add(controller)
        // Keyed by the new activity, so that finished can send its result back to this starter
        // together with the original request.
        starters[controller.get()] = activity to started.intent
        settle()
        settleScreen(controller.get())
        return controller.get()
    }

    /**
     * The activity finished: as the system does, it is destroyed and its result goes to the
     * activity that started it for one, which is in front again and is given (or what it starts).
     */
    fun finished(activity: Activity): Activity {
        // Only activities started through startedFor have an entry. Any other activity is returned
        // as it is, neither destroyed nor given a result, so callers may pass any activity here.
        val (starter, request) = starters.remove(activity) ?: return activity
        // The result code and intent recorded when the activity finished stay on its shadow, and
        // they are read from it after leave has destroyed the activity.
        val result = shadowOf(activity)
        leave(activity)
        // receiveResult calls the starter's onActivityResult with the request it sent and the
        // finished activity's result code and data.
        shadowOf(starter).receiveResult(request, result.resultCode, result.resultIntent)
        settle()
        settleScreen(starter)
        // From onActivityResult the starter may at once start another activity for a result; that
        // one is then in front and is returned.
        return startedFor(starter) ?: starter
    }

    /** Logs in on the /login screen with the backend attendee's password. */
    fun logIn() {
        // The login screen is opened like any link. Its master frame must hold the login fragment,
        // or the cast fails.
        val activity = launch("/login") as androidx.fragment.app.FragmentActivity
        val view = (activity.supportFragmentManager.findFragmentById(com.selbero.azimov.ResourceIds.frame_master) as app.core.ticket.login.LoginFragment).requireView()
        view.findViewById<android.widget.EditText>(com.selbero.azimov.ResourceIds.username).setText("lena.brandt@example.com")
        view.findViewById<android.widget.EditText>(com.selbero.azimov.ResourceIds.password).setText("northwind-2026")
        // The main looper runs for 1.5 s after the fields are filled and before the click reads
        // them.
        settle(1500)
        view.findViewById<android.widget.Button>(com.selbero.azimov.ResourceIds.login_button).performClick()
        // The default 3 s settle lets the login's background work post back before the activity is
        // left.
        settle()
        leave(activity)
    }

    /** Leaves the activity, as the back key does: it is destroyed. */
    fun leave(activity: Activity) {
        // Controllers are matched by identity. Each match goes through pause, stop and destroy and
        // is removed from launched, so the teardown in withBackend does not destroy it again. An
        // activity that was not launched here is left untouched.
        launched.filter { it.get() === activity }.forEach {
            it.pause().stop().destroy()
            launched.remove(it)
        }
        // Half a second of looper time lets work posted during the teardown run.
        settle(500)
    }

    /** Activities launched under withBackend; they are destroyed when it ends, as they listen on the process-wide event bus. */
    private val launched = ArrayList<org.robolectric.android.controller.ActivityController<Activity>>()

    /**
     * The device as the host is: on a LAN (Wi-Fi, so the app downloads without asking), with
     * free storage (1,000,000 blocks on the internal and external volumes) and without a browser
     * that serves custom tabs (binding its service fails, as on a device without one). As on a
     * device, unbinding a service does not call the connection's onServiceDisconnected.
     */
    fun hostDevice(context: Context) {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        application.declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        application.setUnbindServiceCallsOnServiceDisconnected(false)
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Type Wi-Fi, subtype 0, available and connected, so the active network reports a
        // connected Wi-Fi link.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        for (volume in listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory())) {
            // Total, free and available blocks are all 1,000,000, so any free-space check finds
            // nothing in use on either volume.
            ShadowStatFs.registerStats(volume, 1_000_000, 1_000_000, 1_000_000)
        }
    }

    /** Runs the main looper until the app's background work (sync) has had time to post back. */
    fun settle(millis: Long = 3000) {
        // Real time bounds the loop, so background threads get actual time to finish. Each round
        // moves the looper clock 100 ms and sleeps 50 ms. The default 3000 ms therefore runs at
        // most about 60 rounds and moves the looper clock by up to about 6 s.
        val until = System.currentTimeMillis() + millis
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < until) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        // A final idle runs whatever became due after the last round, so no task that is due is
        // left queued on return.
        looper.idle()
    }

    /**
     * Lets the app work on while its screen still changes (a download and the screen it opens take
     * longer on a loaded machine): until the screen's text stayed the same for three seconds, at most 30;
     * a screen that shows no more than its title is given twelve seconds to fill.
     */
    private fun settleScreen(activity: Activity) {
        // Both deadlines count from the same start: 30 s overall, and 12 s after which a screen
        // with one text or none no longer extends the wait.
        val until = System.currentTimeMillis() + 30_000
        val bareUntil = System.currentTimeMillis() + 12_000
        var last = screenText(activity)
        var stableSince = System.currentTimeMillis()
        // The loop goes on while less than 3 s have passed since the text last changed, or while
        // the screen shows at most one text and 12 s have not passed; 30 s ends it either way.
        // Example: a screen showing only its title, unchanged since the start, keeps waiting until
        // 12 s rather than stopping at 3 s.
        while (System.currentTimeMillis() < until && (System.currentTimeMillis() - stableSince < 3000
                    || last.size <= 1 && System.currentTimeMillis() < bareUntil)) {
            settle(500)
            val now = screenText(activity)
            // List equality compares texts in order, so a reordering also counts as a change and
            // restarts the 3 s.
            if (now != last) {
                last = now
                stableSince = System.currentTimeMillis()
            }
        }
    }

    /** Lets the app work until the condition holds (a route's screen opens once the event database is in, later on a loaded machine), at most 30 seconds. */
    fun settleUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        // The condition is checked before each half-second settle, so a condition that already
        // holds returns at once without running the looper. On timeout this returns silently and
        // leaves the report to the caller's assertion.
        while (System.currentTimeMillis() < until && !condition()) settle(500)
    }

    /** Opens the route (backend running) and checks that the master panel shows a screen of the type. */
    fun launchShowing(route: String, screen: Class<out Fragment>): FragmentActivity {
        val activity = launch(route) as FragmentActivity
        // The wait ends as soon as the master frame holds the type. If 30 s run out, the assertion
        // below names what the frame holds instead.
        settleUntil { screen.isInstance(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master)) }
        val shown = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master)
        org.junit.Assert.assertTrue("$route shows $shown", screen.isInstance(shown))
        return activity
    }

    /** Opens the route with a backend and checks that a screen of the type and the texts show. */
    fun opens(route: String, screen: Class<out Fragment>, vararg texts: String): Activity =
        withBackend {
            // Unlike launchShowing, any fragment in the manager may match, not only the one in the
            // master frame.
            val activity = launch(route) as FragmentActivity
            settleUntil { activity.supportFragmentManager.fragments.any { screen.isInstance(it) } }
            val shown = activity.supportFragmentManager.fragments.map { it.javaClass }
            // isAssignableFrom on the fragments' classes accepts subclasses of the screen type,
            // just as isInstance does in the wait.
            org.junit.Assert.assertTrue("$route shows $shown", shown.any { screen.isAssignableFrom(it) })
            val text = screenText(activity)
            // Each expected text must equal a whole shown text; being part of a longer text is not
            // enough.
            org.junit.Assert.assertTrue("$route shows $text", text.containsAll(texts.toList()))
            activity
        }

    /** Lets the app work until the activity's screen shows the text (a loaded machine opens it later), at most 30 seconds. */
    fun screenShowing(activity: Activity, text: String): List<String> {
        val until = System.currentTimeMillis() + 30_000
        // The given text must equal one whole shown text. The final read is returned whether or
        // not it appeared, and the caller asserts on it.
        while (System.currentTimeMillis() < until && !screenText(activity).contains(text)) settle(500)
        return screenText(activity)
    }

    /** The texts shown on the activity's screen, top to bottom in view order. */
    fun screenText(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            // A view that is not shown, because it or an ancestor is not visible, is skipped
            // together with all its children.
            if (!view.isShown) return
            // Buttons and edit fields are TextViews too, so their texts are listed; blank texts
            // are left out.
            if (view is TextView && !view.text.isNullOrBlank()) texts.add(view.text.toString())
            // Depth-first in child order, so a parent's own text comes before its children's.
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Walking from the decor view covers the whole window, not only the content view.
        walk(activity.window.decorView)
        return texts
    }

    /** Clicks the shown button with the text, as the user does, and lets the app work. */
    fun click(activity: Activity, text: String) {
        fun find(view: View): View? {
            if (!view.isShown) return null
            // Only a Button whose whole text equals the given one matches; the first match in
            // depth-first order is taken.
            if (view is android.widget.Button && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        // When no such button is shown, the test fails with the screen's texts in the message.
        val button = find(activity.window.decorView) ?: throw AssertionError("No button \"$text\" in ${screenText(activity)}")
        button.performClick()
        settle(500)
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    fun writeScreen(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        // A view not yet laid out has width or height 0. The minimum of 1 keeps createBitmap from
        // rejecting it and gives a 1-pixel image.
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the process's working directory.
        val file = File("target/screens", "$name.png")
        file.parentFile.mkdirs()
        // use closes the stream once the PNG is written, even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A file name for the route: "start", or "schedule", "event_serial_101". */
    fun screenName(route: String?): String =
        if (route.isNullOrBlank()) "start"
        else route.trim('/').replace(Regex("[^A-Za-z0-9]+"), "_").trim('_').ifEmpty { "start" }

    /** Starts stubs/backend, runs the block, stops the backend. */
    fun <T> withBackend(block: (BackendServer) -> T): T {
        // The attendee's user data database (meetings, favorites, roles) that an earlier test opened is
        // in that test's files: this test's is in its own, and the user manager's role store goes to it as after a logout.
        com.selbero.azimov.content.database.DatabaseHolder.getInstance().clear()
        // When there is no product instance, or it has no user manager module, the logout is
        // skipped.
        app.info.ProductBase.getInstance()?.getModule(app.user.UserManager::class.java)
            ?.onAttendeeLogout(com.selbero.azimov.services.AttendeeManager.SyncFlags())
        // The server runs until the stop in the finally block, which runs even when the block
        // throws.
        val backend = BackendServer.startDefault()
        try {
            return block(backend)
        } finally {
            // Activities are destroyed before the backend stops, straight from whatever state each
            // is in, so none keeps listening on the event bus into the next test.
            launched.forEach { it.destroy() }
            launched.clear()
            // Cleared with them, so finished never sends a result to an activity from an ended
            // block.
            starters.clear()
            backend.stop()
            // The event database (its files and the open handle) would outlive the test: the next starts without one.
            DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
            DatabaseManager.resetDatabaseHandle()
            // So would the attendee managers, with the time of their last sync: the next starts as a new process does.
            com.selbero.azimov.services.AttendeeManager.clearCache()
            // And the event's preferences (the map region last shown, ...), held by Prefs.
            com.selbero.azimov.content.Prefs.reset()
        }
    }
}
