/*
 * Routes a context or URL string, reporting the resulting context to a callback.
 */
package app.router

import router.data.RoutingContext

interface Router {
    fun route(routingContext: RoutingContext, handler: (RoutingContext) -> Unit)
    fun route(url: String, contextData: Map<String, Any> = mapOf(), handler: (RoutingContext) -> Unit)

}
