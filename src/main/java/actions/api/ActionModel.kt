/*
 * Each action model carries the object it targets and its type.
 */
package actions.api

import app.info.ObjectIdentifier

interface ActionModel {

    val payload: ObjectIdentifier
    val type: ActionType

}
