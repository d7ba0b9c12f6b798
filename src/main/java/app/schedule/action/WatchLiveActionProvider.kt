/*
 * Supplies the watch-live link action. Its icon comes from the filter drawable ids and its label
 * from the schedule semantics. Its type and filter are fixed companion instances shared by every
 * provider. The data source, context and product pass straight to LinkActionProvider.
 */
package app.schedule.action

import android.content.Context
import actions.api.view.ViewDefinitionStyle
import app.core.model.Product
import app.resources2.FilterDrawableIds
import app.cache.schedule.DataSource
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme

class WatchLiveActionProvider(
    repo: DataSource,
    context: Context,
    product: Product,
    private val semantics: ScheduleSemantics,
    theme: ScheduleTheme
) : LinkActionProvider(repo, context, product) {

    /**
     * A new style is built on each read, so the label reflects whatever text the semantics returns
     * at that moment.
     */
    override val viewDefinitionStyle: ViewDefinitionStyle
        get() = ViewDefinitionStyle(
            FilterDrawableIds.ic_watch_live,
            semantics.watchLiveActionText,
        )

    override val type: LinkActionType
        get() = WATCH_LIVE_TYPE

    /** A watch-live link puts no session on my agenda. */
    override fun getFilter() = watchLiveActionPredicate

    companion object {
        /**
         * There is one shared type, so the type getter and the predicate refer to the same value.
         */
        private val WATCH_LIVE_TYPE = LinkActionType("watch_live")

        private val watchLiveActionPredicate = LinkActionActivePredicate(
            WATCH_LIVE_TYPE
        )
    }
}
