/*
 * Sealed set of view inputs, so a when over TodayViewIntent can be exhaustive without an else
 * branch.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import actions.api.ActionModel
import schedule.api.model.AuthenticationState

sealed class TodayViewIntent {
    object Load : TodayViewIntent() {
        /**
         * Replaces the default class-name-plus-hash output with a fixed name, so logs read like
         * the data classes.
         */
        override fun toString(): String = "Load"
    }

    data class AuthChange(val state: AuthenticationState) : TodayViewIntent()

    // Deep link intent.
    data class DeepLink(val uri: Uri) : TodayViewIntent()

    object ClearEphemeral : TodayViewIntent() {
        override fun toString(): String = "ClearEphemeral"
    }

    data class Action(
        val actionModel: ActionModel,
        val source: ActionSource,
    ) : TodayViewIntent()

    data class ConsumeTakeOverAction(
        val takeOverAction: ActionModel,
        val nextAction: ActionModel,
        val source: ActionSource?,
    ) : TodayViewIntent()

    enum class ActionSource {
        Carousel,
        List;

        /**
         * An empty companion lets extensions declared on it be called as ActionSource.name().
         */
        companion object
    }
}
