package app.lazy

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A weak lazy creation delegate property.
 * Does not prevent GC of the value.
 *
 * @constructor
 * Creates a new [WeakLazyDelegate] with the given [factory].
 */
internal class WeakLazyDelegate<out T>(private val factory: () -> T) : ReadOnlyProperty<Any, T> {
  /**
   * The delegate itself is the monitor, so concurrent first reads for one property run the factory
   * once.
   */
  private val lock = this
  @Volatile
  private var cached: WeakReference<T> = WeakReference(null)

  override fun getValue(thisRef: Any, property: KProperty<*>): T {
    synchronized(lock) {
      // Read into a local strong reference so the value cannot be collected between the check and
      // the return.
      val value = cached.get()
      if(value == null) {
        val created = factory()
        cached = WeakReference(created)
        return created
      }
      return value
    }
  }
}
