/*
 * Keeps action providers in two maps, by type and by type name; register writes both, while
 * lookups and listing read only the type map.
 */
package actions.api

class ActionProviderRegistry() {

    /**
     * Used only to reject a second, different type that reuses a name.
     */
    private val providersByName: MutableMap<String, ActionProvider<*>> = mutableMapOf()
    private val providersByType: MutableMap<ActionType, ActionProvider<*>> = mutableMapOf()

    fun <T : ActionModel> register(actionProvider: ActionProvider<T>) {
        providersByType[actionProvider.type] = actionProvider

        // For example, if type A named "Share" is registered, registering type B also named
        // "Share" makes the require below throw IllegalArgumentException.
        val existingProvider = providersByName[actionProvider.type.name]

        // A name may only be reused by a provider of the same type
        require(existingProvider == null || existingProvider.type == actionProvider.type) {
            "A provider of with type ${existingProvider?.type} is already registered with '${existingProvider?.type?.name}'"
        }

        providersByName[actionProvider.type.name] = actionProvider
    }

    fun getProvider(type: ActionType): ActionProvider<*>? {
        return providersByType[type]
    }

    /**
     * Copies the values, so later registrations do not change the returned list.
     */
    fun getProviders() = providersByType.values.toList()

}
