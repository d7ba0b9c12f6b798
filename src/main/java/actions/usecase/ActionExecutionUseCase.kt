package actions.usecase

import actions.api.ActionModel
import actions.api.ActionProcessor
import actions.api.ActionRegistry
import io.reactivex.Observable

open class ActionExecutionUseCase(
    protected open val actionsRegistry: ActionRegistry
) {
    /**
     * Based on the input [action] given as a parameter, the corresponding action
     * processor will execute action's logic.
     *
     * @param action [ActionModel] for which to execute a processor from a provider.
     *
     * @return [Observable] from the action's processor, or an error when the action is unknown.
     */
    @Suppress("UNCHECKED_CAST")
    open fun execute(action: ActionModel): Observable<ActionModel> {
        // A missing provider, missing processor, or processor not castable to
        // ActionProcessor<ActionModel> all fall through to the error Observable.
        return (actionsRegistry.getProvider(action.type)
            ?.getProcessor() as? ActionProcessor<ActionModel>)
            ?.process(action)
            ?: Observable.error(IllegalArgumentException("Unknown action"))
    }
}
