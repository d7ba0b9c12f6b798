/*
 * Contract for tying analytics data to an identified user.
 */
package app.analytics.usecase

import app.user.User

interface UserIdentityUseCase {
    fun identifyUser(user: User)
}
