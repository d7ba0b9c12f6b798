/*
 * Closed set of intents that drive the schedule screen's MVI layer. Each variant carries only the
 * payload it needs, so a `when` over this sealed type must handle every case.
 */
package com.pritelor.library.feature.schedule.view.intent

import actions.api.ActionModel
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import app.mvi.intent.MviIntent
import schedule.api.model.AuthenticationState

sealed class MviScheduleIntent : MviIntent {
    /**
     * Equality depends only on the runtime class. Data subclasses generate their own
     * property-based equals and hashCode, so in practice this rule applies only to Load.
     */
    override fun equals(other: Any?): Boolean = this === other || javaClass == other?.javaClass
    override fun hashCode(): Int = javaClass.hashCode()

    object Load : MviScheduleIntent()

    data class UpdatePosition(val position: PositionViewModel) : MviScheduleIntent()

    data class Action(val actionModel: ActionModel) : MviScheduleIntent()

    data class ConsumeTakeOverAction(
        val takeOverAction: ActionModel,
        val nextAction: ActionModel
    ) : MviScheduleIntent()

    data class AuthChange(val state: AuthenticationState) : MviScheduleIntent()
}
