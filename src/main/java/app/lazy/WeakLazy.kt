package app.lazy

import kotlin.properties.ReadOnlyProperty

/**
 * Creates a [ReadOnlyProperty] that creates a value from the given [factory]
 * only when the property is first accessed.
 *
 * This will not prevent GC to the value, if the value falls out of scope,
 * it will be garbage collected and recreated on the next request.
 *
 * @param[factory] produces the value to assign to the property
 */
fun <T> create(factory: () -> T): ReadOnlyProperty<Any, T> {
  // Each call builds its own delegate, so every property gets its own cache and lock.
  return WeakLazyDelegate(factory)
}

/**
 * Same as [create], under the name property delegates read well with (`by weak { ... }`).
 */
fun <T> weak(factory: () -> T): ReadOnlyProperty<Any, T> = create(factory)

/**
 * [create] reached through its file's name (`by WeakLazy.create { ... }`).
 */
object WeakLazy {
  fun <T> create(factory: () -> T): ReadOnlyProperty<Any, T> = app.lazy.create(factory)
}
