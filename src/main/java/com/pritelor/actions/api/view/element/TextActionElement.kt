/*
 * Element data only: text, type, optional color and gravity, plus layout values.
 */
package com.pritelor.actions.api.view.element

import actions.api.view.element.ActionElement

/**
 * Shows a text in the style of its [type]; [textColor] overrides the style's color.
 */
class TextActionElement(
    val text: CharSequence,
    val type: Type = Type.Text,
    val textColor: Int? = null,
    val gravity: ActionElement.Gravity = ActionElement.Gravity.None,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement {

    /**
     * Text is the constructor's default, so an element given only its text uses this style.
     */
    enum class Type {
        Title,
        Subtitle,
        Text
    }
}
