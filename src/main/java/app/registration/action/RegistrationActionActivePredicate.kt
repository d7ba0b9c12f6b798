/*
 * Decides whether a registration action counts as active. The predicate is registered for the
 * registration action type and returns true only for a RegistrationActionModel whose registration
 * status is WaitListed, Registered or Mandatory.
 */
package app.registration.action

import actions.api.ActionModel
import actions.api.ActionActivePredicate
import app.registration.action.model.RegistrationActionModel
import registration.model.RegistrationStatus

object RegistrationActionActivePredicate: ActionActivePredicate(
    RegistrationActionType,
    RegistrationActiveStatePredicate
) {
    object RegistrationActiveStatePredicate: (ActionModel) -> Boolean {
        override fun invoke(action: ActionModel): Boolean {
            return isActive(action)
        }

        private fun isActive(action: ActionModel): Boolean {
            return if (action is RegistrationActionModel) {
                action.registration.status in listOf(
                    RegistrationStatus.WaitListed,
                    RegistrationStatus.Registered,
                    RegistrationStatus.Mandatory
                )
            } else {
                // Any ActionModel that is not a RegistrationActionModel is reported inactive,
                // whatever type it declares.
                false
            }
        }
    }
}
