/*
 * Loads actions of several types for a batch of objects by asking the registry for each type's
 * executor and merging their streams into one.
 */
package actions.usecase

import actions.api.ActionModel
import actions.api.ActionRegistry
import actions.api.ActionType
import app.info.ObjectIdentifier
import io.reactivex.Observable

open class ActionLoadUseCase(
    protected open val actionsRegistry: ActionRegistry
) {
    /**
     * Loads the actions of the given types for all [objectIdentifiers] at once.
     *
     * Whenever [actionTypes] contains a type which is unknown to the system it will be ignored.
     *
     * @return [Observable] emitting one list of actions per known action type.
     */
    open fun getActions(
        actionTypes: Set<ActionType>,
        objectIdentifiers: List<ObjectIdentifier>
    ): Observable<List<ActionModel>> {
        // mapNotNull drops types with no provider; flatMap merges the executors' streams, so lists
        // arrive in completion order rather than set order, and empty actionTypes completes at
        // once.
        return Observable.fromIterable(actionTypes.mapNotNull { actionsRegistry.getProvider(it)?.getExecutor() })
            .flatMap { executor -> executor.executeAll(objectIdentifiers).map<List<ActionModel>> { it } }
    }
}
