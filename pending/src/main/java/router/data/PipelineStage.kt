package router.data

import k.a.r_2

/**
 * A named step whose action may emit zero, one or several contexts.
 */
data class PipelineStage(
    val name: String,
    val action: ((RoutingContext) -> r_2<RoutingContext>)
)
