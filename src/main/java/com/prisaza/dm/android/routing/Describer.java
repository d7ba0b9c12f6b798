/*
 * Single method, so a lambda can supply each route part's wording.
 */
package com.prisaza.dm.android.routing;

/**
 * Turns one part of a route into an instruction text (DefaultDescriber; MapRouteInfo collects one
 * per part).
 */
public interface Describer {
    String describe(Route.RoutePart part);
}
