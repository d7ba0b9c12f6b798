package i.f.j.w.navigation

import com.prisaza.dm.android.routing.Route

/**
 * Create direction descriptions for each route part
 *
 */
interface NavigationDirectionFactory {
    /**
     * @param routePart Part of a route
     * @return the resource of an image to use for this route part
     */
    fun getImageResourceForRoutePart(routePart: Route.RoutePart): Int

    /**
     * Returns a description of a route part
     *
     * @param routePart Part of a route
     * @return a description of the route part
     */
    fun getDescriptionForRoutePart(routePart: Route.RoutePart): String

    /**
     * Returns a human-readable distance string
     *
     * @param weight weight in meters
     */
    fun getLocalizedDistanceForWeight(weight: Double): String
}
