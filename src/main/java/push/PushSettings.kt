/*
 * Both switches are mutable properties that callers can read and set.
 */
package push

/**
 * The user's push switches: notifications on ([isEnabled]) and the opt-in to push messages
 * ([isOptedIn]).
 */
interface PushSettings {
    var isEnabled: Boolean
    var isOptedIn: Boolean
}
