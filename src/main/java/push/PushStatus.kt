/*
 * Holds two values fixed at construction; isEnabled reads back the flag passed in.
 */
package push

/**
 * The push registration as shown in feedback: [title] is the push token (null while none is
 * registered), and whether notifications are on.
 */
class PushStatus(val title: String?, private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
