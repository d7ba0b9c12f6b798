/*
 * Turns every activity's lifecycle callbacks into one stream of LifeCycle values. The callbacks
 * are registered once, in the constructor, and stay for the application's lifetime. Each value
 * carries no activity, so a subscriber sees only the order of changes across all activities, for
 * example RESUMED of a new activity following PAUSED of the old one.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Reports the lifecycle of every activity of the [application] as it happens, for analytics to
 * tell when the app comes to the foreground or goes to the background.
 */
class ActivityMetrics(application: Application) {

    enum class LifeCycle {
        CREATED,

        /** Created again from saved state, as after a configuration change. */
        CREATED_SAVED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,

        /** Stopped because the activity is being recreated for a configuration change. */
        STOPPED_CONFIG_CHANGE,
        DESTROYED
    }

    /**
     * A PublishSubject replays nothing: a subscriber never hears about changes that happened
     * before it subscribed.
     */
    private val lifeCycle = PublishSubject.create<LifeCycle>()

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // A non-null saved state is what tells a restored activity from a fresh one.
                lifeCycle.onNext(if (savedInstanceState != null) LifeCycle.CREATED_SAVED else LifeCycle.CREATED)
            }

            override fun onActivityStarted(activity: Activity) {
                lifeCycle.onNext(LifeCycle.STARTED)
            }

            override fun onActivityResumed(activity: Activity) {
                lifeCycle.onNext(LifeCycle.RESUMED)
            }

            override fun onActivityPaused(activity: Activity) {
                lifeCycle.onNext(LifeCycle.PAUSED)
            }

            override fun onActivityStopped(activity: Activity) {
                // Checked at stop time, so a stop during recreation is not counted as leaving the
                // app.
                lifeCycle.onNext(if (activity.isChangingConfigurations) LifeCycle.STOPPED_CONFIG_CHANGE else LifeCycle.STOPPED)
            }

            // Saving state has no LifeCycle value, so nothing is emitted.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                lifeCycle.onNext(LifeCycle.DESTROYED)
            }
        })
    }

    /**
     * The lifecycle changes of all activities from now on.
     */
    fun lifeCycle(): Observable<LifeCycle> = lifeCycle
}
