/*
 * Assembles the two routers, each putting caller-given override scopes ahead of a fixed list of
 * scopes that ends in a "*" route whose action is passed in. The instance methods pass the
 * builder's own scope list, empty as constructed, and routeAction, which turns a deeplink into a
 * fragment through Nav. On success the resulting context holds that fragment under "fragment" and
 * is marked finished.
 */
package app.router

import android.net.Uri
import androidx.fragment.app.Fragment
import app.routing.errors.RouteMatchNotFoundException
import app.routing.scope.DebugRouteScope
import app.routing.scope.GetFirstScreenScope
import app.routing.scope.ShowComingSoonEventsRouteScope
import app.routing.scope.SingleRouteScope
import com.selbero.azimov.agenda.Nav
import router.data.Route
import router.data.RoutingContext
import router.data.failed
import router.data.finished

open class RouterBuilder {
    private var scopes: MutableList<Scope> = ArrayList()

    /**
     * Both instance builders use this builder's scope list as the overrides and routeAction as the
     * route's action.
     */
    fun buildLegacyRouter(): Router {
        return buildLegacyRouter(scopes, this::routeAction)
    }

    fun buildEventRouter(): Router {
        return buildEventRouter(scopes, this::routeAction)
    }

    /**
     * Throws if the context data has no String under "rawPath"; "firstScreenUri", when present,
     * must also be a String.
     */
    private fun routeAction(routingContext: RoutingContext): RoutingContext {
        val rawUri = Uri.parse(routingContext.data["rawPath"] as String)
        val nav = Nav(rawUri)
        val suppliedRawUriFragment: Fragment? = nav.createFragment()
        // First nav to supplied raw uri. We're not certain it will be
        // nonnull
        suppliedRawUriFragment?.let {
            return routingContext.update(mapOf("fragment" to suppliedRawUriFragment)).finished()
        }
        // Otherwise fall back to the first-screen uri, if one was supplied
        if (routingContext.data.containsKey("firstScreenUri")) {
            val firstScreenUri = Uri.parse(routingContext.data["firstScreenUri"] as String)
            val firstScreenNav = Nav(firstScreenUri)
            if (firstScreenNav.createFragment() != null) {
                return routingContext.update(mapOf("fragment" to firstScreenNav.createFragment())).finished()
            }
        }

        // Reached when neither URI yields a fragment, including when no firstScreenUri was given.
        return routingContext.failed(RouteMatchNotFoundException("Unrecognized deeplink."))
    }

    companion object {
        /**
         * Overrides go first, then one scope with an empty prefix whose single pipeline runs the
         * seven event selection stages in the order listed before the "*" route's action.
         */
        fun buildEventRouter(overrideScopes: List<Scope>, eventAction: (RoutingContext) -> RoutingContext): Router {
            val route = Route(
                    "*",
                    "Routes all event deeplinks to the existing deeplink processor",
                    eventAction)
            val scopes: List<Scope> = overrideScopes + listOf(
                    SingleRouteScope(
                            "",
                            listOf(DefaultPipeline(
                                    "Event Selection Pipeline",
                                    listOf(
                                            EventSelectionStages.firstStage(),
                                            EventSelectionStages.secondStage(),
                                            EventSelectionStages.thirdStage(),
                                            EventSelectionStages.fourthStage(),
                                            EventSelectionStages.fifthStage(),
                                            EventSelectionStages.sixthStage(),
                                            EventSelectionStages.seventhStage()
                                    )
                            )
                            ),
                            route
                    )
            )
            return DefaultRouter(scopes.toList())
        }

        fun buildLegacyRouter(overrideScopes: List<Scope>, legacyAction: (RoutingContext) -> RoutingContext): Router {
            val route = Route(
                    "*",
                    "Routes all legacy deeplinks to the existing deeplink processor",
                    legacyAction)
            // This scope holds a single catch-all route supplied by an action;
            // the action processes every deeplink that the preceding scopes did not take
            val singleRouteScope = SingleRouteScope("", route = route)
            // Order matters because the router stops at the first Matched scope: overrides, then
            // the debug, coming-soon and first-screen scopes, with the catch-all last.
            val scopes: List<Scope> =
                    overrideScopes + listOf(
                        DebugRouteScope(),
                        ShowComingSoonEventsRouteScope(),
                        GetFirstScreenScope(),
                        singleRouteScope
                    )
            return DefaultRouter(scopes.toList())
        }
    }
}
