package com.pritelor.actions.api.view.element

import actions.api.ActionModel
import actions.api.view.element.ActionElement

/**
 * Makes its [content] invoke [action] when clicked.
 */
class ClickableActionElement(
    val content: ActionElement,
    val action: ActionModel,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement
