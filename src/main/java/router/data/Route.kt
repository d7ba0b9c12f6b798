/*
 * Pairs a path and description with a context-transforming action.
 */
package router.data

data class Route(
    val path: String,
    val description: String,
    val action: (RoutingContext) -> RoutingContext
)
