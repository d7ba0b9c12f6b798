package router.data

/**
 * Different states of the [RoutingContext]
 */
sealed class RoutingState {
    /**
     * The default/starting state of a [RoutingContext]
     */
    object Started : RoutingState()

    /**
     * The state in which the routing has been matched.
     */
    object Matched : RoutingState()

    /**
     * The state in which the routing has been put in the pipeline.
     */
    object Piping : RoutingState()

    /**
     * The state in which the routing operation has been moved into a router.
     */
    object Routing : RoutingState()

    /**
     * The state in which the routing operation has been cancelled.
     */
    object Cancelled : RoutingState()

    /**
     * The state in which the routing operation was successful.
     */
    object Finished : RoutingState()

    /**
     * The state in which the routing operation failed due to an error, or different reasons.
     */
    data class Failed(val error: Throwable?) : RoutingState()
}
