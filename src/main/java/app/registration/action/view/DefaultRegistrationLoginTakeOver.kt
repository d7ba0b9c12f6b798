/*
 * Handles a registration error that needs a login. If the activity is a FragmentActivity and the
 * state is an Error caused by RegistrationDetailException, it starts AttendeeManager's
 * login-and-attach flow. In every other case it hands the unchanged action straight back. When
 * login completes, the callback builds a Toggle model from the registration carried by the
 * exception, so the caller can act on it again. Login failure, logout, or a null registration
 * return the original model instead.
 */
package app.registration.action.view

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.registration.action.RegistrationActionState
import app.registration.action.model.RegistrationActionModel
import com.selbero.azimov.services.AttendeeManager
import registration.model.RegistrationDetailException

class DefaultRegistrationLoginTakeOver: (Activity, RegistrationActionModel, (RegistrationActionModel)-> Unit) -> Unit {

    class LoginTakeOverCallback(
        private val actionModel: RegistrationActionModel,
        private val callback: (RegistrationActionModel) -> Unit
    ) : AttendeeManager.LoginCallback {
        override fun onLoginComplete(loggedIn: Boolean) {
            // This relies on invoke creating the callback only for an Error whose reason is a
            // RegistrationDetailException. With any other state or reason, these casts throw.
            val registration = ((actionModel.state) as RegistrationActionState.Error)
                .reason.let {
                    it as RegistrationDetailException
                }.registration
            // The loggedIn flag is not checked, so completion alone decides the outcome. A
            // non-null registration becomes a new Toggle model, and a null one returns the
            // original model.
            if (registration != null) {
                val newState = RegistrationActionModel(
                    registration,
                    RegistrationActionState.Toggle
                )
                callback(newState)
            } else {
                callback(actionModel)
            }
        }

        override fun onLoginFailed() {
            callback(actionModel)
        }

        override fun onLoggedOut() {
            callback(actionModel)
        }
    }

    override fun invoke(
        activity: Activity,
        actionModel: RegistrationActionModel,
        callback: (RegistrationActionModel) -> Unit
    ) {
        if (
            activity is FragmentActivity &&
            ((actionModel.state) as? RegistrationActionState.Error)?.reason is RegistrationDetailException
        ) {
            AttendeeManager.getInstance().loginAndAttach(
                activity,
                LoginTakeOverCallback(actionModel, callback)
            )
        } else {
            callback(actionModel)
        }
    }
}
