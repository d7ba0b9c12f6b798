/*
 * Element data only; toElementDefinition creates one for an icon-style action that has an icon.
 */
package com.pritelor.actions.api.view.element

import actions.api.view.element.ActionElement
import android.graphics.drawable.Icon

/**
 * Shows an [icon] in the size of its [type]; the types are ordered from the smallest.
 */
class ImageActionElement(
    val icon: Icon,
    val altText: String,
    val type: Type = Type.Icon,
    val tint: Int? = null,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement {

    /**
     * toElementDefinition always picks Icon, which is also the default.
     */
    enum class Type {
        Icon,
        Small,
        Large
    }
}
