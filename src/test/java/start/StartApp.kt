/*
 * Runs the app once as a command, not as a check: system properties choose the route and the
 * picture's name, Launcher opens the route with the backend running, and the screen's texts and
 * the PNG's path are printed.
 */
package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts stubs/backend and the app under Robolectric, prints the text
 * on screen and writes target/screens/NAME.png.
 *
 *     mvn -B test -Dtest=StartApp                       the launcher's first screen
 *     mvn -B test -Dtest=StartApp -Droute=/schedule     a Nav route, opened through the app's link
 *
 * Not a test: its name keeps it out of the test run unless asked for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val route = System.getProperty("route")
        // A -Dscreen value overrides the name. Otherwise the route gives it: /event?serial=101
        // becomes event_serial_101, and no route gives start.
        val name = System.getProperty("screen") ?: Launcher.screenName(route)
        Launcher.withBackend { backend ->
            println("Backend: ${backend.getBaseUrl()}")
            // With no route, the app starts from the launcher intent.
            val activity = Launcher.launch(route)
            println("Screen $name (${activity.javaClass.name}${route?.let { ", route $it" } ?: ""}):")
            Launcher.screenText(activity).forEach { println("  $it") }
            println("Picture: ${Launcher.writeScreen(activity, name).absolutePath}")
        }
    }
}
