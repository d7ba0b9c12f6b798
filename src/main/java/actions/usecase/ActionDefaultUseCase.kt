package actions.usecase

import actions.api.ActionModel
import actions.api.ActionRegistry
import actions.api.ActionType
import app.info.ObjectIdentifier
import io.reactivex.Observable
import io.reactivex.Single

open class ActionDefaultUseCase(
    protected open val actionsRegistry: ActionRegistry
) {
    /**
     * Gets actions with their data (e.g. a title) based on the provided action types.
     *
     * Whenever [actionTypes] contains a type which is unknown to the system it will be ignored.
     *
     * @param actionTypes Types of actions to fetch.
     * @param objectIdentifier object for which to get actions.
     *
     * @return [Single] with a list of actions.
     * If asked types have no their corresponding actions, resulting list will be empty.
     */
    open fun getDefaultActions(
        actionTypes: Set<ActionType>,
        objectIdentifier: ObjectIdentifier
    ): Single<List<ActionModel>> {
        // Types with no provider, or a provider without an executor, are dropped here, so an empty
        // or fully unknown set yields an empty list.
        return Observable.fromIterable(actionTypes.mapNotNull { actionsRegistry.getProvider(it)?.getExecutor() })
            .map<ActionModel> { it.execute(objectIdentifier) }
            .toList()
    }
}
