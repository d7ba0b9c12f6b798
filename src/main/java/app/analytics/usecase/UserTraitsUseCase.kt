/*
 * Contract for reporting user traits; the user may be null.
 */
package app.analytics.usecase

import app.user.User

interface UserTraitsUseCase {
    fun trackUser(user: User?)
}
