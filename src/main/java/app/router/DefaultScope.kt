/*
 * Matches a context when the prefix plus a route's path equals the context's path exactly, storing
 * this scope and that route in the context's data, and sends matched contexts through its
 * pipelines.
 */
package app.router

import app.routing.errors.RouteMatchNotFoundException
import io.reactivex.Observable
import router.data.Route
import router.data.RoutingContext
import router.data.RoutingState
import router.data.failed

open class DefaultScope(scopePrefix: String,
                        val pipelines: List<Pipeline> = listOf(),
                        val routes: List<Route>) : Scope {

    companion object {
        val ROUTE_KEY = "route"
        val SCOPE_KEY = "scope"
    }

    open val prefix: String = scopePrefix

    override fun processPipelines(parent: Observable<RoutingContext>): Observable<RoutingContext> {
        if (pipelines.isEmpty()) {
            return parent
        }
        // Every pipeline gets the same parent stream and flatMap merges their output, so two
        // pipelines can hand the router two contexts in either order.
        return Observable.fromIterable(pipelines)
                .flatMap { it.pipe(parent) }
    }

    override fun match(routingContext: RoutingContext): RoutingContext {
        // The first route in list order wins; with prefix "/a" and route path "/b", only the path
        // "/a/b" matches.
        routes.firstOrNull {
            "$prefix${it.path}" == routingContext.path
        }?.let {
                return RoutingContext(
                        routingContext,
                        state = RoutingState.Matched,
                        updates = hashMapOf(SCOPE_KEY to this, ROUTE_KEY to it))
        }

        return routingContext.failed(RouteMatchNotFoundException("could not find match for path", Throwable()))
    }
}
