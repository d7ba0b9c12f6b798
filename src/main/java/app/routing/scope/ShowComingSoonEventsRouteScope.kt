/*
 * For paths starting with "/testing_show_all_pids", runs a one-stage pipeline that turns on the
 * showComingSoon feature flag, shows a confirmation message and finishes the context; the route
 * action returns its context unchanged.
 */
package app.routing.scope

import app.info.FeatureFlags
import app.router.DefaultPipeline
import com.selbero.azimov.util.MessageFactory
import io.reactivex.Observable
import router.data.PipelineStage
import router.data.Route
import router.data.finished

/**
 * This scope ignores the location and turns on showing coming soon events
 */
class ShowComingSoonEventsRouteScope : SingleRouteScope(
    "/testing_show_all_pids",
    listOf(DefaultPipeline(
            "Show coming soon event pipeline",
            listOf(PipelineStage("Set show coming soon to true") { richContext ->
                FeatureFlags.getInstance().showComingSoon = true
                MessageFactory.create().setMessage("Now showing coming soon").show()
                /**
                 * Emits a single finished context.
                 */
                Observable.just(richContext.finished())
            })
    )),
    route = Route ("*", "Route to disable the coming soon restriction") { c -> c })
