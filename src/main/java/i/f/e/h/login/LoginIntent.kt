/*
 * Defines the login screen's intents as one sealed hierarchy; data-class intents compare by their
 * fields, while field-less ones use the shared class-based equals and hashCode.
 */
package i.f.e.h.login

import app.auth.view.state.LoginViewScreen
import app.mvi.intent.MviIntent

sealed class LoginIntent : MviIntent {

    /**
     * Two separate Load instances compare equal and hash alike.
     */
    class Load : LoginIntent()

    class UserCancelled : LoginIntent()

    data class Login(val username: String, val password: String) : LoginIntent()

    data class UpdateInputView(val screen: LoginViewScreen) : LoginIntent()

    /**
     * recaptchaToken defaults to null when no token is given.
     */
    data class SendPasswordlessLoginEmail(
        val email: String,
        val resend: Boolean,
        val recaptchaToken: String? = null
    ) : LoginIntent()

    data class ValidatePasswordlessLoginEmail(val email: String) : LoginIntent()

    data class ValidateUsername(val username: String) : LoginIntent()

    data class ValidatePassword(val password: String) : LoginIntent()

    // Intents without fields are equal when they are of the same class
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        /**
         * A null other yields false, since its javaClass is null.
         */
        if (javaClass != other?.javaClass) return false

        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
