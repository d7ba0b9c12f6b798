/*
 * Copies its three constructor values into read-only properties. The initializer accepts T or any
 * supertype, so one initializer can serve several types.
 */
package app.core

import kotlin.reflect.KClass

/**
 * A component as a module registers it: the class it is looked up by, the instance, and an
 * optional initializer that finishes its setup.
 */
class ComponentBundle<T : Any>(
    type: KClass<T>,
    component: T,
    initializer: ComponentInitializer<in T>? = null
) {

    val componentClass: KClass<T> = type

    val component: T = component

    val lazyInitializer: ComponentInitializer<in T>? = initializer
}
