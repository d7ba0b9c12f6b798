/*
 * Wraps an action, a style and an optional view definition into an ActionView, filling colors the
 * definition leaves unset from the registered ActionResources. Every factory built with the
 * default constructor or through create reads the one companion registry, so a single register
 * call themes them all.
 */
package actions.api.view

import actions.api.ActionModel
import actions.api.ActionViewStyle
import android.content.Context

/**
 * Builds the [ActionView] of an action from an optional [ViewDefinitionStyle].
 *
 * With a context, the colors that the definition leaves open are taken from the action
 * resources registered in [views] (the theme of the action views); without one, the definition
 * is used as given.
 */
open class ActionFactory(
    private val resources: ActionResourcesRegistry = views
) {

    open fun createActionView(
        action: ActionModel,
        style: ActionViewStyle,
        viewDefinition: ViewDefinitionStyle? = null,
        context: Context? = null
    ): ActionView {
        // Theming needs both a context, to resolve color resources, and a definition to copy; if
        // either is missing the definition passes through, so a null definition stays null.
        val themed = if (context != null && viewDefinition != null) {
            applyTheme(context, viewDefinition)
        } else {
            viewDefinition
        }
        return ActionView(action, style, themed)
    }

    /**
     * The context-first overload takes only non-null arguments, so theming always runs here when
     * resources are registered.
     */
    open fun createActionView(
        context: Context,
        action: ActionModel,
        style: ActionViewStyle,
        viewDefinition: ViewDefinitionStyle
    ): ActionView = createActionView(action, style, viewDefinition, context)

    protected open fun applyTheme(context: Context, viewDefinition: ViewDefinitionStyle): ViewDefinitionStyle {
        // Read once per call, so a later register affects only views built afterwards; a color the
        // definition already sets is never replaced.
        val theme = resources.current ?: return viewDefinition
        return viewDefinition.copy(
            primaryColor = viewDefinition.primaryColor ?: theme.getPrimaryColorRes(context),
            onPrimaryColor = viewDefinition.onPrimaryColor ?: theme.getOnPrimaryColorRes(context)
        )
    }

    /**
     * Holds the action resources that the action module registers at start; the last one
     * registered is used.
     */
    class ActionResourcesRegistry {
        /**
         * Volatile, so a registration made on one thread is seen by factories reading on another.
         */
        @Volatile
        var current: ActionResources? = null
            private set

        fun register(resources: ActionResources) {
            current = resources
        }
    }

    companion object {
        /** The resources every factory made by [create] reads. */
        @JvmStatic
        val views = ActionResourcesRegistry()

        @JvmStatic
        fun create(): ActionFactory = ActionFactory()
    }
}
