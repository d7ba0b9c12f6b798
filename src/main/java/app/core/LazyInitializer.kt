/*
 * Subclasses put their setup work in run, and initialize always forwards the component to it
 * unchanged.
 */
package app.core

/**
 * A [ComponentInitializer] whose work is done in [run] with the component.
 */
abstract class LazyInitializer<T> : ComponentInitializer<T>() {

    final override fun initialize(component: T) {
        run(component)
    }

    protected abstract fun run(component: T)
}
