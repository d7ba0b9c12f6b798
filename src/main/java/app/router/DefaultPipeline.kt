/*
 * Runs each RoutingContext through an ordered list of stages as an RxJava stream. Contexts whose
 * state is neither Matched nor Piping are first turned into failures and passed straight through.
 * Every other context goes through each stage in turn: it is marked as piping under the stage's
 * name and handed to the stage's action, and whatever the action emits feeds the next stage. A
 * context that leaves a stage in any other state skips the remaining actions. The failed and
 * processed contexts are merged into one output stream.
 */
package app.router

import router.data.PipelineStage
import router.data.RoutingContext
import router.data.RoutingState
import router.data.failed
import router.data.piping
import app.routing.errors.InvalidRoutingContextStateException
import io.reactivex.Observable

open class DefaultPipeline(
    pipelineName: String,
    pipelineStages: List<PipelineStage>
) : Pipeline {

    companion object {
        private val validStates = setOf(RoutingState.Matched, RoutingState.Piping)
    }

    open val stages: List<PipelineStage> = pipelineStages

    override fun pipe(parent: Observable<RoutingContext>): Observable<RoutingContext> {

        // With no stages the parent is returned as it is, so contexts in an invalid state are not
        // marked failed here.
        if (stages.isEmpty()) {
            return parent
        }

        // Shared the initial input Observable & validate stream
        val shared = parent
            .validate()
            .publish()
            .autoConnect(2)

        // autoConnect(2) subscribes to the upstream only once both this filter and validParent are
        // subscribed, which the final merge does. Each input is therefore validated once and seen
        // by both branches.
        val failedParent = shared.filter { it.state is RoutingState.Failed }
        val validParent = shared
            .filter { it.state !is RoutingState.Failed }
            .flatMap { context ->

                var pipedObservable: Observable<RoutingContext> = Observable.just(context)

                stages.forEach { stage ->

                    // Publish
                    val publishedObservable = pipedObservable
                        .map { context -> stage.enter(context) }
                        .publish()
                        .autoConnect(2)

                    // Contexts not in a valid state skip this stage's action
                    val notValid =
                        publishedObservable.filter { context -> !validStates.contains(context.state) }

                    // Both filtered branches subscribe here, which is what autoConnect(2) waits
                    // for. Action results and bypassed contexts rejoin to form the next stage's
                    // input.
                    pipedObservable = Observable.merge(
                        publishedObservable
                            .filter { context -> validStates.contains(context.state) }
                            .flatMap { context -> stage.action(context) },
                        notValid
                    )
                }

                pipedObservable
            }

        return Observable.merge(validParent, failedParent)
    }

    /**
     * Gives a distinct failed state to any context that is not deferred or piping.
     */
    private fun Observable<RoutingContext>.validate() = this.map { input ->

        // Only deferred or piping contexts may enter the pipeline
        when (input.state) {
            (RoutingState.Matched), (RoutingState.Piping) -> input
            else -> input.failed(
                e = InvalidRoutingContextStateException(
                    "Cannot execute pipeline with RoutingContext in invalid state.",
                    Throwable()
                )
            )
        }
    }

    /**
     * Marks the context as piping through this stage when its state is valid.
     */
    private fun PipelineStage.enter(routingContext: RoutingContext) =
        if (validStates.contains(routingContext.state)) {
            routingContext.piping(stageName = name)

        } else {
            routingContext
        }
}
