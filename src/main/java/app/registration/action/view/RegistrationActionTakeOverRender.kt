/*
 * Renders the outcome of a registration action. canRender accepts only Success and Error states,
 * and render dispatches on them. A success message or a plain error message is shown as a long
 * snackbar, and the callback fires 1500 ms later on the main dispatcher; an empty or missing text
 * calls back at once. A RegistrationDetailException is passed to the login takeover, which then
 * decides when the callback runs. A RegistrationConflictException shows an alert built from
 * RegistrationSemantics texts and calls back immediately. Every error is logged.
 */
package app.registration.action.view

import actions.api.ActionTakeOverRender
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.registration.action.RegistrationActionState
import app.registration.action.model.RegistrationActionModel
import app.registration.feature.semantics.RegistrationSemantics
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import registration.model.RegistrationConflictException
import registration.model.RegistrationDetailException

open class RegistrationActionTakeOverRender(
    protected val loginTakeOver: (Activity, RegistrationActionModel, (RegistrationActionModel) -> Unit) -> Unit,
    private val registrationSemantics: RegistrationSemantics
): ActionTakeOverRender<RegistrationActionModel> {

    /**
     * With SupervisorJob, a failure in one delayed callback does not cancel the others.
     * Dispatchers.Main runs the callbacks on the UI thread.
     */
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {}

    override fun canRender(action: RegistrationActionModel): Boolean {
        val state = action.state
        return state is RegistrationActionState.Success || state is RegistrationActionState.Error
    }

    override fun render(
        activity: Activity,
        action: RegistrationActionModel,
        callback: (RegistrationActionModel) -> Unit
    ) {
        super.render(activity, action, callback)
        val state = action.state
        if (state is RegistrationActionState.Success) {
            showSuccessAlert(action, state, callback)
        } else if (state is RegistrationActionState.Error) {
            showError(activity, action, state, callback)
        }
    }

    protected open fun showSuccessAlert(
        action: RegistrationActionModel,
        state: RegistrationActionState.Success,
        callback: (RegistrationActionModel) -> Unit
    ) {
        state.message?.let {
            if (it.isNotEmpty()) {
                MessageFactory.create()
                    .setMessage(it)
                    .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                    .show()
                mainCoroutineScope.launch {
                    // The 1500 ms pause gives the snackbar time to appear before the caller moves
                    // on.
                    delay(1500)
                    callback(action)
                }
            } else {
                callback(action)
            }
        } ?: run {
            callback(action)
        }
    }

    protected open fun showError(
        activity: Activity,
        action: RegistrationActionModel,
        state: RegistrationActionState.Error,
        callback: (RegistrationActionModel) -> Unit
    ) {
        val e =  state.reason

        if (e is RegistrationDetailException) {
            // The callback is not called here, because the login takeover invokes it itself,
            // either after login or directly.
            loginTakeOver(activity, action, callback)
        } else if (e is RegistrationConflictException) {
            AlertDialog
                .Builder(activity)
                .let {
                    it.setTitle(registrationSemantics.alertTitle)
                    it.setMessage(registrationSemantics.alertMessage)
                    // The listener is null, so the button only dismisses the dialog.
                    it.setPositiveButton(registrationSemantics.confirmButtonText, null)
                    it.create().show()
                }
            // This runs right after show, without waiting for the user to dismiss the dialog.
            callback(action)
        } else {
            // This follows the same timing rule as success. A non-empty message delays the
            // callback by 1500 ms, while an empty message, a null message or a null reason calls
            // back at once.
            state.reason?.message?.let {
                if (it.isNotEmpty()) {
                    MessageFactory
                        .create()
                        .setMessage(it)
                        .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                        .show()
                    mainCoroutineScope.launch {
                        delay(1500)
                        callback(action)
                    }
                } else {
                    callback(action)
                }
            } ?: run {
                callback(action)
            }
        }

        // This runs for every Error, including the login and conflict cases. It logs "Unknown"
        // when the reason or its message is null.
        Logger.e(
            "RegTakeOverRender",
            "Exception during registration: ${state.reason?.message ?: "Unknown"}"
        )
    }
}
