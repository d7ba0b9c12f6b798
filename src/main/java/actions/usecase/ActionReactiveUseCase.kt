package actions.usecase

import actions.api.ActionModel
import actions.api.ActionRegistry
import actions.api.ActionType
import io.reactivex.Observable

open class ActionReactiveUseCase(
    protected open val actionsRegistry: ActionRegistry
) {

    /**
     * Gets updates for actions with their data (e.g. a title) based on the provided types.
     *
     * Whenever [actionTypes] contains a type which is unknown to the system it will be ignored.
     *
     * @param actionTypes Types of actions to fetch.
     *
     * @return [Observable] emitting action updates.
     * If asked types have no their corresponding actions, it completes without emitting.
     */
    open fun getUpdates(
        actionTypes: Set<ActionType>
    ): Observable<ActionModel> {
        // Unknown types are skipped; flatMap merges all executors' update streams, so emissions
        // interleave and completion waits for every stream.
        return Observable.fromIterable(actionTypes.mapNotNull { actionsRegistry.getProvider(it)?.getExecutor() })
            .flatMap { it.getResultStream() }
    }
}
