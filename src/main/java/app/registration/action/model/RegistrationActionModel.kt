/*
 * Wraps a registration and its current action state as an ActionModel of the registration type.
 * The registration's object identifier is exposed as the payload.
 */
package app.registration.action.model

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import app.registration.action.RegistrationActionState
import app.registration.action.RegistrationActionType
import registration.model.Registration

data class RegistrationActionModel(
    val registration: Registration,
    val state: RegistrationActionState
): ActionModel {

    override val type: ActionType = RegistrationActionType

    /**
     * This is read once at construction, so payload always returns the identifier the registration
     * had when the model was built.
     */
    private val presentation = registration.objectIdentifier

    override val payload: ObjectIdentifier get() = presentation
}
