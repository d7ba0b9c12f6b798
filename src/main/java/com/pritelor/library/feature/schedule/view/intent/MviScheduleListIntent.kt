/*
 * Closed set of intents for the schedule list's MVI layer: waiting, loading with a filter,
 * actions, take-over actions and list position updates. It keeps the default equality of each
 * variant.
 */
package com.pritelor.library.feature.schedule.view.intent

import actions.api.ActionModel
import app.schedule.data.model.SessionsFilter
import app.mvi.intent.MviIntent

sealed class MviScheduleListIntent : MviIntent {
    object Wait : MviScheduleListIntent()

    data class Load(val filter: SessionsFilter) : MviScheduleListIntent()

    data class Action(val actionModel: ActionModel) : MviScheduleListIntent()

    data class ConsumeTakeOverAction(
        val takeOverAction: ActionModel,
        val nextAction: ActionModel
    ) : MviScheduleListIntent()

    /**
     * A null position is the default when no index is given.
     */
    data class UpdateListPosition(val position: Int? = null) : MviScheduleListIntent()
}
