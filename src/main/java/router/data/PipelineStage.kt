/*
 * Names one pipeline step whose action turns a context into a stream.
 */
package router.data

import io.reactivex.Observable

data class PipelineStage(
    val name: String,
    val action: ((RoutingContext) -> Observable<RoutingContext>)
)
