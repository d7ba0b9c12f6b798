/*
 * Builds one composite router from a legacy router, an event router and any registered custom
 * routers, then forwards both route calls to it. Custom routers must be added before init, because
 * create copies the map at that point. Routing before init throws IllegalStateException.
 */
package app.router

import app.core.AppComponent
import router.data.RoutingContext
import app.url.matcher.DefaultUrlMatcher
import app.url.matcher.EventUrlMatcher
import app.url.matcher.UrlMatcher

open class RouterComponent : Router, AppComponent {

    companion object Factory {
        /**
         * Pairs each router with a URL matcher and passes the merged map to CompositeRouter as it
         * stands.
         */
        fun create(
            legacyRouter: Router,
            eventRouter: Router,
            customRouters: Map<UrlMatcher, Router>
        ): Router {
            val routers = mapOf(
                DefaultUrlMatcher() to legacyRouter,
                EventUrlMatcher() to eventRouter
            )
            // The built-in matchers are added after the custom ones and replace any equal key.
            return CompositeRouter(customRouters.toMutableMap().apply { putAll(routers) }.toMap())
        }
    }

    private val eventRouterBuilder = RouterBuilder()
    private val legacyRouterBuilder = RouterBuilder()
    private val customRouters = mutableMapOf<UrlMatcher, Router>()

    var routerInstance: Router? = null

    fun addCustomRouter(urlMatcher: UrlMatcher, customRouter: Router) {
        customRouters[urlMatcher] = customRouter
    }

    override fun init() {
        // Calling init again rebuilds both routers and replaces routerInstance.
        routerInstance = create(
            legacyRouterBuilder.buildLegacyRouter(),
            eventRouterBuilder.buildEventRouter(),
            customRouters
        )
    }

    override fun route(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {
        // The elvis only fires when routerInstance is null, since route returns Unit.
        routerInstance?.route(routingContext, handler)
            ?: throw IllegalStateException("Calling route before RouterComponent has been initialized.")
    }

    override fun route(url: String, contextData: Map<String, Any>, handler: (RoutingContext) -> Unit) {
        routerInstance?.route(url, contextData, handler)
            ?: throw IllegalStateException("Calling route before RouterComponent has been initialized.")
    }
}
