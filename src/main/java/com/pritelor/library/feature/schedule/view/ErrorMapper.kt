/*
 * Maps any throwable to an Error partial state wrapping it, so an RxJava stream can end in a state
 * instead of an error.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import io.reactivex.functions.Function

internal object ErrorMapper : Function<Throwable, PartialScheduleViewState.Error> {

    override fun apply(it: Throwable): PartialScheduleViewState.Error {

        return PartialScheduleViewState.Error(it)
    }
}
