package actions.api.view

import actions.api.ActionModel
import actions.api.ActionViewStyle

/**
 * Definition of how one action is shown in one [ActionViewStyle].
 *
 * Without a [viewDefinitionStyle] the action gets the plain presentation of its type; a [generic] view
 * (an action with nothing to show, as a link without a URL) shows nothing.
 */
open class ActionView(
    val action: ActionModel,
    val style: ActionViewStyle,
    val viewDefinitionStyle: ViewDefinitionStyle? = null,
    val generic: Boolean = false
)
