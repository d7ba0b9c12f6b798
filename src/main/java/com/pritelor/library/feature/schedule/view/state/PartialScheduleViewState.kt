/*
 * Each partial state turns the previous ScheduleViewState into the next one through reduce.
 * Loading and Empty start from defaults and keep only the initializer, while Error keeps nothing
 * but the throwable. Data, Position, the two take-over actions and AuthStateChange copy the
 * previous state instead. Most of them clear the pending position update and step
 * takeOverRenderState forward, and dataChanged tells the view whether the schedule content itself
 * changed.
 */
package com.pritelor.library.feature.schedule.view.state

import actions.api.ActionModel
import app.mvi.viewmodel.MviPartialState
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataUpdater
import java.io.Serializable
import schedule.api.model.AuthenticationState

sealed class PartialScheduleViewState : MviPartialState<ScheduleViewState>(), Serializable {

    // states without own fields are equal whenever they are of the same class
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    /**
     * The hash depends only on the class, which matches equals; the data subclasses generate their
     * own equals and hashCode over their fields.
     */
    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * A fresh ScheduleViewState is built here, so data, error, positionData and authState fall
     * back to their defaults.
     */
    class Loading : PartialScheduleViewState() {
        override fun reduce(previousState: ScheduleViewState) = ScheduleViewState(
            loading = true,
            initializer = previousState.initializer,
        )
    }

    class Empty : PartialScheduleViewState() {
        override fun reduce(previousState: ScheduleViewState) = ScheduleViewState(
            loading = false,
            initializer = previousState.initializer
        )
    }

    data class Error(
        val reason: Throwable
    ) : PartialScheduleViewState() {
        /**
         * Only the error is carried over; loading is false and even the initializer is dropped.
         */
        override fun reduce(previousState: ScheduleViewState) = ScheduleViewState(error = reason)
    }

    data class Data(
        val data: ScheduleDataViewModel,
        val positionUpdater: PositionDataUpdater,
        val authState: AuthenticationState,
    ) : PartialScheduleViewState() {

        /**
         * With no position yet, the initializer is handed to the updater as the navigation target
         * and then set to null, so it is applied only once. A later Data keeps the existing
         * position and only clears its pending update.
         */
        override fun reduce(previousState: ScheduleViewState) = if (previousState.positionData == null) {
            ScheduleViewState(
                loading = false,
                data = data,
                positionData = positionUpdater.update(data, navTarget = previousState.initializer),
                dataChanged = true,
                takeOverRenderState = previousState.takeOverRenderState.nextState(),
                authState = authState,
                initializer = null
            )
        } else {
            previousState.copy(
                loading = false,
                data = data,
                error = null,
                positionData = previousState.positionData.copy(update = null),
                dataChanged = true,
                takeOverRenderState = previousState.takeOverRenderState.nextState(),
                authState = authState
            )
        }
    }

    data class Position(
        val positionUpdater: PositionDataUpdater
    ) : PartialScheduleViewState() {

        /**
         * The position is recomputed from the current data and the previous position. dataChanged
         * is false because only the position moved.
         */
        override fun reduce(previousState: ScheduleViewState) = previousState.copy(
                positionData = positionUpdater.update(previousState.data, previousState.positionData),
                dataChanged = false,
                takeOverRenderState = previousState.takeOverRenderState.nextState()
        )
    }

    data class AddTakeOverAction(
        val actionModel: ActionModel
    ) : PartialScheduleViewState(){

        override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
            // The action is added, and the pending position update is cleared so the view does not
            // apply it again.
            val newTakeOverRenderState = previousState.takeOverRenderState + actionModel
            return previousState.copy(
                positionData = previousState.positionData?.copy(update = null),
                dataChanged = false,
                takeOverRenderState = newTakeOverRenderState
            )
        }
    }

    data class TakeOverActionConsumed(
        val actionModel: ActionModel
    ) : PartialScheduleViewState() {

        override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
            // Removes the consumed action, and the position update is cleared in the same way as
            // when an action is added.
            val newTakeOverRenderState = previousState.takeOverRenderState - actionModel
            return previousState.copy(
                positionData = previousState.positionData?.copy(update = null),
                dataChanged = false,
                takeOverRenderState = newTakeOverRenderState
            )
        }
    }

    data class AuthStateChange(
        val newAuthState: AuthenticationState
    ) : PartialScheduleViewState() {

        override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
            // Only pages that already had an auth state take the new one; a page whose authState
            // is null keeps null. For example, pages [null, NOT_AUTHENTICATED] become [null,
            // newAuthState].
            val oldData = previousState.data
            val newData = oldData?.copy(
                pages = oldData.pages.map { page ->
                    page.copy(
                        authState = page.authState?.let { newAuthState }
                    )
                }
            )
            // dataChanged is true because the page contents were rewritten.
            return previousState.copy(
                data = newData,
                positionData = previousState.positionData?.copy(update = null),
                dataChanged = true,
                takeOverRenderState = previousState.takeOverRenderState.nextState(),
                authState = newAuthState
            )
        }
    }

}
