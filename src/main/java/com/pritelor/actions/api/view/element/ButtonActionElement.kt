/*
 * Element data only; toElementDefinition creates it for the small and large action styles.
 */
package com.pritelor.actions.api.view.element

import actions.api.ActionModel
import actions.api.view.element.ActionElement
import android.graphics.drawable.Icon

/**
 * A button of the given [type] invoking [action]; without an action it is disabled.
 */
class ButtonActionElement(
    val text: CharSequence,
    val type: Type = Type.Contained,
    val icon: Icon? = null,
    val color: Int? = null,
    val contentColor: Int? = null,
    val action: ActionModel? = null,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement {

    /**
     * toElementDefinition uses Contained for an active action and Outlined otherwise; Contained is
     * also the default type.
     */
    enum class Type {
        Contained,
        Outlined,
        Text
    }
}
