/*
 * Element data only: it stores its children, orientation, layout, padding and margin.
 */
package com.pritelor.actions.api.view.element

import actions.api.view.element.ActionElement

/**
 * Lays out its [elements] one after another in the given [orientation].
 */
class ActionElementRowLayout(
    val elements: List<ActionElement>,
    val orientation: Orientation = Orientation.Horizontal,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement {

    /**
     * A separate enum from ActionLayoutManager.Orientation, so values of one don't fit the other.
     */
    enum class Orientation {
        Horizontal,
        Vertical
    }
}
