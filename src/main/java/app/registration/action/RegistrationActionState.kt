/*
 * Lists the states a registration action passes through. Success carries an optional message to
 * show, and Error carries an optional cause.
 */
package app.registration.action

sealed class RegistrationActionState {
    object Unset: RegistrationActionState()
    object Toggle: RegistrationActionState()
    object Loading: RegistrationActionState()
    data class Success(val message: String?): RegistrationActionState()
    data class Error(val reason: Throwable?) : RegistrationActionState()
}
