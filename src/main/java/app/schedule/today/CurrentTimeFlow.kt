/*
 * Wraps a clock so callers can read the time once or collect it on a fixed period.
 */
package app.schedule.today

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.threeten.bp.ZonedDateTime

/**
 * The current time, read on demand or as a flow that ticks every [periodMillis], so Today lists
 * move on as sessions start and end.
 */
open class CurrentTimeFlow(
    protected open val clock: () -> ZonedDateTime = { ZonedDateTime.now() },
    protected open val periodMillis: Long = 60_000L
) {

    // Calls the clock on every read; passing a fixed clock makes the value predictable.
    open val value: ZonedDateTime
        get() = clock()

    /**
     * Emits the current time at once and then after every period, for as long as it is collected.
     */
    open val flow: Flow<ZonedDateTime>
        get() = flow {
            // A cold flow: each collector runs its own loop, and delay is cancellable, so the loop
            // ends when the collecting scope is cancelled.
            while (true) {
                emit(value)
                delay(periodMillis)
            }
        }
}
