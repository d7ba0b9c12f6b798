package com.pritelor.actions.api.view

import actions.api.view.element.ActionElement

/**
 * The element tree an action view shows: its root [element], placed with its own layout, padding
 * and margin inside the view.
 */
class ActionElementViewDefinition(
    val element: ActionElement,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement
