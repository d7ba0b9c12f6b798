package app.router

import router.data.RoutingContext
import io.reactivex.Observable

/**
 * RoutingInterceptors intercept routing contexts and perform specific actions.
 */
interface RoutingInterceptor {
    /**
     * Intercept a single [RoutingContext] and optionally returning a new or modified one.
     * Note that the intercept function needs to ensure that the returning context has
     * a [state] that is in the stages of the pipeline.
     */
    fun intercept(routingContext: RoutingContext): RoutingContext

    /**
     * Intercept all [RoutingContext]s from the stream.
     * This gives more flexibility to the implementation
     * such as only returning the first context, etc.
     */
    fun intercept(routingContexts: Observable<RoutingContext>): Observable<RoutingContext>
}
