/*
 * Resolves a URL or routing context by asking each scope in order for a match, runs the matching
 * scope's pipelines on the io scheduler, then applies the matched route's action and hands the
 * outcome to the handler on the main thread. Unparseable URLs, already finished or failed contexts
 * and the no-match case call the handler at once on the caller's thread instead. Scopes must place
 * the matched Route under the "route" key, and the pipeline result is checked for it before the
 * action runs.
 */
package app.router

import app.routing.errors.InvalidRoutingContextStateException
import app.routing.errors.RouteMatchNotFoundException
import com.selbero.azimov.util.AppUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import router.data.Route
import router.data.RoutingContext
import router.data.RoutingState
import router.data.failed
import router.data.finished
import router.data.routing
import java.net.URI
import java.net.URISyntaxException

/**
 * Tries each scope in list order; the first scope whose match returns Matched owns the request,
 * and later scopes are never consulted.
 */
open class DefaultRouter(val scopes: List<Scope>) : Router {

    companion object {
        private val ERROR_URI = URI("app://error")
    }

    /**
     * Called once per context the pipelines emit, so a scope whose pipelines emit several contexts
     * makes the handler run several times. Failed or cancelled contexts reach the handler
     * unchanged and skip the route action.
     */
    private fun processPipedContext(pipedContext: RoutingContext, handler: (RoutingContext) -> Unit) {
        if (pipedContext.state is RoutingState.Failed || pipedContext.state == RoutingState.Cancelled) {
            AppUtils.runOnMainThread(Runnable { handler(pipedContext) })
            return
        }
        if (!(pipedContext.data.containsKey("route") &&
                pipedContext.data["route"] != null &&
                pipedContext.data["route"] is Route)) {
            throw AssertionError("expected route in RouterContext object")
        }
        val route = pipedContext.data["route"] as Route
        // The action receives the context moved to the routing state, and whatever it returns is
        // marked finished before the handler sees it.
        AppUtils.runOnMainThread(Runnable { handler(route.action(pipedContext.routing()).finished()) })

    }

    override fun route(url: String, contextData: Map<String, Any>, handler: (RoutingContext) -> Unit) {
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            // The failed context carries ERROR_URI because the given text is not a valid URI; no
            // scope is consulted.
            handler(RoutingContext(url = ERROR_URI, state = RoutingState.Failed(IllegalArgumentException("Invalid url"))))
            return
        }
        route(RoutingContext(url = uri, data = contextData), handler)
    }

    override fun route(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {
        // A Cancelled context is not rejected here and is offered to the scopes.
        if (routingContext.state == RoutingState.Finished) {
            handler(routingContext.failed(InvalidRoutingContextStateException("Attempted to route with already-finished context")))
            return
        }
        if (routingContext.state is RoutingState.Failed) {
            handler(routingContext.failed(InvalidRoutingContextStateException("Attempted to route with already-failed context")))
            return
        }
        for (scope in scopes) {
            val matchedContext = scope.match(routingContext)

            // Failed means this scope did not match, so the loop moves to the next scope; any
            // state other than Failed or Matched stops routing at once.
            val stateMono : Observable<RoutingContext>? = when (matchedContext.state) {
                is RoutingState.Failed -> null
                is RoutingState.Matched -> processPipelines(scope, matchedContext)
                else -> return handler(matchedContext.failed(InvalidRoutingContextStateException("expected RoutingContext in Matched or Failed state")))
            }

            // Only the first Matched scope subscribes; the subscription is not kept, and a stream
            // error is reported against the original context, with non-Exception throwables
            // wrapped in RuntimeException.
            stateMono?.let {
                it.subscribeOn(Schedulers.io()).subscribe({ pipedContext -> processPipedContext(pipedContext, handler) }, { e ->
                    AppUtils.runOnMainThread(Runnable { handler(routingContext.failed(e as? Exception ?: RuntimeException(e))) })
                })
                return
            }
        }

        // Reached when the scope list is empty or every scope's match returned Failed.
        return handler(
                routingContext.failed(RouteMatchNotFoundException("could not find matching route")))

    }

    private fun processPipelines(scope: Scope, routingContext: RoutingContext): Observable<RoutingContext> {
        return scope.processPipelines(Observable.just(routingContext))
    }

}
