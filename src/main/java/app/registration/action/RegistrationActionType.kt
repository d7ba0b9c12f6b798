/*
 * Identifies registration actions by the type name "registration".
 */
package app.registration.action

import actions.api.ActionType

object RegistrationActionType: ActionType {

    private var typeName = "registration"

    /**
     * This is read from typeName once, at initialisation, so a later change to typeName would not
     * change name.
     */
    override val name = typeName
}
