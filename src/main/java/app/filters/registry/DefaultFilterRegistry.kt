package app.filters.registry

import app.filter.category.FilterController
import app.filters.mvi.DefaultFilterViewFactory
import app.filters.mvi.FilterViewFactory
import filter.strings.FilterStrings

/**
 * A default implementation of the `FilterRegistry` interface. This class provides
 * the ability to register view providers and semantics for specific
 * filters identified by their unique `filterId`.
 *
 * It also provides default fallbacks when no specific factory
 * or semantics are registered for a given `filterId`.
 */
open class DefaultFilterRegistry : FilterRegistry {
    /**
     * Providers are stored, not controllers, so each createView call runs the provider again.
     * Registering the same id twice replaces the earlier provider.
     */
    protected open val viewProviders: MutableMap<String, () -> FilterController> = mutableMapOf()
    // Factories keyed by filter id
    protected open val factories = mutableMapOf<String, FilterViewFactory>()
    /**
     * Semantics are keyed by filter id. A later registerSemantics call for the same id overwrites
     * the earlier entry.
     */
    protected open val semantics = mutableMapOf<String, FilterStrings>()

    /**
     * Lazily initialized default factory instance.
     */
    private val defaultFactoryLazy = lazy { DefaultFilterViewFactory() }

    /**
     * Lazily initialized default `FilterStrings` instance
     */
    private val defaultSemanticsLazy = lazy { FilterStrings() }

    /**
     * Registers a view provider for a specific filter identifier.
     *
     * @param filterId Unique identifier for the filter.
     * @param provider A lambda function returning a `FilterController` instance.
     */
    override fun registerViewProvider(filterId: String, provider: () -> FilterController) {
        // Registration only stores the lambda; no controller is built until createView is called.
        viewProviders[filterId] = provider
    }

    /**
     * Creates a controller for the specified filter identifier by invoking its associated
     * view provider. If no provider is registered for the given `filterId`, returns null.
     *
     * @param filterId Unique identifier for the filter.
     * @return A `FilterController` instance if a provider is registered, null otherwise.
     */
    override fun createView(filterId: String): FilterController? {
        // A missing id gives null here, unlike findFactory and findSemantics, which fall back to
        // shared defaults.
        val provider = viewProviders[filterId]
        // The provider runs on every call. Whether the controller is new or shared is decided by
        // the provider alone.
        return provider?.invoke()
    }

    /**
     * Returns the factory registered for the specified filter ID. If no factory is registered
     * for the ID, a default factory is returned.
     *
     * @param filterId The identifier for the filter whose factory is requested.
     * @return The registered or default `FilterViewFactory` instance for the specified filter ID.
     */
    override fun findFactory(filterId: String?): FilterViewFactory =
        factories[filterId] ?: defaultFactory

    /**
     * Registers semantic information for a specific filter.
     *
     * @param filterId Unique identifier for the filter.
     * @param semantics The semantic strings to be associated with the filter.
     */
    override fun registerSemantics(filterId: String, semantics: FilterStrings) {
        // `this` is required because the parameter shadows the map property of the same name.
        this.semantics[filterId] = semantics
    }

    /**
     * Retrieves the semantic information associated with the specified filter identifier.
     * If no semantics are registered for the provided filter ID, default semantic
     * strings are returned.
     *
     * @param filterId The identifier of the filter whose semantics are being queried.
     * @return The semantic strings associated with the given filter ID, or the default
     * semantic strings if no information is found.
     */
    override fun findSemantics(filterId: String?): FilterStrings =
        semantics[filterId] ?: defaultSemantics

    /**
     * Retrieves the default `FilterViewFactory` instance.
     * This is initialized lazily upon first access.
     *
     * @return The default `DefaultFilterViewFactory` instance.
     */
    protected open val defaultFactory: DefaultFilterViewFactory
        get() = defaultFactoryLazy.value

    /**
     * Retrieves the default `FilterStrings` instance used for fallback.
     *
     * @return The default `FilterStrings` instance.
     */
    protected open val defaultSemantics: FilterStrings
        get() = defaultSemanticsLazy.value
}
