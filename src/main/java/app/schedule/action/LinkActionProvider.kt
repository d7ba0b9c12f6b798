/*
 * Wires one link action type into the action framework. The executor reads the link data, the
 * filter hides actions without a url, and the view provider draws the subclass' style. The
 * processor prepares a tap and the renderer takes it over and tracks it. A subclass supplies only
 * its type and its view style.
 */
package app.schedule.action

import android.content.Context
import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionTakeOverRender
import actions.api.ActionViewProvider
import actions.api.view.ViewDefinitionStyle
import analytics.AnalyticsComponent
import app.cache.schedule.DataSource
import app.core.ext.get
import app.core.model.Product
import app.schedule.action2.AnalyticsActionHandler
import app.schedule.action2.LinkActionViewProvider
import app.schedule.actions.link.data.LinkActionModel
import app.schedule.actions.link.data.LinkActionSource
import app.schedule.toggle.ToggleOpenHandler

/**
 * An action that opens a link stored for a session under the action type's name (a data
 * extension of the schedule): the links are read from the schedule's data source, shown with the
 * subclass' icon and label, and opened (and tracked) by the analytics handler. A session without
 * a link for this type does not show the action.
 */
abstract class LinkActionProvider(
    protected val repo: DataSource,
    protected val context: Context,
    protected val product: Product
) : ActionProvider<LinkActionModel> {

    abstract val viewDefinitionStyle: ViewDefinitionStyle

    abstract override val type: LinkActionType

    /**
     * Builds a new view provider on each call, from the subclass' style.
     */
    override fun getViewProvider(): ActionViewProvider<LinkActionModel> =
        LinkActionViewProvider(context, viewDefinitionStyle)

    /**
     * The analytics module is looked up from the product on every call.
     */
    override fun getRenderer(): ActionTakeOverRender<LinkActionModel> =
        AnalyticsActionHandler(product[AnalyticsComponent::class].eventTrackUseCase)

    /**
     * The executor reads this type's links from the schedule data source.
     */
    override fun getExecutor(): ActionExecutor<LinkActionModel> = LinkActionSource(type, repo)

    /**
     * A tap turns the link to opening, so the analytics handler opens and tracks it.
     */
    override fun getProcessor(): ActionProcessor<LinkActionModel> = ToggleOpenHandler()

    /**
     * Shown only for a LinkActionModel with a non-blank url; any other model gives null through
     * as?, isNullOrBlank is true, and the action is hidden.
     */
    override fun getFilter(): ActionFilter =
        ActionFilter(type) { action -> !(action as? LinkActionModel)?.url.isNullOrBlank() }
}
