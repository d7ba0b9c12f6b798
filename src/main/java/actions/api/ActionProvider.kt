package actions.api

/**
 * Defines an action and its summary in a module
 */
interface ActionProvider<T : ActionModel> {

    fun getViewProvider(): ActionViewProvider<T>
    /**
     * Renderer for the full-screen takeover presentation of this action.
     */
    fun getRenderer(): ActionTakeOverRender<T>
    fun getExecutor(): ActionExecutor<T>
    fun getProcessor(): ActionProcessor<T>
    fun getFilter(): ActionFilter
    /**
     * Registry key: providers are looked up by this type.
     */
    val type: ActionType
}
