/*
 * Starts ProductBase and checks two side effects. Sentry's scope gets one version tag per module.
 * The Logger forwards warnings, but not debug lines, to logcat under the calling class's simple
 * name.
 */
package app.logging

import app.info.ProductBase
import com.selbero.azimov.services.ThreadManager
import com.selbero.azimov.util.Logger
import io.sentry.core.Sentry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrashReportingTest {

    @Test
    fun theStartedProductTagsCrashReportsWithTheVersionOfEachModule() {
        ProductBase.getInstance()
        // Attribute updates run in order on the crash executor: this read queues behind them.
        val tags = ArrayBlockingQueue<Map<String, String>>(1)
        // The tags are copied into a HashMap inside the scope callback, so the assertions read a
        // snapshot and not the live scope.
        ThreadManager.getCrashExecutor().execute { Sentry.configureScope { tags.add(HashMap(it.tags)) } }
        val reported = tags.poll(10, TimeUnit.SECONDS)!!
        assertEquals("1", reported["push_module_version"])
        assertEquals("1.0", reported["meetings_module_version"])
    }

    @Test
    fun theAppsLogReachesLogcatThroughTheTreeItPlanted() {
        ProductBase.getInstance()
        Logger.warning(this, "No network")
        // The logcat tree writes warnings and errors only.
        Logger.debug(this, "Nothing to pull")
        assertEquals(listOf("No network"), ShadowLog.getLogsForTag("CrashReportingTest").map { it.msg })
    }
}
