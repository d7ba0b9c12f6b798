/*
 * Runs the event picker end to end against a test backend. The app opens its schedule, the
 * selector is launched from it, and the picker lists the backend's event. Tapping that event sets
 * the event code and starts the main activity again.
 */
package com.pritelor.multievent.view

import android.view.ViewGroup
import android.widget.ListView
import app.info.AppInfoProvider
import app.info.ProductBase
import com.selbero.azimov.multievent.SelectorLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class EventPickerTest {

    @Test
    fun pickerListsTheClusterEventsAndATappedOneOpensTheApp() {
        Launcher.withBackend { backend ->
            val main = Launcher.launch("/schedule")
            // Clearing the started-activity queue leaves only what openSelector starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
            // The event selector, as the logout of a multi-event app opens it.
            SelectorLauncher.openSelector(main)
            // The picker is built from the exact intent openSelector started.
            val picker = Robolectric.buildActivity(MEGActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            try {
                // settle lets the list load before its first item is read.
                Launcher.settle()
                val list = picker.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
                assertEquals(backend.data.name, list.adapter.getItem(0))

                list.performItemClick(null, 0, 0)
                Launcher.settle()
                // The tapped event's app id becomes the event code in the app info.
                assertEquals(backend.data.appId, ProductBase.getInstance().getModule(AppInfoProvider::class.java).getAppInfo().eventCode)
                assertTrue(picker.get().isFinishing)
                val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                assertEquals(main.javaClass.name, started.component!!.className)
            } finally {
                // Destroying the picker in finally tears it down even when an assert fails.
                picker.destroy()
            }
        }
    }
}
