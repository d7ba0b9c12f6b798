/*
 * Element data only; toElementDefinition uses it when an action lacks a definition style or an
 * icon.
 */
package com.pritelor.actions.api.view.element

import actions.api.view.element.ActionElement

/**
 * Stands in for an element of the given [type] while its content is not known yet.
 */
class PlaceHolderActionElement(
    val type: Type,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin()
) : ActionElement {

    /**
     * Of these types, toElementDefinition picks only Icon and Button.
     */
    enum class Type {
        Icon,
        ImageSmall,
        ImageLarge,
        Text,
        TextTitle,
        TextSubtitle,
        Button
    }
}
