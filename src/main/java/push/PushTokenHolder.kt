/*
 * A single getter; callers must allow for a null token.
 */
package push

/**
 * The device's push token, null while none is registered.
 */
interface PushTokenHolder {
    fun getToken(): String?
}
