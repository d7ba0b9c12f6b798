package actions.api.view

import actions.api.ActionModel
import actions.api.ActionViewStyle

/**
 * Definition of how one action is shown in one [ActionViewStyle].
 *
 * Without a [viewDefinitionStyle] the action gets the plain presentation of its type.
 */
open class ActionView(
    val action: ActionModel,
    val style: ActionViewStyle,
    val viewDefinitionStyle: ViewDefinitionStyle? = null
)
