/*
 * Follows one Robolectric activity through setup, recreate, pause, stop and destroy, and expects
 * ActivityMetrics.lifeCycle() to emit exactly this sequence. The stop inside recreate is reported
 * as STOPPED_CONFIG_CHANGE, the new instance's create as CREATED_SAVED, and only the final stop as
 * plain STOPPED.
 */
package analytics

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityMetricsTest {

    @Test
    fun activityLifecycleIsReportedAndRecreationIsToldApart() {
        val metrics = ActivityMetrics(RuntimeEnvironment.getApplication())
        // Subscribed before the activity is built, so no event is missed.
        val observer = metrics.lifeCycle().test()

        Robolectric.buildActivity(Activity::class.java).setup().recreate().pause().stop().destroy()

        observer.assertValues(
            ActivityMetrics.LifeCycle.CREATED, ActivityMetrics.LifeCycle.STARTED, ActivityMetrics.LifeCycle.RESUMED,
            ActivityMetrics.LifeCycle.PAUSED, ActivityMetrics.LifeCycle.STOPPED_CONFIG_CHANGE, ActivityMetrics.LifeCycle.DESTROYED,
            ActivityMetrics.LifeCycle.CREATED_SAVED, ActivityMetrics.LifeCycle.STARTED, ActivityMetrics.LifeCycle.RESUMED,
            ActivityMetrics.LifeCycle.PAUSED, ActivityMetrics.LifeCycle.STOPPED, ActivityMetrics.LifeCycle.DESTROYED)
    }
}
