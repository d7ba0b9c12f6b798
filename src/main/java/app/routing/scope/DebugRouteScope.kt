package app.routing.scope

import android.content.Intent
import com.selbero.azimov.Controller
import com.selbero.azimov.Loader
import com.selbero.azimov.debug.Debug_Activity
import app.router.DefaultPipeline
import router.data.PipelineStage
import router.data.Route
import router.data.RoutingContext
import router.data.cancelled
import io.reactivex.Observable

/**
 * This scope ignores the location and loads the debug pipeline
 */
class DebugRouteScope : SingleRouteScope(
    "/debug",
    listOf(
        DefaultPipeline(
            pipelineName = "Debug screen pipeline",
            pipelineStages = listOf(
                PipelineStage("Open the full debug screen") { d ->
                    val debug = Intent(Controller.getAppContext(), Debug_Activity::class.java)
                    /**
                     * Needed because the start uses the application context, not an activity;
                     * clearing the task drops the existing back stack.
                     */
                    debug.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    /**
                     * Starts the activity as a side effect; the cancelled result below only stops
                     * further routing.
                     */
                    Controller.getAppContext().startActivity(debug)

                    // stop anything else from routing
                    Observable.just(d.cancelled("Opened the debug screen"))
                }
            )
        )
    ),

    route = Route(
        path = "*",
        description = "Routes to the debug screen",
        action = { c -> c }
    )
) {


    // Runs the prefix match first, then overrides the result when debug is on.
    override fun match(routingContext: RoutingContext): RoutingContext {
        val d = super.match(routingContext)

        // handle debug being enabled
        return if (Loader.isDebug) {
            // With debug enabled, the result from the prefix match is used, so a matching path
            // opens the debug screen and other paths keep routing.
            d

        } else {
            // Otherwise the deferred or failed result from the prefix match passes through
            // unchanged.
            d
        }
    }
}
