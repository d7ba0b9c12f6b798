package app.routing.scope

import app.router.DefaultScope
import app.router.Pipeline
import router.data.Route
import router.data.RoutingContext
import router.data.RoutingState
import router.data.failed

/**
 * This structure can be used when we don't need a pipeline and we're
 * ok with just running action
 */
open class SingleRouteScope(
    prefix: String,
    pipelines: List<Pipeline> = emptyList(),
    route: Route
): DefaultScope(prefix, pipelines, listOf(route)) {

    /**
     * Matches on a plain prefix test, so "/debugger" also matches a "/debug" scope.
     */
    override fun match(routingContext: RoutingContext): RoutingContext {
        return if (routingContext.path.startsWith(prefix)) {
            // The inner return exits the function directly; the context is matched with its
            // single route and this scope stored under the route and scope keys.
            return RoutingContext(routingContext, RoutingState.Matched, hashMapOf(
                ROUTE_KEY to this.routes.first(),
                SCOPE_KEY to this
            ))
        } else {
            // Non-matching paths fail rather than pass through, so callers must treat failure as
            // "not mine".
            routingContext.failed(Throwable("could not find match for path"))
        }
    }
}
