/*
 * Both hooks default to doing nothing, so a component overrides only the ones it needs.
 */
package app.core

/**
 * A component of the whole app, registered by a [Module] and looked up on the product by its
 * class. The product starts every registered component through [init].
 */
interface AppComponent : Startable {

    override fun init() {
    }

    /**
     * Frees what the component holds.
     */
    fun release() {
    }
}
