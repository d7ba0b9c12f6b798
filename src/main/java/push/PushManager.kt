/*
 * Offers one start call and a read-only enabled flag.
 */
package push

/**
 * The push service of the product: started once the product is up, [isEnabled] while it runs.
 */
interface PushManager {
    val isEnabled: Boolean

    fun start()
}
