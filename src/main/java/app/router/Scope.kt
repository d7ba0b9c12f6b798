/*
 * Decides whether a context matches, and transforms matched contexts through pipelines.
 */
package app.router

import io.reactivex.Observable
import router.data.RoutingContext

interface Scope {
    fun match(routingContext: RoutingContext): RoutingContext
    fun processPipelines(parent: Observable<RoutingContext>): Observable<RoutingContext>
}
