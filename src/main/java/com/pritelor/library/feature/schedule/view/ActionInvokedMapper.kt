/*
 * Maps each invoked action model to an AddTakeOverAction partial state that wraps the same model,
 * for use as an RxJava map function.
 */
package com.pritelor.library.feature.schedule.view

import actions.api.ActionModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import io.reactivex.functions.Function

internal object ActionInvokedMapper : Function<ActionModel, PartialScheduleViewState.AddTakeOverAction> {

    override fun apply(it: ActionModel): PartialScheduleViewState.AddTakeOverAction {

        return PartialScheduleViewState.AddTakeOverAction(it)
    }
}
