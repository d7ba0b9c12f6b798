@file:JvmName("UserKt")

package app.user

/**
 * Get the user's token session
 */
fun User?.getTokenSession() =
        this?.accounts?.filterIsInstance<TokenSession>()?.firstOrNull()

/**
 * Get the current token session
 */
val UserManager.currentTokenSession
    get() = this.state?.accounts?.filterIsInstance<TokenSession>()?.firstOrNull()

/**
 * Gets the current user's profile
 */
val UserManager.currentProfile
    get() = this.state?.profile
