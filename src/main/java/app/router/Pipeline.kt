/*
 * Transforms a stream of routing contexts into another stream of contexts.
 */
package app.router

import io.reactivex.Observable
import router.data.RoutingContext

interface Pipeline {
    fun pipe(parent: Observable<RoutingContext>): Observable<RoutingContext>
}
