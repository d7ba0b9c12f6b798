/*
 * Shares one execution of an action's invocation between two subscribers. The actions use case
 * receives every resulting state. takeOver offers each state to the registry's take-over on the
 * main thread. An action that the take-over calls back with runs again through invokeAction, so
 * chains of actions follow the same path.
 */
package com.pritelor.actions.integration.view

import actions.api.ActionModel
import actions.usecase.ActionsUseCase
import android.app.Activity
import app.actions.ActionComponent
import com.pritelor.actions.takeOverIfPossible
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import io.reactivex.schedulers.Schedulers

/**
 * Runs a clicked action outside a list view model: the action's processor executes it, every
 * resulting action state is fed back to [actionsUseCase] (so the rows showing it update), and a
 * state whose provider can take over the screen is handed to it on the main thread. The activity is
 * read only when a state arrives; without one the take-over is skipped.
 */
open class ActionInvocationProcessor(
    protected val actionComponent: ActionComponent,
    protected val actionsUseCase: ActionsUseCase<*>,
    protected val activityProvider: () -> Activity?
) {

    protected val tag = "ActionInvocationProcessor"

    open fun invokeAction(action: ActionModel) {
        // publish with autoConnect(2) starts the execution on the io thread only when both
        // subscribers are attached, so it runs once and neither subscriber misses a state.
        val invocations = actionComponent.getActionInvocationUseCase()
            .execute(action)
            .subscribeOn(Schedulers.io())
            .publish()
            .autoConnect(2)

        invocations.subscribe(actionsUseCase)
        // The use case keeps the subscription, so disposing the use case ends this one too.
        actionsUseCase.onSubscribe(invocations.subscribe(
            { takeOver(it) },
            { e -> Logger.log(tag, e.message) }
        ))
    }

    protected open fun takeOver(action: ActionModel) {
        AppUtils.runOnMainThread {
            activityProvider()?.let { activity ->
                takeOverIfPossible(
                    actionComponent.registry,
                    activity,
                    action
                ) { invokeAction(it) }
            }
        }
    }
}
