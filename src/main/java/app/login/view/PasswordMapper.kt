package app.login.view

import i.f.e.h.login.LoginIntent
import io.reactivex.functions.Function

/**
 * Maps the character sequence for a password to the `ValidatePassword` [LoginIntent].
 */
internal object PasswordMapper : Function<CharSequence, LoginIntent.ValidatePassword> {
    /**
     * The text is passed on unchanged, not trimmed, so surrounding whitespace is kept.
     */
    override fun apply(characterSequence: CharSequence): LoginIntent.ValidatePassword
            = LoginIntent.ValidatePassword(characterSequence.toString())
}
