/*
 * Turns per-activity lifecycle signals into app-level foreground and background analytics events.
 * startLifecycleTracking subscribes once to activityMetrics.lifeCycle(), passes it through
 * DiscardSequenceBufferTimed, keeps only start and stop states, and sums them into a running count
 * of started activities. Count changes become STARTED or STOPPED with repeats dropped, and
 * sendLifecycleEvent tracks the matching event through analyticsComponent's eventTrackUseCase.
 */
package app.analytics.usecase

import analytics.ActivityMetrics
import analytics.AnalyticsComponent
import com.selbero.azimov.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

open class AnalyticsLifecycleUseCase(
        private val analyticsComponent: AnalyticsComponent,
        private val activityMetrics: ActivityMetrics,
) {

    /**
     * Set by the first startLifecycleTracking call and never cleared here, so later calls never
     * subscribe again, even after the stream has ended on an error.
     */
    private var disposable: Disposable? = null
    private val trackedStates = listOf(
            ActivityMetrics.LifeCycle.STOPPED_CONFIG_CHANGE,
            ActivityMetrics.LifeCycle.DESTROYED,
            ActivityMetrics.LifeCycle.CREATED_SAVED,
            ActivityMetrics.LifeCycle.STARTED
    )


    /**
     * Work runs on the computation scheduler; an error is only logged, and it ends the stream.
     */
    open fun startLifecycleTracking() {
        if (disposable == null) {
            // Each STARTED adds 1 and each stop subtracts 1; scan emits the first value as is, so
            // STARTED, STARTED, STOPPED give counts 1, 2, 1, which all map to STARTED and are sent
            // once, and a later STOPPED gives 0 and one STOPPED.
            disposable =
                    activityMetrics.lifeCycle()
                            .doOnNext { x: ActivityMetrics.LifeCycle? -> Logger.d(TAG, "Activity lifecycle: $x") }
                            .lift(DiscardSequenceBufferTimed(5000, TimeUnit.MILLISECONDS, trackedStates))
                            .filter { l: ActivityMetrics.LifeCycle -> l == ActivityMetrics.LifeCycle.STARTED || l == ActivityMetrics.LifeCycle.STOPPED || l == ActivityMetrics.LifeCycle.STOPPED_CONFIG_CHANGE }
                            .map { l: ActivityMetrics.LifeCycle ->
                                when (l) {
                                    ActivityMetrics.LifeCycle.STARTED -> {
                                        return@map 1
                                    }
                                    ActivityMetrics.LifeCycle.STOPPED, ActivityMetrics.LifeCycle.STOPPED_CONFIG_CHANGE -> {
                                        return@map -1
                                    }
                                    else -> {
                                        return@map 0
                                    }
                                }
                            }
                            // Running count of started activities; above zero the app is in the foreground
                            .scan { t1: Int?, t2: Int? -> t1!! + t2!! }
                            .distinctUntilChanged()
                            .doOnNext { t: Int? -> Logger.d(TAG, "Activity count: $t") }
                            .map { count: Int ->
                                if (count > 0) {
                                    ActivityMetrics.LifeCycle.STARTED
                                } else {
                                    // Zero or a negative count, such as -1 when a stop arrives
                                    // before any start, maps to STOPPED.
                                    ActivityMetrics.LifeCycle.STOPPED
                                }
                            }.distinctUntilChanged()
                            .doOnNext { t: ActivityMetrics.LifeCycle? -> Logger.d(TAG, "Application lifecycle: $t") }
                            .subscribeOn(Schedulers.computation())
                            .subscribe({x:ActivityMetrics.LifeCycle->sendLifecycleEvent(x)},{ e:Throwable? -> Logger.e(TAG, e!!.message)})

        }
    }


    /**
     * STARTED and STOPPED are the only states that produce an event; any other state leaves event
     * null and nothing is tracked.
     */
    private fun sendLifecycleEvent(state: ActivityMetrics.LifeCycle) {
        val event  = when(state) {
            ActivityMetrics.LifeCycle.STARTED -> ApplicationOpened()
            ActivityMetrics.LifeCycle.STOPPED -> ApplicationBackgrounded()
            else -> null
        }
        event?.run { analyticsComponent.eventTrackUseCase.track(this) }
    }

    /**
     * Each instance builds its own empty mutable extras map, so extras are not shared between
     * events.
     */
    private class ApplicationOpened : ScreenParams {
        override val key: String = "Application Opened"
        override val extras: MutableMap<String, Any> = mutableMapOf()
    }

    private class ApplicationBackgrounded : ScreenParams {
        override val key: String = "Application Backgrounded"
        override val extras: MutableMap<String, Any> = mutableMapOf()
    }

    companion object {
        const val TAG: String = "AnalyticsLifecycleUseCase"
    }
}
