/*
 * Routes the initializer callback to startComponent. Because initialize is final, subclasses can
 * only supply startComponent.
 */
package app.core

/**
 * A [ComponentInitializer] that the product runs only after the first sync, to start the
 * component.
 */
abstract class ProductMetaComponent<T> : ComponentInitializer<T>() {

    final override fun initialize(component: T) {
        startComponent(component)
    }

    abstract fun startComponent(component: T)
}
