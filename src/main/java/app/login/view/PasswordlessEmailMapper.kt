package app.login.view

import i.f.e.h.login.LoginIntent
import io.reactivex.functions.Function

/**
 * Maps the character sequence for an email to the `ValidatePasswordlessLoginEmail` [LoginIntent].
 */
internal object PasswordlessEmailMapper : Function<CharSequence, LoginIntent.ValidatePasswordlessLoginEmail> {
    /**
     * Wraps the text as-is; any trimming or validation happens after the intent is emitted.
     */
    override fun apply(characterSequence: CharSequence): LoginIntent.ValidatePasswordlessLoginEmail
            = LoginIntent.ValidatePasswordlessLoginEmail(characterSequence.toString())
}
