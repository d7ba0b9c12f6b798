package app.login.view

import i.f.e.h.login.LoginIntent
import io.reactivex.functions.Function

/**
 * Maps the character sequence for a username to the `ValidateUsername` [LoginIntent].
 */
internal object UsernameMapper : Function<CharSequence, LoginIntent.ValidateUsername> {
    /**
     * Passes the raw text through unchanged; validation is left to whoever receives the intent.
     */
    override fun apply(characterSequence: CharSequence): LoginIntent.ValidateUsername
        = LoginIntent.ValidateUsername(characterSequence.toString())
}
