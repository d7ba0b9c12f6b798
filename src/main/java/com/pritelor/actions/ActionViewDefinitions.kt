/*
 * Maps an action's view to an element tree: createViewDefinition asks the registry for the
 * action's view and converts it with toElementDefinition. The conversion picks the root by whether
 * the view is generic, whether it has a definition style, and which style it has. From the
 * definition's icon, label, colors and active and enabled flags, it builds either a tappable image
 * or a button. The result is wrapped with default layout, padding and margin.
 */
package com.pritelor.actions

import actions.api.ActionModel
import actions.api.ActionRegistry
import actions.api.ActionViewStyle
import actions.api.view.ActionView
import actions.api.view.element.ActionElement
import android.graphics.drawable.Icon
import app.actions.createViewDefinition
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.element.ButtonActionElement
import com.pritelor.actions.api.view.element.ClickableActionElement
import com.pritelor.actions.api.view.element.ImageActionElement
import com.pritelor.actions.api.view.element.PlaceHolderActionElement

/**
 * The element tree that an action view shows for [action] in [style], built from the definition
 * its provider in [registry] gives (see [app.actions.createViewDefinition]).
 */
fun createViewDefinition(
    registry: ActionRegistry,
    style: ActionViewStyle,
    action: ActionModel
): ActionElementViewDefinition = registry.createViewDefinition(style, action).toElementDefinition()

/** An element that builds to no view, so the action view is empty and its row hides it. */
private object NoViewElement : ActionElement {
    override val margin = ActionElement.Margin()
    override val layout = ActionElement.Layout()
    override val padding = ActionElement.Padding()
}

/**
 * A generic view shows nothing. Without a definition style the action shows a placeholder of its size. An icon action is its
 * image, tinted with the primary color while active; small and large actions are buttons,
 * contained while active and outlined otherwise, their label centred, the large one as wide as its view. A disabled
 * action is shown but takes no clicks.
 */
fun ActionView.toElementDefinition(): ActionElementViewDefinition {
    // A view without a definition style returns early, so the code below can read the definition
    // without null checks.
    val definition = viewDefinitionStyle
        ?: return ActionElementViewDefinition(
            if (generic) NoViewElement else PlaceHolderActionElement(
                when (style) {
                    // The when covers every style without an else, so a new style won't compile
                    // until it gets a placeholder type.
                    ActionViewStyle.Icon -> PlaceHolderActionElement.Type.Icon
                    ActionViewStyle.Small -> PlaceHolderActionElement.Type.Button
                    ActionViewStyle.Large -> PlaceHolderActionElement.Type.Button
                }
            )
        )
    // An empty package is read as the package of the context that loads the icon.
    val icon = if (definition.icon != 0) Icon.createWithResource("", definition.icon) else null
    val element: ActionElement = when (style) {
        ActionViewStyle.Icon -> {
            // An icon id of 0 means no resource, so the icon style falls back to an icon
            // placeholder.
            val image = if (icon != null) {
                ImageActionElement(
                    icon,
                    definition.label,
                    ImageActionElement.Type.Icon,
                    if (definition.active) definition.primaryColor else null
                )
            } else {
                PlaceHolderActionElement(PlaceHolderActionElement.Type.Icon)
            }
            // Only the enabled case wraps the image in a clickable element; the active tint is set
            // inside either way.
            if (definition.enabled) ClickableActionElement(image, action) else image
        }
        // A disabled button gets a null action. Padding starts at 12 with an icon and 16 without,
        // giving for example 12, 4, 16, 4 for a button with an icon.
        ActionViewStyle.Small, ActionViewStyle.Large -> ButtonActionElement(
            text = definition.label,
            type = if (definition.active) ButtonActionElement.Type.Contained else ButtonActionElement.Type.Outlined,
            icon = icon,
            color = definition.primaryColor,
            contentColor = definition.onPrimaryColor,
            action = if (definition.enabled) action else null,
            // centred, with a Material button's padding (the view sets both from the element)
            layout = ActionElement.Layout(
                width = if (style == ActionViewStyle.Large) ActionElement.Dimension.MatchParent else ActionElement.Dimension.WrapContent,
                gravity = ActionElement.Gravity.Center
            ),
            padding = ActionElement.Padding(start = if (icon != null) 12 else 16, top = 4, end = 16, bottom = 4)
        )
    }
    return ActionElementViewDefinition(element)
}
