package app.filters.registry

import app.core.AppComponent

/**
 * FilterRegistryModule is a core module in the application that holds the
 * filter registry.
 */
open class FilterRegistryModule : AppComponent {
    /**
     * The core filter registry instance for the application.
     */
    open val registry: FilterRegistry = DefaultFilterRegistry()

    /**
     * Nothing to release for this module.
     */
    override fun release() {
    }
}
