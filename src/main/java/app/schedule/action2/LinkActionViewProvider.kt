package app.schedule.action2

import android.content.Context
import actions.api.ActionViewStyle
import actions.api.view.ActionFactory
import actions.api.view.ActionView
import actions.api.view.ViewDefinitionStyle
import actions.api.view.element.ActionViewFactory
import app.schedule.actions.link.data.LinkActionModel

/**
 * Provides views for link actions: a link without a URL gets the plain action view,
 * any other link is built by the given [ActionFactory].
 */
open class LinkActionViewProvider(
    private val context: Context,
    private val viewDefinitionStyle: ViewDefinitionStyle,
    private val factory: ActionFactory = ActionFactory.create()
) : actions.api.ActionViewProvider<LinkActionModel> {

    override fun createView(action: LinkActionModel, actionViewStyle: ActionViewStyle): ActionView {

        val url = action.url
        // A null or blank URL gets the plain action view; the same test as canRender in
        // AnalyticsActionHandler.
        return if (url.isNullOrBlank()) {
            ActionViewFactory.createActionView(action, actionViewStyle)
        } else {
            // Only non-blank links reach the factory, which also gets the view definition style.
            factory.createActionView(context, action, actionViewStyle, viewDefinitionStyle)
        }
    }
}
