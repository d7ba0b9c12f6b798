/*
 * Sends a route request to the first router whose URL matcher accepts the URL and passes the
 * matcher's params on in the updated context. The string overload parses the URL and then uses the
 * context overload. A parse error or a missing match comes back through the handler as a failed
 * context.
 */
package app.router

import router.data.RoutingContext
import router.data.RoutingState
import router.data.failed
import app.routing.errors.RouteMatchNotFoundException
import app.url.matcher.UrlMatcher
import java.net.URI
import java.net.URISyntaxException

open class CompositeRouter(private val routers: Map<UrlMatcher, Router>) : Router {

    companion object {
        private val errorUri = URI("app://error")
    }

    override fun route(
        url: String,
        contextData: Map<String, Any>,
        handler: (RoutingContext) -> Unit
    ) {
        val relativePath = try {
            URI(url)

        } catch (ex: URISyntaxException) {
            // An unparsable URL has no URI to carry the failure, so the fixed error URI stands in
            // for it.
            handler(
                RoutingContext(
                    url = errorUri,
                    state = RoutingState.Failed(Throwable("Invalid path"))
                )
            )
            return
        }

        route(RoutingContext(url = relativePath, data = contextData), handler)
    }

    override fun route(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {
        // Returning on a match stops the scan, so only the first matching entry in the map's
        // iteration order handles the route.
        routers.forEach { (matcher, router) ->
            val result = matcher.match(routingContext.url)
            if (result.matched) {
                // It's matched, hand over to the router
                router.route(routingContext.update(result.params), handler)
                return
            }
        }

        // Only reached when no matcher accepted the URL.
        handler(
            routingContext.failed(
                RouteMatchNotFoundException(
                    "No router found to process given route."
                )
            )
        )
    }
}
