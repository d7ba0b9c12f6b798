/*
 * Looks up the app's first screen for paths starting with "/first-screen", using the prefix match
 * from SingleRouteScope. Its pipeline holds only the stage from
 * RoutingDefaults.firstScreenStage(), and its route action turns a "firstScreenUri" entry in the
 * context data into a fragment, finishing the context, or fails it.
 */
package app.routing.scope

import android.net.Uri
import com.selbero.azimov.agenda.Nav
import app.router.DefaultPipeline
import app.router.RoutingDefaults
import app.routing.errors.RouteMatchNotFoundException
import router.data.Route
import router.data.RoutingContext
import router.data.failed
import router.data.finished

/**
 * This scope is used to get the app first screen
 */
class GetFirstScreenScope : SingleRouteScope(
    "/first-screen",
    listOf(
        firstScreenPipeline
    ),
    firstScreenRoute
) {

    companion object {

        private val firstScreenPipeline = DefaultPipeline(
            pipelineName = "Get First Screen Pipeline",
            pipelineStages = listOf(
                RoutingDefaults.firstScreenStage()
            )
        )

        private val firstScreenRoute = Route(
            path = "*",
            description = "First Screen Route",
            action = ::firstScreenAction
        )

        /**
         * Fails with RouteMatchNotFoundException when the key is absent or Nav yields no fragment.
         */
        private fun firstScreenAction(context: RoutingContext): RoutingContext {
            if (context.data.containsKey("firstScreenUri")) {
                // The stored value must be a String URI.
                val uri = Uri.parse(context.data["firstScreenUri"] as String)
                val nav = Nav(uri)
                if (nav.createFragment() != null)
                    return context.update(mapOf("fragment" to nav.createFragment())).finished()
            }
            return context.failed(RouteMatchNotFoundException("Could not find first screen."))
        }

    }
}
