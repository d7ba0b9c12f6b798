/*
 * Defines the partial updates that turn the previous ScheduleListViewState into the next one.
 * Position and the take-over action updates copy the previous state and change only their own
 * fields. Loading, Empty, Error and Data build a new state from constructor defaults, so fields
 * they don't pass are not kept; only Data carries the take-over render state forward.
 */
package com.pritelor.library.feature.schedule.view.state

import actions.api.ActionModel
import app.mvi.viewmodel.MviPartialState
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import java.io.Serializable

sealed class PartialScheduleListViewState : MviPartialState<ScheduleListViewState>(), Serializable {

    data class Position(private val position: Int?) : PartialScheduleListViewState() {
        /**
         * Keeps data and error from the previous state, clears loading, and advances the take-over
         * render state with nextState().
         */
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState =
            previousState.copy(loading = false, position = position, takeOverRenderState = previousState.takeOverRenderState.nextState())
    }

    data class AddTakeOverAction(private val actionModel: ActionModel) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return previousState.copy(takeOverRenderState = previousState.takeOverRenderState + actionModel)
        }
    }

    data class TakeOverActionConsumed(private val actionModel: ActionModel) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return previousState.copy(takeOverRenderState = previousState.takeOverRenderState - actionModel)
        }
    }

    class Loading() : PartialScheduleListViewState() {
        /**
         * Starts a fresh state, so previous data, error, position and take-over actions are not
         * carried over.
         */
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState = ScheduleListViewState(loading = true)
    }

    class Empty() : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState = ScheduleListViewState(data = null)
    }

    data class Error(val reason: Throwable) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState = ScheduleListViewState(error = reason)
    }

    data class Data(val data: List<ScheduleViewModel>) : PartialScheduleListViewState() {
        /**
         * Unlike the other fresh states, keeps the previous take-over render state, advanced with
         * nextState(); position falls back to its default.
         */
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState =
            ScheduleListViewState(
                loading = false,
                data = data,
                error = null,
                takeOverRenderState = previousState.takeOverRenderState.nextState()
            )
    }
}
