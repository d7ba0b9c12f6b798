@file:JvmName("UserKt")

package app.user

/**
 * Get the user's token session
 */
fun User?.getTokenSession() =
        this?.accounts?.filterIsInstance<TokenSession>()?.first()

/**
 * Get the current token session
 */
val UserManager.currentTokenSession
    get() = this.state?.accounts?.filterIsInstance<TokenSession>()?.first()

/**
 * Gets the current user's profile
 */
val UserManager.currentProfile
    get() = this.state?.profile
