package router.data

/**
 * Creates a new [RoutingContext] with the [RoutingState.Piping] set to it.
 */
fun RoutingContext.piping(stageName: String): RoutingContext {
    // Each call wraps this context as previousContext, building a history chain.
    return RoutingContext(
        this,
        RoutingState.Piping,
        hashMapOf("pipelineStage" to stageName)
    )
}

/**
 * Creates a new [RoutingContext] with the [RoutingState.Failed] set to it.
 */
fun RoutingContext.failed(e: Throwable? = null): RoutingContext {
    // No data updates, so the data is carried over as it is; the error may be null.
    return RoutingContext(
        this,
        state = RoutingState.Failed(e)
    )
}

/**
 * Creates a new [RoutingContext] with the [RoutingState.Cancelled] set to it.
 */
fun RoutingContext.cancelled(withReason: String): RoutingContext {
    return RoutingContext(
        this,
        RoutingState.Cancelled,
        hashMapOf("cancellationReason" to withReason)
    )
}

/**
 * Creates a new [RoutingContext] with the [RoutingState.Routing] state set.
 */
fun RoutingContext.routing(): RoutingContext {
    // Mapping pipelineStage to null removes that key, so a routed context carries no stale stage
    // name.
    return RoutingContext(
        this,
        RoutingState.Routing,
        hashMapOf("pipelineStage" to null)
    )
}

/**
 * Creates a new [RoutingContext] with the [RoutingState.Finished] state set,
 * unless this context has already failed.
 */
fun RoutingContext.finished(): RoutingContext {
    // A failed context is kept as it is so its error is not lost behind a Finished state.
    return if (state is RoutingState.Failed) this
    else RoutingContext(
        this,
        RoutingState.Finished
    )
}
