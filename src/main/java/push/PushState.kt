/*
 * Exposes two boolean checks, with no way to change either.
 */
package push

/**
 * What the push service may do now: show notifications, use the location for geo push.
 */
interface PushState {
    fun isNotifEnabled(): Boolean

    fun isLocationEnabled(): Boolean
}
