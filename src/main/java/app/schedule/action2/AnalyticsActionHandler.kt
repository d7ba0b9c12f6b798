/*
 * Opens a link action's URL and records an analytics event for it. canRender accepts only actions
 * with a non-blank URL and isOpening set. render launches the link, then tracks it, and calls the
 * callback in every case, even when the URL is null.
 */
package app.schedule.action2

import android.app.Activity
import actions.api.ActionTakeOver
import app.analytics.usecase.EventTrackUseCase
import app.resources2.asDataObject
import app.schedule.actions.link.data.LinkActionModel
import app.schedule.action.model.LinkActionPayload
import app.schedule.sponsorship.LinkUtil

open class AnalyticsActionHandler(
    private val analyticsTrackUseCase: EventTrackUseCase
) : ActionTakeOver<LinkActionModel> {

    protected open fun trackAction(action: LinkActionModel) {
        // Tracking is skipped when the payload gives no data object, so the event always carries
        // one.
        val dataObject = action.payload.asDataObject()
        if (dataObject != null) {
            analyticsTrackUseCase.track(LinkActionPayload(dataObject, action))
        }
    }

    override fun canRender(action: LinkActionModel): Boolean {
        val url = action.url
        return !(url.isNullOrBlank()) && action.isOpening
    }

    override fun render(activity: Activity, action: LinkActionModel, callback: (LinkActionModel) -> Unit) {
        if (action.url != null) {
            LinkUtil.launchLink(action.url!!, activity)
            trackAction(action)
        }
        callback(action)
    }
}
