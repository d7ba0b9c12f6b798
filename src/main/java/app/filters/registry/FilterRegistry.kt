package app.filters.registry

import app.filter.category.FilterController
import app.filters.mvi.FilterViewFactory
import filter.strings.FilterStrings

/**
 * Interface representing a registry for filter components.
 * The registry manages view providers, view factories, and semantics
 * associated with specific filters identified by their `filterId`.
 */
interface FilterRegistry {

    /**
     * Associates a view provider with a specific filter identifier.
     * The provider is responsible for creating and returning the controller
     * associated with the given filter.
     *
     * @param filterId Unique identifier for the filter.
     * @param provider A function that returns a `FilterController` when invoked.
     */
    fun registerViewProvider(filterId: String, provider: () -> FilterController)

    /**
     * Creates a controller for a given filter identifier based on the view provider
     * previously associated with it.
     *
     * @param filterId Unique identifier for the filter.
     * @return A `FilterController` instance, or null if no provider is registered for the given ID.
     */
    fun createView(filterId: String): FilterController?

    /**
     * Finds the factory associated with the specified filter identifier.
     * If no factory is registered for the given identifier, returns a default factory.
     *
     * @param filterId Identifier for the filter, may be null.
     * @return A `FilterViewFactory` instance for creating views for the filter.
     */
    fun findFactory(filterId: String?): FilterViewFactory

    /**
     * Associates semantics with a specific filter identifier.
     *
     * @param filterId Unique identifier for the filter.
     * @param semantics A `FilterStrings` instance representing the semantics of the filter.
     */
    fun registerSemantics(filterId: String, semantics: FilterStrings)

    /**
     * Retrieves the semantics associated with the specified filter identifier.
     * If no semantics are registered for the given identifier, returns a default set of semantics.
     *
     * @param filterId Identifier for the filter, may be null.
     * @return A `FilterStrings` instance containing the semantics for the filter.
     */
    fun findSemantics(filterId: String?): FilterStrings
}
