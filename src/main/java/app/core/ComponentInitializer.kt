/*
 * run throws IllegalStateException when no component was set, so setComponent must come first. The
 * target stays set afterwards, so later runs reuse it.
 */
package app.core

/**
 * Finishes the setup of a registered component, on a worker thread or on first lookup. The
 * product hands over the component with [setComponent] and then runs the initializer.
 */
abstract class ComponentInitializer<T> : Runnable {

    private var target: T? = null

    fun setComponent(component: T) {
        target = component
    }

    override fun run() {
        val component = target
            ?: throw IllegalStateException("No component set for ${javaClass.name}")
        initialize(component)
    }

    abstract fun initialize(component: T)
}
